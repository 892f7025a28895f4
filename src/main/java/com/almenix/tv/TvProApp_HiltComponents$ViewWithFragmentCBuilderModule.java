package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentModule viewWithFragmentModule);
}
