package com.almenix.tv;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentComponentBuilderBinding fragmentComponentBuilder);
}
