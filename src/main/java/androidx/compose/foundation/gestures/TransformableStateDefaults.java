package androidx.compose.foundation.gestures;

import androidx.compose.foundation.MutatePriority;
import m5.Function2;
import y4.Continuation;

/**
 * Bridges a transform call with an omitted priority into a call on the state.
 */
public abstract class TransformableStateDefaults {
	// Bit 0 of the mask selects the default priority; a non-null marker means a super call.
	public static Object transform$default(TransformableState transformableState, MutatePriority mutatePriority, Function2 block, Continuation continuation, int i, Object obj) {
		if (obj != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: transform");
		}
		// With bit 0 clear, the caller's priority is passed through unchanged.
		return transformableState.transform((i & 1) != 0 ? MutatePriority.Default : mutatePriority, block, continuation);
	}
}
