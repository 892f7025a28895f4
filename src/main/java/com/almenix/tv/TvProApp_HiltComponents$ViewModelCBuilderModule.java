package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelComponentBuilderBinding viewModelComponentBuilder);
}
