package com.almenix.tv.ui.player;

import dagger.Module;
import dagger.Provides;

@Module
public final class PlayerViewModel_HiltModules$KeyModule {
    
    private PlayerViewModel_HiltModules$KeyModule() {
        super();
    }
    
    /**
     * Always returns true; no input or state changes the result.
     */
    @Provides
    @n4.d_2
    @n4.f_2
    public static boolean provide() {
        return true;
    }
}
