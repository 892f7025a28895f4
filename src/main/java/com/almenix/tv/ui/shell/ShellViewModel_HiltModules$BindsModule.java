/*
 * Dagger module that binds ShellViewModel into Hilt's HiltViewModelMap multibinding as a
 * ViewModel; the private constructor leaves only its @Binds method in use.
 */
package com.almenix.tv.ui.shell;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;

@Module
public abstract class ShellViewModel_HiltModules$BindsModule {
    
    private ShellViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(com.almenix.tv.ui.shell.ShellViewModel vm);
}
