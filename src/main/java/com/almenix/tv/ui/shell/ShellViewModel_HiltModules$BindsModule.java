package com.almenix.tv.ui.shell;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets ShellViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class ShellViewModel_HiltModules$BindsModule {
    
    private ShellViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.shell.ShellViewModel vm);
}
