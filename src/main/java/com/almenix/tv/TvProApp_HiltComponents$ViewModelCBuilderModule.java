/*
 * Dagger module that binds the view-model builder interface to Hilt's view-model component builder
 * type.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelComponentBuilderBinding viewModelComponentBuilder);
}
