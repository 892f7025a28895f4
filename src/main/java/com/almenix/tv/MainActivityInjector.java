/*
 * Injects the activity lazily: the first time a Context becomes available, the activity is marked
 * as injected and handed to its generated component.
 */
package com.almenix.tv;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

/** Injects {@link MainActivity}'s members once, through its generated component. */
public final class MainActivityInjector implements OnContextAvailableListener {
    public final MainActivity activity;

    public MainActivityInjector(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        MainActivity activity = this.activity;
        // Setting the flag before injecting means a later callback does not inject the members a
        // second time.
        if (!activity.injected) {
            activity.injected = true;
            ((MainActivity_GeneratedInjector) activity.generatedComponent()).injectMainActivity(UnsafeCasts.unsafeCast(activity));
        }
    }
}
