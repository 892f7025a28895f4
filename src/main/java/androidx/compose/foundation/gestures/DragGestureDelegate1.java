/*
 * Wraps a Function2 block as a Function1 over PointerInputChange. This lets the block go to the
 * drag-detector helper that classId selects: the after-long-press one, the horizontal one or the
 * vertical one.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.ui.input.pointer.PointerInputChange;
import m5.Function1;
import m5.Function2;

public final class DragGestureDelegate1 implements Function1 {
	public final int classId;
	public final Function2 block;

	public DragGestureDelegate1(int i, Function2 function2) {
		this.classId = i;
		this.block = function2;
	}

	@Override // m5.Function1
	public final Object invoke(Object obj) {
		// The argument is cast to PointerInputChange in each branch. Id 0 goes to the long-press
		// helper, id 1 to the horizontal helper, and any other id to the vertical helper.
		switch (this.classId) {
			case 0:
				return DragGestureDetectorKt$detectDragGesturesAfterLongPress$5.b(this.block, (PointerInputChange) obj);
			case 1:
				return DragGestureDetectorKt$detectHorizontalDragGestures$5.d(this.block, (PointerInputChange) obj);
			default:
				return DragGestureDetectorKt$detectVerticalDragGestures$5.d(this.block, (PointerInputChange) obj);
		}
	}
}
