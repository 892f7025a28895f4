/*
 * Lifecycle observer that resumes its continuation with a successful Unit each time the owner
 * reaches onStart. onCreate hands the owner to e_2.c. The destroy, pause, resume and stop
 * callbacks do nothing.
 */
package app.imageloader

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.o_2

class StartResumeObserver(
    val continuation: o_2<Unit>
) : androidx.lifecycle.e_2 {

    override fun onCreate(lifecycleOwner: LifecycleOwner) {
        androidx.compose.foundation.text.modifiers.e_2.c(lifecycleOwner)
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
    }

    override fun onPause(lifecycleOwner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
    }

    // Resumes the waiting coroutine once the lifecycle is started
    override fun onStart(lifecycleOwner: LifecycleOwner) {
        continuation.resumeWith(Result.success(Unit))
    }

    override fun onStop(lifecycleOwner: LifecycleOwner) {
    }
}
