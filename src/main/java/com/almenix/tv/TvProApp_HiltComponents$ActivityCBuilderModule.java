package com.almenix.tv;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import inject.Binds;
import inject.Module;

@Module
interface TvProApp_HiltComponents$ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityBuilder activityComponentBuilder);
}
