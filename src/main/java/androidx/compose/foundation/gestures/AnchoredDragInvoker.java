/*
 * Adapts one anchored-drag callback to Function1. The node and scope are bound at construction,
 * and each invoke passes them with its argument to one of two AnchoredDraggableNode$drag$2 helpers
 * chosen by classId.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;
import m5.Function1;

public final class AnchoredDragInvoker implements Function1 {
	public final int classId;
	public final AnchoredDraggableNode node;
	public final AnchoredDragScope scope;

	public AnchoredDragInvoker(AnchoredDraggableNode anchoredDraggableNode, AnchoredDragScope anchoredDragScope, int i) {
		this.classId = i;
		this.node = anchoredDraggableNode;
		this.scope = anchoredDragScope;
	}

	@Override // m5.Function1
	public final Object invoke(Object obj) {
		// Id 0 expects an Offset argument, and any other id expects a DragEvent.DragDelta; an
		// argument of the wrong type throws ClassCastException here.
		switch (this.classId) {
			case 0:
				return AnchoredDraggableNode$drag$2.b(this.node, this.scope, (Offset) obj);
			default:
				return AnchoredDraggableNode$drag$2.d(this.node, this.scope, (DragEvent.DragDelta) obj);
		}
	}
}
