/*
 * Runs one argument through a transform chosen by kind, so a single function type can serve many
 * call sites. Kinds 0 to 6 adjust an integer, 7 locks focus in place, and 8 to 10 handle
 * iteration, identity and null tests. The rest cast the argument to the type they expect and
 * forward it to Compose animation helpers.
 */
package app.player

import androidx.compose.animation.core.AnimationKt
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.animation.core.TransitionKt
import androidx.compose.animation.core.VectorConvertersKt
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset

/**
 * kind is fixed at construction and selects the branch on every call. Any value not matched below,
 * including negatives, falls to the last branch.
 */
class FocusAndAnimationMapper(private val kind: Int) : (Any?) -> Any?  {

            /**
             * Each branch casts it to its own type, so passing an argument that does not match the
             * kind throws ClassCastException.
             */
            override fun invoke(it: Any?): Any? {
                when(kind){
                    0 -> return it as Int
                    1, 2, 3, 4 -> return -(it as Int)
                    // Integer division truncates toward zero: 7 gives 3 and -7 gives -3.
                    5, 6 -> return (it as Int) / 2
                    7 -> {
                        // Block focus from leaving in any direction.
                        val properties = it as FocusProperties
                        properties.up = FocusRequester.Cancel
                        properties.down = FocusRequester.Cancel
                        properties.left = FocusRequester.Cancel
                        properties.right = FocusRequester.Cancel
                        // Unit is returned because only the change made to properties matters
                        // here.
                        return Unit
                    }
                    8 -> return (it as Sequence<*>).iterator()
                    9 -> return it
                    // Returns a Boolean that is true only for a null argument.
                    10 -> return (it == null)
                    // From here on, results come straight from library members; each branch only
                    // picks the member and the argument type.
                    11 -> return AnimationKt.b(it as AnimationVector)
                    12 -> return AnimationKt.a(it as AnimationVector)
                    13 -> return SuspendAnimationKt.f(it as AnimationScope<*, *>)
                    14 -> return SuspendAnimationKt.i(it as AnimationScope<*, *>)
                    15 -> return SuspendAnimationKt.b(it as AnimationScope<*, *>)
                    16 -> return TransitionKt.d(it as SeekableTransitionState<*>)
                    17 -> return TransitionKt.c(it as () -> Any?)
                    18 -> return VectorConvertersKt.e(it as Float)
                    19 -> return VectorConvertersKt.l(it as Int)
                    20 -> return VectorConvertersKt.f(it as AnimationVector1D)
                    21 -> return VectorConvertersKt.b(it as Dp)
                    22 -> return VectorConvertersKt.d(it as AnimationVector1D)
                    23 -> return VectorConvertersKt.g(it as DpOffset)
                    24 -> return VectorConvertersKt.i(it as AnimationVector2D)
                    25 -> return VectorConvertersKt.c(it as Size)
                    26 -> return VectorConvertersKt.o(it as AnimationVector2D)
                    27 -> return VectorConvertersKt.p(it as Offset)
                    28 -> return VectorConvertersKt.n(it as AnimationVector2D)
                    else -> return VectorConvertersKt.k(it as IntOffset)

                }
            }
        }
