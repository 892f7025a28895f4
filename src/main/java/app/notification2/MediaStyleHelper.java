/*
 * Static helpers that create a framework MediaStyle, set its compact actions and session token,
 * and attach it to a Notification.Builder; buildStyle combines the two setters.
 */
package app.notification2;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat$Token;

public abstract class MediaStyleHelper {
    public static Notification.MediaStyle createStyle() {
        return new Notification.MediaStyle();
    }

    public static void setSessionToken(Notification.MediaStyle mediaStyle, MediaSession.Token token) {
        mediaStyle.setMediaSession(token);
    }

    public static void applyStyle(Notification.Builder builder, Notification.MediaStyle mediaStyle) {
        builder.setStyle(mediaStyle);
    }

    /**
     * A null actions array or null token leaves that setting untouched. The token's f field is
     * cast to MediaSession.Token, and the cast throws ClassCastException if f holds another type.
     */
    public static Notification.MediaStyle buildStyle(Notification.MediaStyle mediaStyle, int[] actions, MediaSessionCompat$Token token) {
        if (actions != null) {
            setCompactActions(mediaStyle, actions);
        }
        if (token != null) {
            setSessionToken(mediaStyle, (MediaSession.Token) token.f);
        }
        return mediaStyle;
    }

    /**
     * Each entry is an index into the notification's actions, chosen for display in the collapsed
     * view.
     */
    public static void setCompactActions(Notification.MediaStyle mediaStyle, int... actions) {
        mediaStyle.setShowActionsInCompactView(actions);
    }
}
