/*
 * Dagger module contributing a true-valued entry to Hilt's HiltViewModelMap.KeySet map, which
 * marks ShellViewModel as one of the Hilt-created ViewModels.
 */
package com.almenix.tv.ui.shell;

import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.Provides;

@Module
public final class ShellViewModel_HiltModules$KeyModule {
    
    private ShellViewModel_HiltModules$KeyModule() {
        super();
    }
    
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    public static boolean provide() {
        return true;
    }
}
