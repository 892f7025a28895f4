/*
 * Function2 that takes two Float values and returns, boxed as a Boolean, the result of a
 * Scrollable2DNode or ScrollableNode helper chosen by classId.
 */
package androidx.compose.foundation.gestures;

import m5.Function2;

public final class GestureDelegate2 implements Function2 {
	public final int classId;
	public final DragGestureNode node;

	public GestureDelegate2(DragGestureNode dragGestureNode, int i) {
		this.classId = i;
		this.node = dragGestureNode;
	}

	@Override // m5.Function2
	public final Object invoke(Object obj, Object obj2) {
		boolean result;
		// node is declared as DragGestureNode but cast in each case, so id 0 needs a
		// Scrollable2DNode and other ids a ScrollableNode, or ClassCastException follows.
		switch (classId) {
			case 0:
				result = Scrollable2DNode.c((Scrollable2DNode) node, (Float) obj, (Float) obj2);
				return Boolean.valueOf(result);
			default:
				result = ScrollableNode.d((ScrollableNode) node, (Float) obj, (Float) obj2);
				return Boolean.valueOf(result);
		}
	}
}
