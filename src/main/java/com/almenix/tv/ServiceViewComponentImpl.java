/*
 * Single empty component class that serves as the service, view and view-with-fragment component;
 * it declares no members, so it provides nothing beyond these interfaces.
 */
package com.almenix.tv;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ServiceViewComponentImpl implements
    GeneratedComponent,
    ServiceComponent,
    ViewComponent,
    ViewWithFragmentComponent {}
