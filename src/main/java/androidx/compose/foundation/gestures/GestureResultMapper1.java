/*
 * Stateless Function1 that routes one argument to one of twenty-six static helpers across the
 * gesture package, chosen by classId. The cast in each branch fixes which argument type that
 * branch accepts.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.animation.core.AnimationVector4D;
import androidx.compose.runtime.CompositionLocalAccessorScope;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.PointerType;
import androidx.compose.ui.unit.Velocity;
import m5.Function1;

public final class GestureResultMapper1 implements Function1 {
	public final int classId;

	public GestureResultMapper1(int i) {
		this.classId = i;
	}

	@Override // m5.Function1
	public final Object invoke(Object obj) {
		// classId alone picks the branch, so the caller must supply a matching argument; for
		// example, id 14 needs an Offset and id 21 a Velocity. Ids 4, 5 and 8 to 12 pass the
		// argument uncast, so no cast fails for them here. Every id of 25 or more reaches
		// TransformableKt.a.
		switch (this.classId) {
			// Ids 0 and 1 call the two AnimationDataConverter helpers, one taking AnimationData
			// and the other AnimationVector4D.
			case 0:
				return AnimationDataConverter.b((AnimationData) obj);
			case 1:
				return AnimationDataConverter.a((AnimationVector4D) obj);
			case 2:
				return MouseWheelScrollingLogic$busyReceive$2$job$1.b((Long) obj);
			case 3:
				return AnchoredDraggableDefaults.a((Float) obj);
			case 4:
				return AnchoredDraggableKt.c(obj);
			case 5:
				return AnchoredDraggableKt.e(obj);
			case 6:
				return AnchoredDraggableKt.b((PointerType) obj);
			case 7:
				return AnchoredDraggableKt.a((Integer) obj);
			case 8:
				return AnchoredDraggableState.c(obj);
			case 9:
				return AnchoredDraggableState.b(obj);
			case 10:
				return ((AnchoredDraggableState.Companion) null).f(obj);
			case 11:
				return ((AnchoredDraggableState.Companion) null).e(obj);
			case 12:
				return ((AnchoredDraggableState.Companion) null).c(obj);
			case 13:
				// Id 13 is the only branch whose argument is a CompositionLocalAccessorScope
				// rather than a gesture value.
				return BringIntoViewSpec_androidKt.a((CompositionLocalAccessorScope) obj);
			case 14:
				return DragGestureDetectorKt.r((Offset) obj);
			case 15:
				return DragGestureDetectorKt.q((Offset) obj);
			case 16:
				return DragGestureDetectorKt.g((Offset) obj);
			case 17:
				return DragGestureDetectorKt.j((Offset) obj);
			case 18:
				return DragGestureDetectorKt.m((PointerInputChange) obj);
			case 19:
				return Draggable2DElement.a((PointerType) obj);
			case 20:
				return Draggable2DKt.a((Offset) obj);
			case 21:
				return Draggable2DKt.c((Velocity) obj);
			case 22:
				return DraggableElement.a((PointerType) obj);
			case 23:
				return ScrollableKt.a((PointerType) obj);
			case 24:
				return TargetedFlingBehaviorKt.a((Float) obj);
			default:
				return TransformableKt.a((Offset) obj);
		}
	}
}
