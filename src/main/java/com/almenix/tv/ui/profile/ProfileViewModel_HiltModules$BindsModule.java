package com.almenix.tv.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets ProfileViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class ProfileViewModel_HiltModules$BindsModule {
    
    private ProfileViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.profile.ProfileViewModel vm);
}
