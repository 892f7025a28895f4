/*
 * Dagger module that binds ActivityBuilder as the activity component builder Hilt requests.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityBuilder activityComponentBuilder);
}
