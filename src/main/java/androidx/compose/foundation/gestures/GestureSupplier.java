/*
 * Function0 holding one target whose type depends on classId: a Density for id 0, a
 * kotlinx.coroutines.channels.g_2 for id 1, and a Scrollable2DNode for any other id. invoke casts
 * target and calls the matching helper.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.unit.Density;
import m5.Function0;

public final class GestureSupplier implements Function0 {
	public final int classId;
	public final Object target;

	public GestureSupplier(Object obj, int i) {
		this.classId = i;
		this.target = obj;
	}

	@Override // m5.Function0
	public final Object invoke() {
		switch (classId) {
			case 0:
				return AnchoredDraggableKt.d((Density) this.target);
			case 1:
				return MouseWheelScrollingLogic.b((kotlinx.coroutines.channels.g_2) this.target);
			default:
				return Scrollable2DNode.b((Scrollable2DNode) this.target);
		}
	}
}
