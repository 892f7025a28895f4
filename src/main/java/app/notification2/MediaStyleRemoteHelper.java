/*
 * Sets remote playback info on a MediaStyle only when enabled is true and returns the same style;
 * a null enabled throws NullPointerException on unboxing.
 */
package app.notification2;

import android.app.Notification;
import android.app.PendingIntent;

public abstract class MediaStyleRemoteHelper {
    public static Notification.MediaStyle applyRemotePlaybackInfo(Notification.MediaStyle mediaStyle, CharSequence charSequence, int icon, PendingIntent pendingIntent, Boolean enabled) {
        if (enabled.booleanValue()) {
            mediaStyle.setRemotePlaybackInfo(charSequence, icon, pendingIntent);
        }
        return mediaStyle;
    }
}
