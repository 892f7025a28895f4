/*
 * Checks ChannelFilter.isDecorated on playlist names. Names wrapped in symbol runs, or ending in
 * one, count as decorated separators. A single leading star or a plain name does not.
 */
package app.iptv.xtream

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelFilterTest {
    @Test
    fun separatorEntriesOfAPlaylistAreDecorated() {
        assertTrue(ChannelFilter.isDecorated("★★ SPORTS ★★"))
        assertTrue(ChannelFilter.isDecorated("★ A1 ★"))
        assertTrue(ChannelFilter.isDecorated("News ✦✦✦✦"))
        assertFalse(ChannelFilter.isDecorated("★ News"))
        assertFalse(ChannelFilter.isDecorated("BBC One HD"))
    }
}
