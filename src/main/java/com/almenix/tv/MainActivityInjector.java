package com.almenix.tv;

import callbacks.InjectListener;

import dagger.hilt.internal.UnsafeCasts;

/** Injects {@link MainActivity}'s members once, through its generated component. */
public final class MainActivityInjector implements InjectListener {
    public final MainActivity activity;

    public MainActivityInjector(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void inject(androidx.activity.q_2 observer) {
        MainActivity activity = this.activity;
        // The flag turns repeated callbacks into no-ops, so members are injected once per activity
        // instance.
        if (!activity.injected) {
            activity.injected = true;
            ((MainActivity_GeneratedInjector) activity.generatedComponent()).injectMainActivity(UnsafeCasts.unsafeCast(activity));
        }
    }
}
