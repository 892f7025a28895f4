/*
 * Abstract base for view-model components, exposing the entry point that HiltViewModelFactory
 * uses.
 */
package com.almenix.tv;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements
    GeneratedComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    ViewModelComponent {}
