/*
 * Adapts a flow of untyped values into one of four derived streams, with the branch fixed by the
 * mode given at construction. Each branch casts the value to the type it expects, so a value of
 * another type throws instead of emitting. The size branches may drop values entirely.
 */
package account

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Constraints
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

/**
 * Transforms each value according to [mode] before passing it to [downstream]:
 * 0 - whether a non-empty session token is stored, 1 - a target size from a draw size,
 * 2 - a target size from layout constraints, otherwise - the value held by a DataStore state.
 */
class MappedFlowCollector(
    val downstream: FlowCollector<Any?>,
    val mode: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val token = (value as Preferences)[AccountStore.KEY_TOKEN]
                // A missing token and an empty one both emit false, so only a stored non-empty
                // token yields true.
                downstream.emit(token != null && token.length > 0)
            }
            1 -> {
                val size = value as Size
                // Example: a 100.6 by 40.2 size gives rounded 101 by 40. A 100 by 0.3 size fails
                // the half-pixel check and is skipped, as is any NaN side.
                val targetSize = if (size == Size.Unspecified) {
                    e3.h_2.c
                } else if (size.width >= 0.5 && size.height >= 0.5) {
                    e3.h_2(
                        if (size.width.isFinite()) e3.a_2(size.width.roundToInt()) else e3.b_2.h,
                        if (size.height.isFinite()) e3.a_2(size.height.roundToInt()) else e3.b_2.h
                    )
                } else {
                    null
                }
                // Sizes below half a pixel produce nothing
                if (targetSize != null) {
                    downstream.emit(targetSize)
                }
            }
            2 -> {
                val constraints = value as Constraints
                // Zero constraints emit nothing, and an unbounded side maps to e3.b_2.h in place
                // of its max.
                if (!constraints.isZero) {
                    downstream.emit(
                        e3.h_2(
                            if (constraints.hasBoundedWidth) e3.a_2(constraints.maxWidth) else e3.b_2.h,
                            if (constraints.hasBoundedHeight) e3.a_2(constraints.maxHeight) else e3.b_2.h
                        )
                    )
                }
            }
            else -> {
                val state = value as w0.m0_2
                // This when covers every subtype, so only the d_2 case reaches the emit. The d0
                // case rethrows the exception it carries.
                val data = when (state) {
                    is w0.d0 -> throw state.b
                    is w0.d_2 -> state.b
                    is w0.z_2, is w0.q0_2 -> throw IllegalStateException(
                        "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
                    )
                }
                downstream.emit(data)
            }
        }
    }
}
