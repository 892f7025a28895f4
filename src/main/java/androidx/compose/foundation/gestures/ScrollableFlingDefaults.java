/*
 * Provides a prepareFling hook whose body is empty, so calling it changes nothing.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.unit.Density;

public abstract class ScrollableFlingDefaults {
	public static void prepareFling(ScrollableDefaultFlingBehavior scrollableDefaultFlingBehavior, Density density) {
	}
}
