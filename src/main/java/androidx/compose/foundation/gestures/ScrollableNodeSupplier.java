/*
 * Function0 bound to one ScrollableNode; each invoke calls ScrollableNode.e for classId 0 and
 * ScrollableNode.b for every other id, returning that result.
 */
package androidx.compose.foundation.gestures;

import m5.Function0;

public final class ScrollableNodeSupplier implements Function0 {
	public final int classId;
	public final ScrollableNode node;

	public ScrollableNodeSupplier(ScrollableNode scrollableNode, int i) {
		this.classId = i;
		this.node = scrollableNode;
	}

	@Override // m5.Function0
	public final Object invoke() {
		switch (this.classId) {
			case 0:
				return ScrollableNode.e(this.node);
			default:
				return ScrollableNode.b(this.node);
		}
	}
}
