/*
 * Dagger subcomponent builder type for view-model components.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import dagger.Subcomponent;

@Subcomponent.Builder
interface ViewModelComponentBuilderBinding extends ViewModelComponentBuilder {}
