package com.almenix.tv;

import annotations.ComponentMarker;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

/**
 * ViewComponentBuilderImpl implements this, so one object serves view-with-fragment builds as
 * well.
 */
@ComponentMarker.Builder
interface ViewWithFragmentModule extends ViewWithFragmentComponentBuilder {
  }
