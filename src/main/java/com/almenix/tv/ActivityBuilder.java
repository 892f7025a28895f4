/*
 * Dagger subcomponent builder type that Hilt uses to build activity components.
 */
package com.almenix.tv;

import dagger.Subcomponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

@Subcomponent.Builder
interface ActivityBuilder extends ActivityComponentBuilder {
}
