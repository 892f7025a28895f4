/*
 * One Function1 serving eight unrelated callbacks. The target field holds, typed only as Object,
 * the receiver each callback needs, and classId decides both how target is cast and which static
 * helper receives it along with the argument.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.layout.LayoutCoordinates;
import m5.Function0;
import m5.Function1;

public final class GestureCallback1 implements Function1 {
	public final int classId;
	public final Object target;

	public GestureCallback1(Object obj, int i) {
		this.classId = i;
		this.target = obj;
	}

	@Override // m5.Function1
	public final Object invoke(Object obj) {
		// Construction must pair each classId with a target of the matching type; for example, id
		// 2 needs a TransformableNode target and an Offset argument. A mismatch throws
		// ClassCastException only when invoke runs. Id 3 reverses the order, passing the argument
		// first and the Function1 target second. Ids above 6 reach ScrollingLogic.
		switch (classId) {
			case 0:
				return Scrollable2DNode$drag$2$1.b((NestedScrollScope) this.target, (DragEvent.DragDelta) obj);
			case 1:
				return ScrollingLogic2D.a((ScrollingLogic2D) this.target, (Offset) obj);
			case 2:
				return TransformableNode.a((TransformableNode) this.target, (Offset) obj);
			case 3:
				return ((AnchoredDraggableState.Companion) null).g(obj, (Function1) this.target);
			case 4:
				return DragGestureDetectorKt.i((Function0) this.target, (PointerInputChange) obj);
			case 5:
				return DragGestureNode.a((DragGestureNode) this.target, (PointerType) obj);
			case 6:
				return ScrollableNode.c((ScrollableNode) this.target, (LayoutCoordinates) obj);
			default:
				return ScrollingLogic.a((ScrollingLogic) this.target, (Offset) obj);
		}
	}
}
