package com.almenix.tv.ui.profile;

import dagger.Module;
import dagger.Provides;

@Module
public final class ProfileViewModel_HiltModules$KeyModule {
    
    private ProfileViewModel_HiltModules$KeyModule() {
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
