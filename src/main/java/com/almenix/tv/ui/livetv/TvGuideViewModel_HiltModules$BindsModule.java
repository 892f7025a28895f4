package com.almenix.tv.ui.livetv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;

/**
 * Lets TvGuideViewModel be injected wherever a ViewModel is requested.
 */
@Module
public abstract class TvGuideViewModel_HiltModules$BindsModule {
    
    private TvGuideViewModel_HiltModules$BindsModule() {
        super();
    }
    
    @Binds
    @n4.d_2
    @n4.f_2
    public abstract ViewModel binds(com.almenix.tv.ui.livetv.TvGuideViewModel vm);
}
