package androidx.compose.foundation.gestures;

import androidx.compose.foundation.MutatePriority;
import m5.Function2;
import y4.Continuation;

/**
 * Bridges a scroll call with an omitted priority into a call on the state.
 */
public abstract class Scrollable2DScrollBridge {
	// Bit 0 of the mask selects the default priority; a non-null marker means a super call.
	public static Object scroll$default(Scrollable2DState scrollable2DState, MutatePriority mutatePriority, Function2 block, Continuation continuation, int i, Object obj) {
		// A non-null marker is rejected before the mask is read, so no scroll starts.
		if (obj != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: scroll");
		}
		return scrollable2DState.scroll((i & 1) != 0 ? MutatePriority.Default : mutatePriority, block, continuation);
	}
}
