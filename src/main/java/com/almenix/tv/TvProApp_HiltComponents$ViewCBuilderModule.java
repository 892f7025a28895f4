/*
 * Dagger module that binds the view builder interface to Hilt's view component builder type.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewComponentBuilderBinding viewComponentBuilder);
}
