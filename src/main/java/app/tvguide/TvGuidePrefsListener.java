/*
 * Routes SharedPreferences change callbacks to one of three static TvGuideViewModel handlers,
 * picked by the which index fixed at construction, so one class can act as three different
 * listeners.
 */
package app.tvguide;

import android.content.SharedPreferences;

import com.almenix.tv.ui.livetv.TvGuideViewModel;

public final class TvGuidePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Final, so a listener's routing cannot change after it is built.
     */
    public final int which;
    public final TvGuideViewModel viewModel;

    public TvGuidePrefsListener(TvGuideViewModel tvGuideViewModel, int i) {
        this.which = i;
        this.viewModel = tvGuideViewModel;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Selects which of the view model's preference handlers this listener forwards to
        switch (this.which) {
            case 0:
                TvGuideViewModel.onPlaybackPreferenceChanged(this.viewModel, prefs, key);
                break;
            case 1:
                TvGuideViewModel.onGuidePreferenceChanged(this.viewModel, prefs, key);
                break;
            // Any which other than 0 or 1, negatives included, falls through to the display
            // handler.
            default:
                TvGuideViewModel.onDisplayPreferenceChanged(this.viewModel, prefs, key);
                break;
        }
    }
}
