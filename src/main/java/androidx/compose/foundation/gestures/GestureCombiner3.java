/*
 * Function3 with two uses chosen by classId. Id 0 treats target as a Function1 and passes it, with
 * two PointerInputChange values and an Offset, to DragGestureDetectorKt.o. Any other id treats
 * target as a State and passes it with the Float, Offset and Float arguments.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import m5.Function1;
import m5.Function3;

public final class GestureCombiner3 implements Function3 {
	public final int classId;
	public final Object target;

	public GestureCombiner3(Object obj, int i) {
		this.classId = i;
		this.target = obj;
	}

	@Override // m5.Function3
	public final Object invoke(Object obj, Object obj2, Object obj3) {
		switch (this.classId) {
			case 0:
				return DragGestureDetectorKt.o((Function1) this.target, (PointerInputChange) obj, (PointerInputChange) obj2, (Offset) obj3);
			default:
				return TransformableStateKt.a((State) this.target, (Float) obj, (Offset) obj2, (Float) obj3);
		}
	}
}
