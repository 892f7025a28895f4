package com.almenix.tv;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceComponentBuilderBinding serviceComponentBuilder);
}
