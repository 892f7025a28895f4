package com.almenix.tv.ui.movies;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets MoviesViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class MoviesViewModel_HiltModules$BindsModule {
    
    private MoviesViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.movies.MoviesViewModel vm);
}
