/*
 * Reacts to SharedPreferences changes in one of four ways chosen by variant. It either updates a
 * Compose boolean state, bumps a Compose int counter, or hands the event to SettingsViewModel or
 * HomeViewModel, with target cast to the type each branch needs.
 */
package app.player;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import com.almenix.tv.ui.home.HomeViewModel;
import com.almenix.tv.ui.settings.SettingsViewModel;

/** SharedPreferences listener whose reaction is selected by {@code variant}. */
public final class PreviewWindowKt_PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final int variant;
    public final Object target;

    public PreviewWindowKt_PrefsChangeListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (variant) {
            case 0:
                {
                    MutableState state = (MutableState) this.target;
                    // Other keys are ignored. The false default applies only when the key has been
                    // removed.
                    if ("preview_in_drawer_enabled".equals(key)) {
                        state.setValue(prefs.getBoolean(key, false));
                    }
                    return;
                }
            case 1:
                {
                    // Bumps the counter whenever a URL or IP visibility preference changes.
                    MutableIntState counter = (MutableIntState) this.target;
                    // key can be null when the preferences are cleared, so the null test guards
                    // the prefix checks, which are case-sensitive. For example, a key like
                    // url_home moves the counter from 3 to 4.
                    if (key != null && (kotlin.text.StringsKt.startsWith(key, "url_", false) || kotlin.text.StringsKt.startsWith(key, "show_ip_", false))) {
                        counter.setIntValue(counter.getIntValue() + 1);
                    }
                    return;
                }
            case 2:
                SettingsViewModel.onPreviewPrefChanged((SettingsViewModel) this.target, prefs, key);
                return;
            default:
                HomeViewModel.onCwPrefsChanged((HomeViewModel) this.target, prefs, key);
                return;
        }
    }
}
