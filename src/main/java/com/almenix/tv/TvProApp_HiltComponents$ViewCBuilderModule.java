package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewComponentBuilderBinding viewComponentBuilder);
}
