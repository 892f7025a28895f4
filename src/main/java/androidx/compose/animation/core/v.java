/*
 * Gives default answers for a finite spec: its end velocity comes from t.a, and both a and c
 * report false when asked whether it is infinite, c by calling a.
 */
package androidx.compose.animation.core;

public abstract class v {
    public static AnimationVector b(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        return t.a(vectorizedFiniteAnimationSpec, animationVector, animationVector2, animationVector3);
    }

    // A finite spec is never infinite.
    public static boolean a(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec) {
        return false;
    }

    /**
     * Returns false for every input, null included, because a never reads its argument.
     */
    public static boolean c(VectorizedFiniteAnimationSpec vectorizedFiniteAnimationSpec) {
        return a(vectorizedFiniteAnimationSpec);
    }
}
