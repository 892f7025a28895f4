/*
 * Function0 that closes over one AnchoredDraggableState and, on each invoke, returns the result of
 * one of four static helpers selected by classId.
 */
package androidx.compose.foundation.gestures;

import m5.Function0;

public final class AnchoredDraggableStateSupplier implements Function0 {
	public final int classId;
	public final AnchoredDraggableState state;

	public AnchoredDraggableStateSupplier(AnchoredDraggableState anchoredDraggableState, int i) {
		this.classId = i;
		this.state = anchoredDraggableState;
	}

	@Override // m5.Function0
	public final Object invoke() {
		// Ids 0 to 2 map to fixed helpers, and any other id reaches AnchoredDraggableState.d.
		switch (this.classId) {
			case 0:
				return AnchoredDraggableState$anchoredDrag$2.b(this.state);
			case 1:
				return AnchoredDraggableState$anchoredDrag$4.b(this.state);
			case 2:
				return AnchoredDraggableState.a(this.state);
			default:
				return AnchoredDraggableState.d(this.state);
		}
	}
}
