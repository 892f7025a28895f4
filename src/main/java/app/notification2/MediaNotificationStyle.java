/*
 * Builds a framework Notification.MediaStyle with compact-view action indices and a media session
 * token, then applies it to the builder held by the passed accessor.
 */
package app.notification2;

import android.app.Notification;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.widget.RemoteViews;

import androidx.core.app.n_2;
import androidx.core.app.r0;
import androidx.core.app.w0_2;

public final class MediaNotificationStyle extends r0 {
    public int[] compactViewActions;
    public MediaSessionCompat$Token mediaSessionToken;

    @Override
    public final void apply(n_2 accessor) {
        Notification.MediaStyle style;
        // On API 34 and up the style goes through applyRemotePlaybackInfo with enabled false,
        // which returns it untouched, so both branches yield the same plain style.
        if (Build.VERSION.SDK_INT >= 34) {
            style = MediaStyleRemoteHelper.applyRemotePlaybackInfo(MediaStyleHelper.createStyle(), null, 0, null, Boolean.FALSE);
        } else {
            style = MediaStyleHelper.createStyle();
        }
        MediaStyleHelper.applyStyle(((w0_2) accessor).b, MediaStyleHelper.buildStyle(style, this.compactViewActions, this.mediaSessionToken));
    }

    @Override
    public final RemoteViews makeBigContentView(n_2 accessor) {
        return null;
    }

    @Override
    public final RemoteViews makeContentView(n_2 accessor) {
        return null;
    }
}
