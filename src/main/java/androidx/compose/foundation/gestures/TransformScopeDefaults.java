package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;

/**
 * Applies defaults for an omitted transformBy argument before the call.
 */
public abstract class TransformScopeDefaults {
	// Each set bit of the mask replaces the matching argument with its default.
	public static void transformBy$default(TransformScope transformScope, float f7, long j7, float f8, int i, Object obj) {
		if (obj != null) {
			throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: transformBy-d-4ec7I");
		}
		if ((i & 1) != 0) {
			f7 = 1.0f;
		}
		if ((i & 2) != 0) {
			j7 = Offset.Companion.getZero_F1C5BW0();
		}
		if ((i & 4) != 0) {
			f8 = 0.0f;
		}
		transformScope.transformBy_d_4ec7I(f7, j7, f8);
	}
}
