package com.almenix.tv.ui.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets SearchViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class SearchViewModel_HiltModules$BindsModule {
    
    private SearchViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.search.SearchViewModel vm);
}
