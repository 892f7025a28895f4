/*
 * Function0 bound to one DragGestureNode; invoke calls one of two
 * DragGestureNode$initializePointerInputNode$1 helpers on that node.
 */
package androidx.compose.foundation.gestures;

import m5.Function0;

public final class DragGestureNodeSupplier implements Function0 {
	public final int classId;
	public final DragGestureNode node;

	public DragGestureNodeSupplier(DragGestureNode dragGestureNode, int i) {
		this.classId = i;
		this.node = dragGestureNode;
	}

	@Override // m5.Function0
	public final Object invoke() {
		// Every id other than 0 takes the second branch, so only two behaviours exist.
		switch (this.classId) {
			case 0:
				return DragGestureNode$initializePointerInputNode$1.e(this.node);
			default:
				return DragGestureNode$initializePointerInputNode$1.b(this.node);
		}
	}
}
