/*
 * Stateless Function0 whose classId picks one of eleven DragGestureDetectorKt helpers to call on
 * each invoke.
 */
package androidx.compose.foundation.gestures;

import m5.Function0;

public final class DragGestureDetectorBoolSupplier implements Function0 {
	public final int classId;

	public DragGestureDetectorBoolSupplier(int i) {
		this.classId = i;
	}

	@Override // m5.Function0
	public final Object invoke() {
		// Id 8 and the default branch box a primitive boolean with Boolean.valueOf, because invoke
		// must return an Object; the other helpers return an object directly. Any id above 9
		// reaches the default.
		switch (this.classId) {
			case 0:
				return DragGestureDetectorKt.k();
			case 1:
				return DragGestureDetectorKt.n();
			case 2:
				return DragGestureDetectorKt.c();
			case 3:
				return DragGestureDetectorKt.b();
			case 4:
				return DragGestureDetectorKt.l();
			case 5:
				return DragGestureDetectorKt.d();
			case 6:
				return DragGestureDetectorKt.s();
			case 7:
				return DragGestureDetectorKt.f();
			case 8:
				return Boolean.valueOf(DragGestureDetectorKt.e());
			case 9:
				return DragGestureDetectorKt.h();
			default:
				return Boolean.valueOf(DragGestureDetectorKt.a());
		}
	}
}
