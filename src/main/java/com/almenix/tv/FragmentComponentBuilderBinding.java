/*
 * Dagger subcomponent builder type for fragment components.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import dagger.Subcomponent;

@Subcomponent.Builder
interface FragmentComponentBuilderBinding extends FragmentComponentBuilder {}
