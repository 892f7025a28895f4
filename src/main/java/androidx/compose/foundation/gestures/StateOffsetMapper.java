/*
 * Function1 that pairs a Compose State with one delta, chosen by classId. Offset deltas go to the
 * 2D draggable or 2D scrollable helper, and Float deltas go to the 1D draggable or scrollable
 * helper.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import m5.Function1;

public final class StateOffsetMapper implements Function1 {
	public final int classId;
	public final State state;

	public StateOffsetMapper(State state, int i) {
		this.classId = i;
		this.state = state;
	}

	@Override // m5.Function1
	public final Object invoke(Object obj) {
		switch (this.classId) {
			case 0:
				return Draggable2DKt.b(this.state, (Offset) obj);
			case 1:
				{
					// Unboxing the Float throws NullPointerException on a null argument before the
					// helper is reached, and the same holds for the default branch.
					float floatValue = (Float) obj;
					return DraggableKt.a(this.state, floatValue);
				}
			case 2:
				return Scrollable2DStateKt.a(this.state, (Offset) obj);
			default:
				{
					float floatValue = (Float) obj;
					return ScrollableStateKt.a(this.state, floatValue);
				}
		}
	}
}
