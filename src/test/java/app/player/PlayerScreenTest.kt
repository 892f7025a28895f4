package app.player

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import com.almenix.tv.data.models.Channel
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.player.PlayerViewModel
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** PlayerScreen plays the stand-in provider's streams in ExoPlayer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerScreenTest {
    private var server: Process? = null
    private val port = ServerSocket(0).use { it.localPort }
    private val ctx = ApplicationProvider.getApplicationContext<Application>()

    private fun startServer() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "$port").redirectErrorStream(true).start()
        server!!.inputStream.bufferedReader().readLine()
    }

    @After fun stop() { server?.destroy() }

    /** Built as ViewModelSingletonProvider builds it. */
    private fun viewModel(): PlayerViewModel {
        val db = AppModule.provideDatabase(ctx)
        val moshi = AppModule.provideMoshi()
        val flag = FlagHolder()
        val account = AccountRepository(ctx, AppModule.provideSyncApi(AppModule.provideOkHttp(ctx, flag, StatusHolder(), moshi), moshi), flag)
        val profiles = ProfileManager(ctx, AppModule.provideProfileDao(db))
        val sync = ProfileSync(ctx, account, profiles, AppModule.providePlaylistDao(db))
        return PlayerViewModel(ctx, EpgRepository(ctx), UserListStore(ctx, profiles, sync), PlanManager(ctx, account),
            profiles, AppModule.providePlaylistDao(db), sync)
    }

    private fun ch(id: Int, type: String = "live") =
        Channel(streamUrl = "http://127.0.0.1:$port/iptv/${if (type == "live") "live" else "movie"}/demo/demo/$id.ts",
            name = "Ch $id", type = type, provider = "xtream")

    private val current = mutableStateOf<Channel?>(null)

    private fun open(vm: PlayerViewModel, channel: Channel, items: List<Channel>): ComponentActivity {
        current.value = channel
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            current.value?.let {
                PlayerScreen(it, {}, items, { next -> current.value = next }, null, {}, null, {}, {}, {}, {}, true,
                    null, false, emptyMap(), null, {}, {}, vm)
            }
        }
        return activity
    }

    private fun playerView(v: View): PlayerView? = v as? PlayerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    private fun await(what: () -> Boolean) {
        repeat(1500) { if (what()) return; Thread.sleep(20); ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        assertTrue(what())
    }

    private fun player(a: ComponentActivity) = playerView(a.window.decorView)!!.player!!

    @Test fun channelPlaysZapsAndChangesAspect() {
        startServer()
        val vm = viewModel()
        val a = open(vm, ch(1), listOf(ch(1), ch(2)))
        await { playerView(a.window.decorView)?.player?.playbackState == Player.STATE_READY }
        assertTrue(player(a).playWhenReady)
        await { player(a).currentTracks.groups.isNotEmpty() }
        selectAudioTrack(player(a) as androidx.media3.exoplayer.ExoPlayer, 0)
        assertEquals(1, player(a).trackSelectionParameters.overrides.size)
        current.value = ch(2)
        await { player(a).currentMediaItem?.localConfiguration?.uri.toString() == ch(2).streamUrl && player(a).playbackState == Player.STATE_READY }
        vm.cycleAspectRatio()
        await { playerView(a.window.decorView)!!.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FILL }
        assertEquals("Fill", vm.getAspectLabel())
    }

    @Test fun progressIsSavedAndOfferedOnResume() {
        startServer()
        val vm = viewModel()
        val movie = ch(7, "vod")
        vm.saveProgress(movie, 45_000L, 600_000L, sync = true)
        vm.checkResume(movie)
        assertTrue(vm.state.value.showResumeDialog)
        assertEquals(45_000L, vm.state.value.resumePositionMs)
        assertEquals(45_000L, vm.getSavedPosition(movie))
    }
}
