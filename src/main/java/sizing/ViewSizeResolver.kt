package sizing

import android.view.View
import androidx.media3.common.util.b_2
import kotlinx.coroutines.suspendCancellableCoroutine

/** A [ViewResolver] that returns the size of the [view]. */
class ViewSizeResolver(override val view: View) : ViewResolver<View> {

    override suspend fun resolveSize(): PixelSize {
        // Use the size that is available now, if any; otherwise wait for the next pre-draw pass.
        b_2.b(this)?.let { return it }
        return suspendCancellableCoroutine {
            // Keeps one observer instance so that adding and removing the listener use the same
            // one.
            val observer = view.viewTreeObserver
            val preDrawListener = PreDrawListener(this, observer, it)
            observer.addOnPreDrawListener(preDrawListener)
            // Removes the listener if the coroutine is cancelled before a pre-draw pass, so it
            // does not stay registered.
            it.invokeOnCancellation { observer.removeOnPreDrawListenerSafe(preDrawListener) }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewSizeResolver) return false
        return view == other.view
    }

    override fun hashCode() = 31 * view.hashCode() + true.hashCode()
}
