/*
 * Supplies default answers for a duration-based spec: its total time in nanoseconds, its end
 * velocity through t.a, and whether it is infinite through v.a. The methods b, c and d only
 * delegate, and d always returns false because v.a does.
 */
package androidx.compose.animation.core;

public abstract class u {
    // Delay plus duration, converted from milliseconds to nanoseconds.
    public static long a(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        // The three vectors are ignored. For example, a delay of 100 ms and a duration of 300 ms
        // give (100 + 300) × 1,000,000 = 400,000,000 ns.
        return (vectorizedDurationBasedAnimationSpec.getDelayMillis() + vectorizedDurationBasedAnimationSpec.getDurationMillis()) * 1000000L;
    }

    public static long b(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        return a(vectorizedDurationBasedAnimationSpec, animationVector, animationVector2, animationVector3);
    }

    public static AnimationVector c(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        return t.a(vectorizedDurationBasedAnimationSpec, animationVector, animationVector2, animationVector3);
    }

    public static boolean d(VectorizedDurationBasedAnimationSpec vectorizedDurationBasedAnimationSpec) {
        return v.a(vectorizedDurationBasedAnimationSpec);
    }
}
