/*
 * Lets a TargetedFlingBehavior fling without progress reporting. fling delegates to
 * performFlingNoReport, which passes TargetedFlingBehaviorKt.NoOnReport as the report callback
 * together with the scope, the velocity f7 and the continuation.
 */
package androidx.compose.foundation.gestures;

import y4.Continuation;

public abstract class TargetedFlingBehaviorDefaults {
	public static Object fling(TargetedFlingBehavior targetedFlingBehavior, ScrollScope scrollScope, float f7, Continuation continuation) {
		return performFlingNoReport(targetedFlingBehavior, scrollScope, f7, continuation);
	}

	public static Object performFlingNoReport(TargetedFlingBehavior targetedFlingBehavior, ScrollScope scrollScope, float f7, Continuation continuation) {
		return targetedFlingBehavior.performFling(scrollScope, f7, TargetedFlingBehaviorKt.NoOnReport, continuation);
	}
}
