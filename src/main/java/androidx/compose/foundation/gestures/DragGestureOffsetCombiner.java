/*
 * Adapts DragGestureDetectorKt.p to Function3 by casting two PointerInputChange arguments and then
 * an Offset, in that order; a wrong type throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import m5.Function3;

public final class DragGestureOffsetCombiner implements Function3 {
	@Override // m5.Function3
	public final Object invoke(Object obj, Object obj2, Object obj3) {
		return DragGestureDetectorKt.p((PointerInputChange) obj, (PointerInputChange) obj2, (Offset) obj3);
	}
}
