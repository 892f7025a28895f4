package com.almenix.tv.ui.sports;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets SportsViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class SportsViewModel_HiltModules$BindsModule {
    
    private SportsViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.sports.SportsViewModel vm);
}
