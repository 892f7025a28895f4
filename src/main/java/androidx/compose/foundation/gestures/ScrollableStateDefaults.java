/*
 * Supplies fixed fallback answers for ScrollableState queries. Both scroll directions are reported
 * as possible, no animation or drag is reported as running, and the indicator state is null. The
 * default-prefixed methods reach the same values through one extra call. scroll$default fills in a
 * missing priority before calling scroll on the state.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.foundation.MutatePriority;
import androidx.compose.foundation.ScrollIndicatorState;
import m5.Function2;
import y4.Continuation;

public abstract class ScrollableStateDefaults {
	/**
	 * The state argument is ignored here and in the four methods below, so every state gets the
	 * same answer.
	 */
	public static final boolean canScrollBackward(ScrollableState scrollableState) {
		return true;
	}

	public static final boolean canScrollForward(ScrollableState scrollableState) {
		return true;
	}

	/**
	 * Callers must handle a null result, because this method returns no indicator state for any
	 * input.
	 */
	public static final ScrollIndicatorState getScrollIndicatorState(ScrollableState scrollableState) {
		return null;
	}

	public static final boolean isAnimating(ScrollableState scrollableState) {
		return false;
	}

	public static final boolean isDragInProgress(ScrollableState scrollableState) {
		return false;
	}

	// The following forward to the defaults above.
	public static boolean defaultCanScrollBackward(ScrollableState scrollableState) {
		return canScrollBackward(scrollableState);
	}

	public static boolean defaultCanScrollForward(ScrollableState scrollableState) {
		return canScrollForward(scrollableState);
	}

	public static boolean defaultIsAnimating(ScrollableState scrollableState) {
		return isAnimating(scrollableState);
	}

	public static boolean defaultIsDragInProgress(ScrollableState scrollableState) {
		return isDragInProgress(scrollableState);
	}

	public static ScrollIndicatorState defaultScrollIndicatorState(ScrollableState scrollableState) {
		return getScrollIndicatorState(scrollableState);
	}

	// Bit 0 of the mask selects the default priority; a non-null marker means a super call.
	public static Object scroll$default(ScrollableState scrollableState, MutatePriority mutatePriority, Function2 block, Continuation continuation, int i, Object obj) {
		if (obj != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: scroll");
		}
		// For example, mask 1 or 3 sends MutatePriority.Default, while mask 0 or 2 sends the
		// caller's priority; bits above bit 0 are ignored.
		return scrollableState.scroll((i & 1) != 0 ? MutatePriority.Default : mutatePriority, block, continuation);
	}
}
