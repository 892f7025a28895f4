package app.solvitix

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.almenix.tv.AppViewModelFactory
import com.almenix.tv.Stubs
import com.almenix.tv.TvProApp
import com.almenix.tv.ui.profile.ProfileViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The shell starts its background tasks: the periodic playlist sync and profile push first finish 120 s after start. */
@RunWith(RobolectricTestRunner::class)
class ShellBackgroundJobTest {
    @Test
    fun pushRunsAfterItsDelay() {
        Stubs.start()
        val factory = AppViewModelFactory(ApplicationProvider.getApplicationContext<TvProApp>())
        factory.create(ProfileViewModel::class.java)
        val shell = factory.create(ShellViewModel::class.java)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(119))
        assertEquals(0, shell.state.value.syncGeneration)
        looper.idleFor(Duration.ofSeconds(1))
        val end = System.currentTimeMillis() + 10_000
        while (shell.state.value.syncGeneration == 0 && System.currentTimeMillis() < end) { Thread.sleep(50); looper.idle() }
        assertEquals(1, shell.state.value.syncGeneration)
    }
}
