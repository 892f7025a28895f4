package androidx.compose.foundation.gestures;

import androidx.compose.foundation.MutatePriority;
import m5.Function2;
import y4.Continuation;

/**
 * Bridges a drag call with an omitted priority into a call on the state.
 */
public abstract class DraggableStateDefaults {
	// Bit 0 of the mask selects the default priority; a non-null marker means a super call.
	public static Object drag$default(DraggableState draggableState, MutatePriority mutatePriority, Function2 block, Continuation continuation, int i, Object obj) {
		if (obj != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: drag");
		}
		// For example, a mask of 1 forces MutatePriority.Default whatever priority was passed.
		return draggableState.drag((i & 1) != 0 ? MutatePriority.Default : mutatePriority, block, continuation);
	}
}
