/*
 * Builder for service components that also supplies the application component. service must be
 * called before build; build returns a component with no members. get creates a new application
 * component on each call, with the stored context cast to TvProApp.
 */
package com.almenix.tv;

import android.app.Service;
import android.content.ContextWrapper;

import dagger.internal.Preconditions;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

public final class ServiceComponentBuilderImpl implements ServiceComponentBuilderBinding, ComponentSupplier {
    public ContextWrapper context;

    @Override
    public Object get() {
        return new ApplicationComponentImpl(new ApplicationContextModule((TvProApp) this.context));
    }

    @Override
    public ServiceComponent build() {
        // Throws IllegalStateException if service was never called.
        Preconditions.checkBuilderRequirement((Service) this.context, Service.class);
        return new ServiceViewComponentImpl();
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
        // Rejects a null service with NullPointerException before storing it.
        service.getClass();
        this.context = service;
        return this;
    }
}
