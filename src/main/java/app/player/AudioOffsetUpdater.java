package app.player;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableLongState;


import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Audio offset updater that stores a new offset in state and in the preferences.
 */
public final class AudioOffsetUpdater implements Function1 {

    /**
     * Shared preferences.
     */
    public final SharedPreferences prefs;

    /**
     * Mutable state for audio offset.
     */
    public final MutableLongState audioOffset;

    /**
     * Factory type identifier.
     */
    public final int type;

    /**
     * Creates a new audio offset updater with type.
     *
     * @param prefs       shared preferences
     * @param audioOffset mutable state for audio offset
     * @param type        the type identifier
     */
    public AudioOffsetUpdater(final SharedPreferences prefs,
                              final MutableLongState audioOffset,
                              final int type) {
        this.prefs = prefs;
        this.audioOffset = audioOffset;
        this.type = type;
    }

    /**
     * Updates the audio offset.
     *
     * @param newOffset the new audio offset value
     * @return Unit
     */
    @Override
    public Object invoke(final Object newOffset) {
        final Unit unit = Unit.INSTANCE;
        // Unboxing throws NullPointerException for a null value and ClassCastException for
        // anything but a Long.
        final long offsetValue = (Long) newOffset;
        switch (type) {
            case 0:
                // The state is set before the write; apply saves asynchronously, so the UI sees
                // the new offset at once.
                audioOffset.setLongValue(offsetValue);
                prefs.edit().putLong("audio_offset_ms", offsetValue).apply();
                return unit;
            default: {
                audioOffset.setLongValue(offsetValue);
                prefs.edit().putLong("audio_offset_ms", offsetValue).apply();
                return unit;
            }
        }
    }
}
