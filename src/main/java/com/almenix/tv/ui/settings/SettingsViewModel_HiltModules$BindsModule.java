/*
 * Dagger module that binds SettingsViewModel into Hilt's HiltViewModelMap multibinding as a
 * ViewModel; its private constructor means Dagger only reads its @Binds method.
 */
package com.almenix.tv.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;

@Module
public abstract class SettingsViewModel_HiltModules$BindsModule {
    
    private SettingsViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(com.almenix.tv.ui.settings.SettingsViewModel vm);
}
