package com.almenix.tv;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedComponentBuilderBinding activityRetainedComponentBuilder);
}
