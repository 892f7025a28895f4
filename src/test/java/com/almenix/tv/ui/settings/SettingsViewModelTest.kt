/*
 * Runs the settings view model against a local HTTP server started as a Python child process. It
 * checks import of three playlist kinds, reimport, rename, delete, EPG loading, cloud import,
 * update download, hidden groups and the colour theme. Each test builds the view model from the
 * same providers the app uses, on a new database, and the port the server picks becomes the base
 * URL for every request. Work runs asynchronously, so tests poll the view model's state with
 * until, which idles Robolectric's main looper between checks so posted updates land.
 */
package com.almenix.tv.ui.settings

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import account.AccountRepository
import account.PlaylistSync
import account.ProfileSync
import app.epg.FlagHolder
import app.epg.StatusHolder
import app.epg.EpgRepository
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.UserListStore
import app.iptv.xtream.PlaylistParser
import app.iptv.xtream.PortalClient
import app.iptv.xtream.XtreamChannelLoader
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.network.PlaylistSyncDto
import com.almenix.tv.di.AppModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings jobs against the stand-ins in stubs/server.py, with the view model built as the component graph builds it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsViewModelTest {
    /**
     * The server process, its base URL and the view model are all created anew in start for each
     * test.
     */
    private lateinit var server: Process
    private lateinit var base: String
    private lateinit var vm: SettingsViewModel

    @Before fun start() {
        // Port 0 lets the server pick a free port. Because stderr is merged into stdout, the first
        // line read is whatever the server prints first, and that line must carry the port.
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        val line = server.inputStream.bufferedReader().readLine()
        // Takes the digits between a colon and a slash, so a line containing ":43121/" gives a
        // base ending in port 43121. With no match, the test fails with the line as its message.
        base = "http://127.0.0.1:" + (Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error(line.orEmpty()))
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val m = AppModule
        // A fresh database each test: a collector left by an earlier test would hold the playlists' change signal.
        com.almenix.tv.data.db.AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val db = m.provideDatabase(ctx)
        val moshi = m.provideMoshi()
        val flag = FlagHolder()
        val http = m.provideOkHttp(ctx, flag, StatusHolder(), moshi)
        val account = AccountRepository(ctx, m.provideSyncApi(http, moshi), flag)
        val profiles = ProfileManager(ctx, m.provideProfileDao(db))
        val profileSync = ProfileSync(ctx, account, profiles, m.providePlaylistDao(db))
        // One ProfileManager and one ProfileSync are shared by every consumer, as in the app
        // graph.
        vm = SettingsViewModel(
            ctx, db, account, PlaylistParser(db, m.provideChannelDao(db), http), XtreamChannelLoader(db, http), PortalClient(db),
            EpgRepository(ctx), profiles, PlaylistSync(ctx, account, m.providePlaylistDao(db)), profileSync,
            UserListStore(ctx, profiles, profileSync), PlanManager(ctx, account),
        )
    }

    /**
     * Destroying the server ends the child process so it does not outlive the test.
     */
    @After fun stop() { server.destroy() }

    /**
     * Polls up to 1200 times. Each round advances the main looper by 100 ms of Robolectric time,
     * checks the condition and then sleeps 50 ms of real time so background work can progress.
     * That gives about a minute of real waiting before it fails with the current state.
     */
    private fun until(what: () -> Boolean) {
        repeat(1200) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); if (what()) return; Thread.sleep(50) }
        error("timed out; state: " + vm.state.value)
    }

    private fun added(type: String): Playlist {
        // The database outlives a test, so only this run's playlists (on this port) count.
        val mine = { vm.state.value.playlists.firstOrNull { it.playlistType == type && it.url.startsWith(base) && it.channelCount > 0 } }
        until { mine() != null }
        // until returned because mine() was non-null, so reading it again for the result is
        // expected to succeed.
        return mine()!!
    }

    @Test fun addsM3uXtreamAndPortalPlaylistsWithTheirChannels() {
        // The three add calls take different inputs: a playlist URL, a server URL with a username
        // and password, and a portal URL with further fields.
        vm.addPlaylist("$base/iptv/playlist.m3u", "M3U")
        assertTrue(added("m3u").liveCount > 0)
        vm.addXtreamPlaylist("$base/iptv", "demo", "demo", "Xtream")
        assertTrue(added("xtream").liveCount > 0)
        vm.addPortalPlaylist("$base/iptv/portal", "00:1A:79:00:00:01", "", "", "", "Portal")
        val portal = added("portal")
        assertTrue(portal.liveCount > 0)
        // The player resolves a portal channel through create_link.
        val creds = org.json.JSONObject(portal.credentials!!)
        // Takes the stored stream URL of the first live portal channel and passes it to createLink
        // as the command.
        val cmd = runBlocking { vm.db.channelDao().getChannelsSample(portal.providerKey, "live") }.first().streamUrl
        val link = runBlocking { PortalClient.createLink(okhttp3.OkHttpClient(), creds.getString("baseUrl"), creds.getString("token"), creds.getString("mac"), cmd, "itv") }
        // The resolved link must be an HTTP URL.
        assertTrue(link!!.startsWith("http://"))
        // A portal is reimported through the portal, not parsed as an M3U.
        vm.reimportPlaylist(portal)
        // refreshingKey returns to null when the reimport finishes, whether it worked or not.
        until { vm.state.value.refreshingKey == null }
        assertEquals(null, vm.state.value.importError)
        // The live count is read from the database row and compared with the one seen before
        // reimport.
        assertEquals(portal.liveCount, runBlocking { vm.db.playlistDao().getPlaylist(portal.providerKey) }!!.liveCount)
    }

    @Test fun activatesRenamesReimportsAndDeletesAPlaylist() {
        vm.addPlaylist("$base/iptv/playlist.m3u", "M3U")
        val p = added("m3u")
        // The first playlist added here becomes active, and the test waits for that before
        // renaming.
        until { vm.state.value.activeProviderKey == p.providerKey }
        vm.renamePlaylist(p, "Renamed")
        until { vm.state.value.playlists.any { it.playlistName == "Renamed" } }
        vm.reimportPlaylist(p)
        until { vm.state.value.refreshingKey == null }
        // Reimporting the same URL keeps the same channel count.
        assertEquals(p.channelCount, vm.state.value.playlists.first { it.providerKey == p.providerKey }.channelCount)
        // A server answering with an error status is an import error; the playlist keeps its channels.
        vm.reimportPlaylist(p.copy(url = "$base/iptv/gone.m3u"))
        until { vm.state.value.refreshingKey == null }
        assertNotNull(vm.state.value.importError)
        // The count is read from the database, so it shows the failed reimport removed nothing.
        assertEquals(p.channelCount, runBlocking { vm.db.playlistDao().getPlaylist(p.providerKey) }!!.channelCount)
        vm.deletePlaylist(p)
        until { vm.state.value.playlists.none { it.providerKey == p.providerKey } }
    }

    @Test fun epgUrlGivesNowAndNext() {
        vm.addXtreamPlaylist("$base/iptv", "demo", "demo", "Xtream")
        added("xtream")
        // The active Xtream playlist offers its own xmltv.php as the auto URL.
        until { vm.state.value.autoEpgUrl == "$base/iptv/xmltv.php?username=demo&password=demo" }
        vm.setEpgUrlText("$base/iptv/xmltv.php?username=demo&password=demo")
        // The auto URL is saved as the EPG URL before refreshing, and epgData must then fill.
        vm.saveEpgUrl()
        vm.refreshEpg()
        until { vm.epgLoader.epgData.value.isNotEmpty() }
        // The first live channel with a tvgId is checked for both a current and a next entry.
        val ch = runBlocking { vm.db.channelDao().getChannelsByType("live") }.first { it.tvgId != null }
        assertNotNull(vm.epgLoader.currentEntry(ch))
        assertNotNull(vm.epgLoader.nextEntry(ch))
    }

    @Test fun clearThenRefreshReloadsTheM3usOwnEpg() {
        vm.addPlaylist("$base/iptv/playlist.m3u", "M3U")
        added("m3u")
        // No EPG URL is set, so the data loaded here comes with the M3U playlist itself.
        until { vm.epgLoader.epgData.value.isNotEmpty() }
        // After clearEpg, refreshEpg must load the data again instead of leaving it empty.
        vm.clearEpg()
        vm.refreshEpg()
        until { vm.epgLoader.epgData.value.isNotEmpty() }
    }

    @Test fun cloudImportSkipsAServerThatDoesNotAnswer() {
        // Another device's playlists, as the shell's cloud sync finds them.
        val key = "cloud-" + base.substringAfterLast(':')
        vm.playlistSync.discoveredPlaylists.value = listOf(
            PlaylistSyncDto(key, "Other TV", "m3u", "$base/iptv/playlist.m3u"),
            PlaylistSyncDto("cloud-gone", "Gone", "m3u", "http://127.0.0.1:1/gone.m3u"))
        added("m3u")
        until { !vm.state.value.cloudSyncImporting }
        // The summary message counts the one failure, and the playlist that did import becomes
        // active.
        assertEquals("All playlists imported (1 failed)", vm.profileManager.getSyncMessageFlow.value)
        assertEquals(key, vm.state.value.activeProviderKey)
        assertTrue(vm.state.value.playlists.none { it.providerKey == "cloud-gone" })
        // Handed on once: the list is emptied, so the settings of a later start do not import it again.
        assertTrue(vm.playlistSync.discoveredPlaylists.value.isEmpty())
    }

    @Test fun updateCheckReportsTheStandInRelease() {
        // Writes the working_url preference so the update check asks this server.
        ApplicationProvider.getApplicationContext<Application>().getSharedPreferences("tvpro_update", 0).edit()
            .putString("working_url", "$base/update/latest.json").commit()
        vm.checkForUpdate()
        // updateStatus becomes non-null once the check has a result.
        until { vm.state.value.updateStatus != null }
        assertEquals("$base/update/tvpro-tv.apk", vm.state.value.updateInfo?.apkUrl)
        vm.downloadUpdate(vm.state.value.updateInfo!!)
        until { vm.updateDownloader.progressState.value.apkPath != null }
        // The downloaded file must exist at apkPath with the length the server sends.
        assertEquals(22L, java.io.File(vm.updateDownloader.progressState.value.apkPath!!).length())
    }

    @Test fun hidesAGroupAndChangesTheColourTheme() {
        vm.addPlaylist("$base/iptv/playlist.m3u", "M3U")
        val p = added("m3u")
        until { vm.state.value.activeProviderKey == p.providerKey }
        // With no playlist picked in Hidden Groups, the toggle acts on the active playlist's set,
        // stored under its provider key.
        vm.toggleHiddenGroup("News")
        assertTrue("News" in vm.loadHiddenGroupsFromPrefs(p.providerKey))
        // Another playlist picked in Hidden Groups keeps its own set; the active one's stays as it was.
        vm.selectHiddenGroupsPlaylist("other")
        // groupsLoading clears once the other playlist's groups are loaded, and only then is a
        // group toggled.
        until { !vm.state.value.groupsLoading }
        vm.toggleHiddenGroup("Sports")
        assertEquals(setOf("Sports"), vm.loadHiddenGroupsFromPrefs("other"))
        assertEquals(setOf("News"), vm.loadHiddenGroupsFromPrefs(p.providerKey))
        // The theme is both stored under color_theme_key and applied to the shared accentColor.
        vm.setColorTheme("blue")
        assertEquals("blue", vm.prefs.getString("color_theme_key", null))
        assertEquals(theme.AppColors.themeColors["blue"], theme.AppColors.accentColor.value)
    }
}
