/*
 * Dagger module that binds ViewWithFragmentModule to Hilt's view-with-fragment component builder
 * type.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentModule viewWithFragmentModule);
}
