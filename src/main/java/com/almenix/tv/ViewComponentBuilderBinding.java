/*
 * Dagger subcomponent builder type for view components.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;

import dagger.Subcomponent;

@Subcomponent.Builder
interface ViewComponentBuilderBinding extends ViewComponentBuilder {}
