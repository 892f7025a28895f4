/*
 * Static helpers for the recording service's notification: b builds a Notification.Builder bound
 * to the same channel id that c creates, so a notification built from b appears in that channel
 * once c's channel is registered. q and v configure a channel before it is registered.
 * NotificationChannel, the channel-id Builder constructor, getForegroundService and
 * inPreferredColorSpace all require API level 26 or higher.
 */
package androidx.media3.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

import com.almenix.tv.data.services.RecordingService;

public abstract class e_2 {
    public static Notification.Builder b(RecordingService context) {
        return new Notification.Builder(context, "tvpro_recording");
    }

    // Importance 2 is NotificationManager.IMPORTANCE_LOW.
    public static NotificationChannel c() {
        return new NotificationChannel("tvpro_recording", "Recording", 2);
    }

    /**
     * Same low importance as c, but with a caller-supplied id and name.
     */
    public static NotificationChannel e(String id, String name) {
        return new NotificationChannel(id, name, 2);
    }

    // 67108864 is PendingIntent.FLAG_IMMUTABLE.
    public static PendingIntent f(Service context, int requestCode, Intent intent) {
        return PendingIntent.getForegroundService(context, requestCode, intent, 67108864);
    }

    /**
     * Request code is fixed at 0 and the caller supplies the flags, so two calls with filter-equal
     * intents resolve to the same PendingIntent.
     */
    public static PendingIntent g(Context context, Intent intent, int flags) {
        return PendingIntent.getForegroundService(context, 0, intent, flags);
    }

    /**
     * Takes effect only if applied before the channel is registered with NotificationManager; the
     * system ignores later changes to this setting on an existing channel.
     */
    public static void q(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /**
     * Only a preference for decoding; the decoder may still return a bitmap in another color
     * space.
     */
    public static void r(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void v(NotificationChannel channel) {
        channel.setDescription("Active recording notification");
    }
}
