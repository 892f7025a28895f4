package com.almenix.tv.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets SettingsViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class SettingsViewModel_HiltModules$BindsModule {
    
    private SettingsViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.settings.SettingsViewModel vm);
}
