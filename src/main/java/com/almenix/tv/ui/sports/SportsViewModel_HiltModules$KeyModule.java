package com.almenix.tv.ui.sports;

import dagger.Module;
import dagger.Provides;

@Module
public final class SportsViewModel_HiltModules$KeyModule {
    
    private SportsViewModel_HiltModules$KeyModule() {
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
