package com.almenix.tv.ui.series;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets SeriesViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class SeriesViewModel_HiltModules$BindsModule {
    
    private SeriesViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.series.SeriesViewModel vm);
}
