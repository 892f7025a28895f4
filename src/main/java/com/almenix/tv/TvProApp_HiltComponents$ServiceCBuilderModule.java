/*
 * Dagger module that binds the service builder interface to Hilt's service component builder type.
 */
package com.almenix.tv;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

import dagger.Binds;
import dagger.Module;

@Module
interface TvProApp_HiltComponents$ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceComponentBuilderBinding serviceComponentBuilder);
}
