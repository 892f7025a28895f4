/*
 * Dagger module that binds the fragment builder interface to Hilt's fragment component builder
 * type.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentComponentBuilderBinding fragmentComponentBuilder);
}
