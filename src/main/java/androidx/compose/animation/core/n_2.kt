/*
 * Static helpers that compare a segment's start and end states with given values. b only calls a,
 * so both give the same answer.
 */
package androidx.compose.animation.core

abstract class n_2 {
    companion object {
        // True when the segment runs from [initial] to [target].
        @JvmStatic
        fun <S> a(segment: Transition.Segment<S>, initial: S, target: S): Boolean {
            return initial == segment.initialState && target == segment.targetState
        }

        @JvmStatic
        fun <S> b(segment: Transition.Segment<S>, initial: S, target: S): Boolean {
            return a(segment, initial, target)
        }
    }
}
