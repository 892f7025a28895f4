/*
 * Dagger module adding an entry with value true to Hilt's HiltViewModelMap.KeySet map, listing
 * SettingsViewModel among the ViewModels Hilt can create.
 */
package com.almenix.tv.ui.settings;

import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.Provides;

@Module
public final class SettingsViewModel_HiltModules$KeyModule {
    
    private SettingsViewModel_HiltModules$KeyModule() {
        super();
    }
    
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
        return true;
    }
}
