/*
 * Three conversions keyed by a: apply converts between MediaItem and Bundle, fromBundle decodes
 * one of several session types from a Bundle, and getNotificationId ignores a and delegates to
 * DefaultMediaNotificationProvider.Builder.b.
 */
package androidx.media3.session;

import android.os.Bundle;

import androidx.media3.common.Bundleable;
import androidx.media3.common.MediaItem;

public final class f_2 implements DefaultMediaNotificationProvider.NotificationIdProvider, com.google.common.base.Function, Bundleable.Creator {
    public final int a;

    public f_2(int i) {
        this.a = i;
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        // 1 bundles the item without its local configuration, 2 decodes a Bundle back into a
        // MediaItem, and any other code bundles the item with its local configuration, so only a =
        // 2 accepts a Bundle as input.
        switch (this.a) {
            case 1:
                return ((MediaItem) obj).toBundle();
            case 2:
                return MediaItem.fromBundle((Bundle) obj);
            default:
                return ((MediaItem) obj).toBundleIncludeLocalConfiguration();
        }
    }

    @Override // androidx.media3.common.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        // Codes 3 to 6 select the four LibraryResult decoders and 8 to 12 other session types; 7
        // and any unlisted code, such as 0 or 13, decode a SessionToken.
        switch (this.a) {
            case 3:
                return LibraryResult.fromVoidBundle(bundle);
            case 4:
                return LibraryResult.fromItemBundle(bundle);
            case 5:
                return LibraryResult.fromItemListBundle(bundle);
            case 6:
                return LibraryResult.fromUnknownBundle(bundle);
            case 7:
            default:
                return SessionToken.fromBundle(bundle);
            case 8:
                return MediaLibraryService.LibraryParams.fromBundle(bundle);
            case 9:
                return PlayerInfo.BundlingExclusions.fromBundle(bundle);
            case 10:
                return SessionCommand.fromBundle(bundle);
            case 11:
                return SessionCommands.fromBundle(bundle);
            case 12:
                return SessionResult.fromBundle(bundle);
        }
    }

    @Override // androidx.media3.session.DefaultMediaNotificationProvider.NotificationIdProvider
    public final int getNotificationId(MediaSession mediaSession) {
        return DefaultMediaNotificationProvider.Builder.b(mediaSession);
    }
}
