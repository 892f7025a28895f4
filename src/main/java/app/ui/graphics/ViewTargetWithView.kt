/*
 * Extends ViewTarget with a view property that exposes an Android View.
 */
package app.ui.graphics

import android.view.View

interface ViewTargetWithView<T : View> : ViewTarget {
    val view: View
}
