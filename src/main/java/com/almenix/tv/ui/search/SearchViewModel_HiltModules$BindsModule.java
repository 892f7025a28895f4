/*
 * Dagger module that binds SearchViewModel into Hilt's HiltViewModelMap multibinding as a
 * ViewModel; the private constructor leaves only its @Binds method in use.
 */
package com.almenix.tv.ui.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;

@Module
public abstract class SearchViewModel_HiltModules$BindsModule {
    
    private SearchViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(com.almenix.tv.ui.search.SearchViewModel vm);
}
