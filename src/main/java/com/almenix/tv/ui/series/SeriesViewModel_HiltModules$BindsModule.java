/*
 * Dagger module that binds SeriesViewModel into Hilt's HiltViewModelMap multibinding as a
 * ViewModel; with a private constructor it is never instantiated, only read for @Binds.
 */
package com.almenix.tv.ui.series;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;

@Module
public abstract class SeriesViewModel_HiltModules$BindsModule {
    
    private SeriesViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(com.almenix.tv.ui.series.SeriesViewModel vm);
}
