package com.almenix.tv.ui.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets PlayerViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class PlayerViewModel_HiltModules$BindsModule {
    
    private PlayerViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.player.PlayerViewModel vm);
}
