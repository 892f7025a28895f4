/*
 * Computes a spec's velocity at the end of its run by first asking for its total duration, then
 * asking for the velocity at that time. The same three vectors go to both calls in the same order,
 * and b only delegates to a.
 */
package androidx.compose.animation.core;

public abstract class t {
    // End velocity: the velocity at the spec's full duration.
    public static AnimationVector a(VectorizedAnimationSpec vectorizedAnimationSpec, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        return vectorizedAnimationSpec.getVelocityFromNanos(vectorizedAnimationSpec.getDurationNanos(animationVector, animationVector2, animationVector3), animationVector, animationVector2, animationVector3);
    }

    /**
     * Returns exactly what a returns for the same arguments.
     */
    public static AnimationVector b(VectorizedAnimationSpec vectorizedAnimationSpec, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        return a(vectorizedAnimationSpec, animationVector, animationVector2, animationVector3);
    }
}
