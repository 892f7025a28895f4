/*
 * Dagger module that binds ProfileViewModel into Hilt's HiltViewModelMap multibinding as a
 * ViewModel; its private constructor means Dagger only reads its @Binds method.
 */
package com.almenix.tv.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;

@Module
public abstract class ProfileViewModel_HiltModules$BindsModule {
    
    private ProfileViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(com.almenix.tv.ui.profile.ProfileViewModel vm);
}
