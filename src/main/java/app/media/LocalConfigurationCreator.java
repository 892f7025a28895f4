/*
 * Bundleable.Creator that rebuilds a media3 MediaItem.LocalConfiguration from a Bundle by
 * delegating to its static fromBundle.
 */
package app.media;

import android.os.Bundle;

import androidx.media3.common.Bundleable;
import androidx.media3.common.MediaItem;

import http.GroupCheckRowScopeUpdate;

public final class LocalConfigurationCreator implements GroupCheckRowScopeUpdate, Bundleable.Creator {
    @Override // androidx.media3.common.Bundleable.Creator
    public final Bundleable fromBundle(Bundle bundle) {
        return MediaItem.LocalConfiguration.fromBundle(bundle);
    }
}
