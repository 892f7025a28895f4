package app.image.cache

import android.net.Uri
import coil.request.o_2

/**
 * Resolves cache keys for Uri data. For android.resource URIs the key also
 * carries the night-mode bits of the current uiMode.
 */
class UriCacheKeyResolver : CacheKeyResolver<Uri> {
    override fun resolveKey(data: Uri, options: o_2): String {
        if (data.scheme == "android.resource") {
            // Masking uiMode with 0x30 keeps only the night bits, so day and night resource images
            // get separate entries, e.g. night yes gives a "-32" suffix.
            return data.toString() + "-" + (options.a.resources.configuration.uiMode and 0x30)
        }
        return data.toString()
    }
}
