/*
 * Dagger module that binds the activity-retained builder interface to Hilt's activity-retained
 * component builder type.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedComponentBuilderBinding activityRetainedComponentBuilder);
}
