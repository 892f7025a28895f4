/*
 * Dagger module that binds SportsViewModel into Hilt's HiltViewModelMap multibinding as a
 * ViewModel; with a private constructor it is never instantiated, only read for @Binds.
 */
package com.almenix.tv.ui.sports;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;

@Module
public abstract class SportsViewModel_HiltModules$BindsModule {
    
    private SportsViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(com.almenix.tv.ui.sports.SportsViewModel vm);
}
