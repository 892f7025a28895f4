/*
 * Dagger module adding an entry with value true to Hilt's HiltViewModelMap.KeySet map, listing
 * SearchViewModel among the ViewModels Hilt can create.
 */
package com.almenix.tv.ui.search;

import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.Provides;

@Module
public final class SearchViewModel_HiltModules$KeyModule {
    
    private SearchViewModel_HiltModules$KeyModule() {
        super();
    }
    
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
        return true;
    }
}
