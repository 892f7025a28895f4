/*
 * Checks EpgRepository's on-disk cache against the local test server in one run: a forced first
 * load, a stale reload that should revalidate, and a second forced load that should fetch again.
 * Each load must give the same programme map.
 */
package app.epg

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.almenix.tv.Stubs
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** XMLTV from the stand-in: gzip download, a stale cache revalidated by ETag (304) from the binary cache, a forced refresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpgCacheTest {
    @Test fun staleCacheIsRevalidatedByEtag() {
        Stubs.start()
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val repo = EpgRepository(ctx)
        val url = "http://127.0.0.1:${Stubs.PORT}/iptv/xmltv.php?username=demo&password=demo"
        val first = EpgRepository.loadEpg(repo, url, true)
        assertEquals(14, first.getValue("news.local").size)
        // The raw cache file's name comes from the URL's hashCode, so another URL would use other
        // files.
        val raw = File(ctx.cacheDir, "epg_${url.hashCode()}.cache")
        // The raw file starts with the gzip header bytes, so the download is stored still
        // compressed.
        assertEquals(listOf(0x1F, 0x8B), raw.readBytes().take(2).map { it.toInt() and 0xFF })
        // Both copies out of date: the server answers 304 to the stored ETag and the raw file is not fetched again.
        File(ctx.cacheDir, "epg_${url.hashCode()}.bin").setLastModified(1_000)
        // Setting both files' times far in the past makes them stale for the non-forced load
        // below.
        raw.setLastModified(1_000)
        assertEquals(first, EpgRepository.loadEpg(repo, url, false))
        // The unchanged time shows the raw file was not rewritten during revalidation.
        assertEquals(1_000L, raw.lastModified())
        // A forced refresh drops both copies, so it must fetch the whole file again rather than revalidate.
        assertEquals(first, EpgRepository.loadEpg(repo, url, true))
    }
}
