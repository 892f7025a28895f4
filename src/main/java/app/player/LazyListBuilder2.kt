/*
 * Builds content for lazy lists. Kind 0 adds a block of audio-track rows bound to a shared
 * selected-track state. Any other kind hands the stored range and map arguments, together with one
 * interval, to a NearestRangeKeyIndexMap helper. Constructor fields are typed loosely and cast
 * inside each branch.
 */
package app.player

import androidx.collection.MutableObjectIntMap
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.layout.IntervalList
import androidx.compose.foundation.lazy.layout.NearestRangeKeyIndexMap
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.internal.composableLambdaInstance

@androidx.media3.common.util.UnstableApi
class LazyListBuilder2(
    private val startIndex: Int,
    private val endIndex: Int,
    private val kind: Int,
    private val state: Any,
    private val list: Any,
) : (Any?) -> Any?  {

            override fun invoke(it: Any?): Any? {
                when(kind){
                    0 -> {
                        val selectedTrackIndex = state as  MutableIntState
                        val audioTracks = list as List<*>

                        (it as LazyListScope).items(
                            count = startIndex,
                            itemContent = composableLambdaInstance(
                                -118080488,
                                true,
                                AudioTrackItemContent(
                                    endIndex,
                                    selectedTrackIndex,
                                    audioTracks
                                )
                            )
                        )
                        return Unit
                    }
                    else -> {
                        // Both casts accept null.
                        val _objects = state as MutableObjectIntMap<*>?
                        val _context = list as NearestRangeKeyIndexMap?
                        return NearestRangeKeyIndexMap.a(
                            startIndex, endIndex, _objects, _context, it as IntervalList.Interval<*>,
                        )
                    }
                }
            }
        }
