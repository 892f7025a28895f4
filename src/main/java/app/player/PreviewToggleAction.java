package app.player;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;


import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Preview toggle action that updates the preview-in-drawer settings in state
 * and in the preferences.
 */
public final class PreviewToggleAction implements Function0 {

    /**
     * Shared preferences for persisting preview settings.
     */
    public final SharedPreferences prefs;

    /**
     * Mutable state for the flag being updated.
     */
    public final MutableState warningShown;

    /**
     * Factory type identifier.
     */
    public final int type;

    /**
     * Creates a new preview toggle action.
     *
     * @param prefs      shared preferences
     * @param warningShown mutable state for the flag being updated
     * @param type       the type identifier
     */
    public PreviewToggleAction(final SharedPreferences prefs,
                               final MutableState warningShown,
                               final int type) {
        this.type = type;
        this.prefs = prefs;
        this.warningShown = warningShown;
    }

    /**
     * Executes the toggle action and persists the state.
     *
     * @return Unit
     */
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (type) {
            case 0: {
                // The state must hold a Boolean; a null value throws on unboxing.
                boolean newValue = !((Boolean) warningShown.getValue()).booleanValue();
                warningShown.setValue(newValue);
                // The preference is written after the state changes, so it always stores the value
                // just set.
                prefs.edit().putBoolean("preview_in_drawer_enabled", newValue).apply();
                break;
            }
            case 1: {
                // Type 1 only ever sets the flag to true; nothing here sets it back to false.
                warningShown.setValue(Boolean.TRUE);
                prefs.edit().putBoolean("preview_warning_seen", true).apply();
                break;
            }
            case 2: {
                boolean newValue = !((Boolean) warningShown.getValue()).booleanValue();
                warningShown.setValue(newValue);
                prefs.edit().putBoolean("preview_in_drawer_enabled", newValue).apply();
                break;
            }
            default: {
                warningShown.setValue(Boolean.TRUE);
                prefs.edit().putBoolean("preview_warning_seen", true).apply();
                break;
            }
        }
        return unit;
    }
}
