/*
 * Dagger subcomponent builder type for the activity-retained component.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import dagger.Subcomponent;

@Subcomponent.Builder
interface ActivityRetainedComponentBuilderBinding extends ActivityRetainedComponentBuilder {}
