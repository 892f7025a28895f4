/*
 * Routes a drawable's invalidate and schedule callbacks by mode. Mode 0 forwards them to a
 * ChannelGroupsDrawerUpdater target. Mode 1 bumps an InvalidationState tick, refreshes its size
 * through DrawSizes, and schedules runnables on DrawSizes.handler. Any other mode ignores
 * invalidation and passes scheduling on to an optional Drawable.Callback target.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler

class CallbackDelegate(
    var target: Any?,
    val mode: Int
) : Drawable.Callback {
    /**
     * Defaults to mode 2 with no target, so scheduling calls are dropped until target is assigned.
     */
    constructor() : this(null, 2)

    private fun detachDrawable(drawable: Drawable) {}

    override fun invalidateDrawable(drawable: Drawable) {
        when (mode) {
            0 -> (target as ChannelGroupsDrawerUpdater).invalidateSelf()
            1 -> {
                val invalidationState = target as InvalidationState
                // The tick is bumped before the size is recomputed, so each invalidation yields a
                // new tick value even when the size stays the same.
                invalidationState.tick.value += 1
                val intrinsicSize = DrawSizes.sizeOf(invalidationState.source)
                invalidationState.size.value = intrinsicSize
            }

            else -> {}
        }
    }

    override fun scheduleDrawable(
        drawable: Drawable, runnable: Runnable, time: Long
    ) {
        when (mode) {
            0 -> (target as ChannelGroupsDrawerUpdater).scheduleSelf(runnable, time)
            1 -> {
                (DrawSizes.handler.value as Handler).postAtTime(runnable, time)
            }

            else -> {
                // A null target is tolerated here, unlike the non-null casts in modes 0 and 1,
                // which throw on a null target.
                val callback = target as Drawable.Callback?
                if (callback != null) {
                    callback.scheduleDrawable(drawable, runnable, time)
                }
            }
        }
    }

    override fun unscheduleDrawable(drawable: Drawable, runnable: Runnable) {
        when (mode) {
            0 -> (target as ChannelGroupsDrawerUpdater).unscheduleSelf(runnable)
            1 -> (DrawSizes.handler.value as Handler).removeCallbacks(runnable)
            else -> {
                val callback = target as Drawable.Callback?
                if (callback != null) {
                    callback.unscheduleDrawable(drawable, runnable)
                }
            }
        }
    }
}
