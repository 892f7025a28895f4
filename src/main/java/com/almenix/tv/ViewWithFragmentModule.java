/*
 * Subcomponent builder type for view-with-fragment components; it declares no methods of its own.
 */
package com.almenix.tv;

import dagger.Subcomponent;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

@Subcomponent.Builder
interface ViewWithFragmentModule extends ViewWithFragmentComponentBuilder {
  }
