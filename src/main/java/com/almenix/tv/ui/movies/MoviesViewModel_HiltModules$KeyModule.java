package com.almenix.tv.ui.movies;

import dagger.Module;
import dagger.Provides;

@Module
public final class MoviesViewModel_HiltModules$KeyModule {
    
    private MoviesViewModel_HiltModules$KeyModule() {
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
