package androidx.compose.foundation.gestures;

import androidx.compose.foundation.MutatePriority;
import m5.Function2;
import y4.Continuation;

/**
 * Bridges a drag call with an omitted priority into a call on the 2D state.
 */
public abstract class Draggable2DStateDefaults {
	// Bit 0 of the mask selects the default priority; a non-null marker means a super call.
	public static Object drag$default(Draggable2DState draggable2DState, MutatePriority mutatePriority, Function2 block, Continuation continuation, int i, Object obj) {
		if (obj != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drag");
		}
		// With bit 0 clear, the caller's priority is used unchanged.
		return draggable2DState.drag((i & 1) != 0 ? MutatePriority.Default : mutatePriority, block, continuation);
	}
}
