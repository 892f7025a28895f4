package sizing

import android.view.View

/** A [SizeResolver] that resolves a size for a [view]. */
interface ViewResolver<out T : View> : SizeResolver {

    /** The view that this is resolving a size for. */
    val view: T
}
