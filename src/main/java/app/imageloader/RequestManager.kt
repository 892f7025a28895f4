/*
 * Top-level image-loading helpers, compiled into a class named RequestManager. They hold
 * bitmap-config constants picked by API level and close resources while discarding checked
 * failures. They look up a MIME type from a path-like string, turn a dimension and fit mode into a
 * pixel limit, and detect asset URIs. They also keep exactly one NavItem per View in a view tag,
 * created under a lock on that view.
 */
@file:JvmName("RequestManager")

package app.imageloader

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.MimeTypeMap
import app.http.HttpHeaders
import sizing.FixedDimension
import sizing.ImageFitMode
import app.request.NavItem
import app.startup.StartupException
import com.almenix.tv.R
import java.io.Closeable
import kotlin.collections.t
import kotlin.reflect.d0
import kotlin.text.n_2

@JvmField
val HEADER_FILTER: HttpHeaders = HttpHeaders(ArrayList<String>(20).toTypedArray())

@JvmField
val HARDWARE_CONFIG: Bitmap.Config =
    if (Build.VERSION.SDK_INT >= 26) Bitmap.Config.HARDWARE else Bitmap.Config.ARGB_8888

@JvmField
val SUPPORTED_CONFIGS: Array<Bitmap.Config> =
    if (Build.VERSION.SDK_INT >= 26) {
        arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
    } else {
        arrayOf(Bitmap.Config.ARGB_8888)
    }

fun closeQuietly(closeable: Closeable) {
    try {
        closeable.close()
    } catch (e: RuntimeException) {
        // Unchecked exceptions still propagate to the caller, and only checked ones reach the next
        // catch.
        throw e
    } catch (e: Exception) {
        // checked exceptions on close are ignored
    }
}

fun getMimeType(mimeTypeMap: MimeTypeMap, str: String?): String? {
    // A null input, or a string for which n_2.y0 is true, returns null without querying the map.
    if (str == null || n_2.y0(str)) {
        return null
    }
    val path = n_2.S0(n_2.S0(str, '#'), '?')
    return mimeTypeMap.getMimeTypeFromExtension(n_2.P0(n_2.P0(path, '/', path), '.', ""))
}

fun getSizeLimit(dimension: d0, imageFitMode: ImageFitMode): Int {
    if (dimension is FixedDimension) {
        return dimension.size
    }
    // A non-fixed dimension maps by fit-mode ordinal: 0 gives Int.MIN_VALUE and 1 gives
    // Int.MAX_VALUE (2147483647), while any further ordinal throws StartupException.
    val ordinal = imageFitMode.ordinal
    if (ordinal == 0) {
        return Int.MIN_VALUE
    }
    if (ordinal == 1) {
        return Int.MAX_VALUE
    }
    throw StartupException()
}

fun isAssetUri(uri: Uri): Boolean {
    return uri.scheme == "file" && t.u0(uri.pathSegments) == "android_asset"
}

fun getRequestManager(view: View): NavItem {
    // The fast path reads the tag without locking, and the second read inside synchronized(view)
    // stops two threads from each creating and registering a NavItem.
    val tag = view.getTag(R.id.coil_request_manager)
    val navItem2 = tag as? NavItem
    if (navItem2 != null) {
        return navItem2
    }
    synchronized(view) {
        val tag2 = view.getTag(R.id.coil_request_manager)
        var navItem = tag2 as? NavItem
        if (navItem == null) {
            navItem = NavItem(view)
            // The listener is registered before the tag is set, so the cached instance is the one
            // that receives attach and detach events.
            view.addOnAttachStateChangeListener(navItem)
            view.setTag(R.id.coil_request_manager, navItem)
        }
        return navItem
    }
}
