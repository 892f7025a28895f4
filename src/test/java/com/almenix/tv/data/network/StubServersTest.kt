/*
 * Starts a stub server on a free port before each test and drives the app's own clients against
 * it. host() reads a URL from resources and swaps the fixed ":8765/" for this run's port. api()
 * builds a Retrofit service on that host using AppModule's OkHttp client and Moshi converter,
 * while bytes() and text() fetch plain URLs through the same client. The tests cover the sports,
 * back-end and TMDB interfaces, the IPTV endpoints (Xtream, XMLTV, M3U, portal handshake and a
 * stream) and the QR image service.
 */
package com.almenix.tv.data.network

import android.app.Application
import android.net.Uri
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.test.core.app.ApplicationProvider
import app.epg.FlagHolder
import app.epg.StatusHolder
import com.almenix.tv.R
import com.almenix.tv.di.AppModule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Starts stubs/server.py and drives a request of each kind through the app's own clients (AppModule's Moshi and
 * OkHttp, the SyncApi/SportsApi/TmdbApi interfaces) at the hosts setting (res/values/hosts.xml), on this run's port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubServersTest {
    private lateinit var server: Process
    private lateinit var port: String
    private val ctx: Application get() = ApplicationProvider.getApplicationContext()
    private val flag = FlagHolder()
    private val moshi = AppModule.provideMoshi()
    /**
     * Built on first use, from the same flag and Moshi instance the APIs use.
     */
    private val http by lazy { AppModule.provideOkHttp(ctx, flag, StatusHolder(), moshi) }

    @Before fun start() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        val line = server.inputStream.bufferedReader().readLine()
        // The server's first line must contain ":<port>/", or the test fails with that line.
        port = Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error("stub server: $line")
    }

    @After fun stop() { server.destroy() }

    /**
     * Rewrites only the exact ":8765/" text; a URL without it is returned unchanged.
     */
    private fun host(id: Int) = ctx.getString(id).replace(":8765/", ":$port/")

    /**
     * Retrofit requires a base URL ending in "/", and the rewrite keeps it.
     */
    private fun <T> api(id: Int, type: Class<T>): T = Retrofit.Builder().baseUrl(host(id)).client(http)
        .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(type)

    /**
     * Makes a new call per fetch; use closes the response once the body has been read.
     */
    private fun bytes(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.body.bytes() }

    private fun text(url: String) = String(bytes(url))

    @Test fun sportsScheduleAndLiveScoresThroughSportsApi() = runBlocking {
        val api = api(R.string.sports_base_url, SportsApi::class.java)
        // Folds halftime into live, so the set must hold exactly scheduled, live and finished.
        assertEquals(setOf("scheduled", "live", "finished"), api.getSports().events!!.map { it.status!!.replace("halftime", "live") }.toSet())
        assertTrue(api.getLiveScores().events!!.all { it.scoreHome != null && it.status != "finished" })
    }

    @Test fun backEndThroughSyncApiStaysUnpaid() = runBlocking {
        val api = api(R.string.sync_base_url, SyncApi::class.java)
        // The token from register is sent with the Bearer prefix on each later call.
        val token = "Bearer " + api.register(RegisterRequest("a@b.c", "pw", "A")).token
        assertFalse(api.getPremiumStatus(token).isPremium)
        // Creating a checkout must return a URL without changing premium status, which is checked
        // before and after.
        assertTrue(api.createCheckout(token, CheckoutRequest(StripePrices.YEARLY)).checkoutUrl.isNotBlank())
        assertFalse(api.getPremiumStatus(token).isPremium)
    }

    @Test fun tmdbIptvProviderStreamAndQr() = runBlocking {
        val tmdb = api(R.string.tmdb_base_url, TmdbApi::class.java)
        assertEquals(101, tmdb.searchMovie("harbour", ctx.getString(R.string.tmdb_api_key)).results.first().id)

        val iptv = host(R.string.sync_base_url) + "iptv/"
        val xtream = iptv + "player_api.php?username=demo&password=demo"
        assertEquals(4, JSONArray(text("$xtream&action=get_live_streams")).length())
        // The current hour in UTC, formatted as yyyyMMddHH. The guide must contain a programme
        // starting at that hour with minutes and seconds at zero.
        val hour = SimpleDateFormat("yyyyMMddHH", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        assertTrue(text(iptv + "xmltv.php?username=demo&password=demo").contains("start=\"${hour}0000 +0000\""))
        assertTrue(text(iptv + "playlist.m3u").startsWith("#EXTM3U"))
        val portal = iptv + "portal/server/load.php?type=stb&action=handshake&JsHttpRequest=1-xml"
        val handshake = http.newCall(Request.Builder().url(portal).header("Cookie", "mac=00%3A1A%3A79%3A00%3A00%3A01").build()).execute()
        // The handshake reply must hold a non-blank token under js.
        assertTrue(JSONObject(handshake.use { it.body.string() }).getJSONObject("js").getString("token").isNotBlank())

        // Its first 64 KiB: the hour-long stream comes paced, as a live channel does.
        val stream = http.newCall(Request.Builder().url(iptv + "live/demo/demo/1001.ts").header("Range", "bytes=0-65535").build()).execute().use { it.body.bytes() }
        // A factory, because each sniff reads from the start and consumes its input.
        val input = { DefaultExtractorInput(ByteArrayDataSource(stream).apply { open(DataSpec(Uri.EMPTY)) }, 0, stream.size.toLong()) }
        // Passes if any of media3's default extractors recognises the first 64 KiB as its
        // container.
        assertTrue(DefaultExtractorsFactory().createExtractors().any { runCatching { it.sniff(input()) }.getOrDefault(false) })

        val qr = bytes(host(R.string.qr_base_url) + "?size=200x200&data=" + Uri.encode(host(R.string.link_url)))
        // A PNG file starts with one byte followed by the letters PNG, so offsets 1 to 3 are
        // compared.
        assertEquals("PNG", String(qr, 1, 3))
    }
}
