/*
 * Function2 that takes a SaverScope and an AnchoredDraggableState, casts both, and forwards them
 * to one of three AnchoredDraggableState.Companion methods picked by classId.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.saveable.SaverScope;
import m5.Function2;

public final class AnchoredDraggableStateSaverFactory implements Function2 {
	public final int classId;

	public AnchoredDraggableStateSaverFactory(int i) {
		this.classId = i;
	}

	@Override // m5.Function2
	public final Object invoke(Object obj, Object obj2) {
		SaverScope saverScope = (SaverScope) obj;
		AnchoredDraggableState anchoredDraggableState = (AnchoredDraggableState) obj2;
		// Both arguments are cast before the switch, so a wrong type fails whatever the id. Ids 0
		// and 1 pick fixed targets, and every other id falls to the default branch, not just 2.
		switch (this.classId) {
			case 0:
				return ((AnchoredDraggableState.Companion) null).a(saverScope, anchoredDraggableState);
			case 1:
				return ((AnchoredDraggableState.Companion) null).b(saverScope, anchoredDraggableState);
			default:
				return ((AnchoredDraggableState.Companion) null).d(saverScope, anchoredDraggableState);
		}
	}
}
