/*
 * Checks that the view-model factory and AppModule's providers share one database. The shell view
 * model's db comes from the factory, and the playlist DAO provider must return that database's own
 * DAO. A playlist and two News channels are then written through the providers and read back
 * through db's DAOs.
 */
package com.almenix.tv

import androidx.test.core.app.ApplicationProvider
import com.almenix.tv.data.db.GroupCount
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.profile.ProfileViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** TvProApp's component graph serves the view models as MainActivity takes them; its database keeps a playlist and its channels. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Test
    fun playlistAndChannelsGoThroughTheSharedDatabase() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<TvProApp>()
        val factory = AppViewModelFactory(app)
        // The profile view model is created first, in the order the class comment gives for
        // MainActivity.
        factory.create(ProfileViewModel::class.java)
        val db = factory.create(ShellViewModel::class.java).db
        assertSame(AppModule.providePlaylistDao(db), db.playlistDao())
        AppModule.providePlaylistDao(db).insert(Playlist("db-test", "Demo", "m3u", isActive = 1))
        AppModule.provideChannelDao(db).insertAll(listOf("One", "Two").map {
            Channel(name = it, groupName = "News", streamUrl = "http://127.0.0.1:8765/$it", type = "live", provider = "m3u", providerKey = "db-test")
        })
        assertEquals("Demo", db.playlistDao().getPlaylist("db-test")?.playlistName)
        // getGroupCounts filters by playlist key and type list. Both channels are live under News,
        // so it returns one row with a count of 2.
        assertEquals(listOf(GroupCount("News", 2)), db.channelDao().getGroupCounts("db-test", listOf("live")))
    }
}
