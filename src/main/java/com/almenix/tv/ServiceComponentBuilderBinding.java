/*
 * Dagger subcomponent builder type for service components.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

import dagger.Subcomponent;

@Subcomponent.Builder
interface ServiceComponentBuilderBinding extends ServiceComponentBuilder {}
