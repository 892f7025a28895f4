package com.almenix.tv;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

import inject.Subcomponent;

/**
 * Activity-retained subcomponent builder, implemented by ActivityRetainedComponentBuilderImpl;
 * adds no methods.
 */
@Subcomponent.Builder
interface ActivityRetainedComponentBuilderBinding extends ActivityRetainedComponentBuilder {}
