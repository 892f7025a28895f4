package com.almenix.tv.data.network

import android.app.Application
import android.net.Uri
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.test.core.app.ApplicationProvider
import com.almenix.tv.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Modifier
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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

/** Starts stubs/server.py and reaches each stand-in at the hosts setting (res/values/hosts.xml), on this run's port. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubServersTest {
    private lateinit var server: Process
    private lateinit var port: String
    private val http = OkHttpClient()

    @Before fun start() {
        server = ProcessBuilder("python3", "stubs/server.py", "--port", "0").redirectErrorStream(true).start()
        val line = server.inputStream.bufferedReader().readLine()
        port = Regex(":(\\d+)/").find(line.orEmpty())?.groupValues?.get(1) ?: error("stub server: $line")
    }

    @After fun stop() { server.destroy() }

    private fun host(id: Int) = ApplicationProvider.getApplicationContext<Application>().getString(id).replace(":8765/", ":$port/")

    private fun call(method: String, url: String, body: String? = null, token: String? = null, headers: Map<String, String> = emptyMap()) =
        http.newCall(Request.Builder().url(url).method(method, body?.toRequestBody())
            .apply { token?.let { header("Authorization", "Bearer $it") }; headers.forEach { (k, v) -> header(k, v) } }.build()).execute()

    private fun text(method: String, url: String, body: String? = null, token: String? = null, headers: Map<String, String> = emptyMap()) =
        call(method, url, body, token, headers).use { it.body.string() }

    private fun obj(method: String, url: String, body: String? = null, token: String? = null) = JSONObject(text(method, url, body, token))

    /** Stands in for Moshi's generated adapters, which the build does not make: fills a DTO's constructor from the JSON object. */
    private val dtoAdapters = JsonAdapter.Factory { type, _, moshi ->
        val raw = Types.getRawType(type)
        if (raw.getAnnotation(JsonClass::class.java) == null) return@Factory null
        val ctor = raw.constructors.filter { !it.isSynthetic }.maxBy { it.parameterCount }
        val names = raw.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.map { it.name }
        val adapters = ctor.genericParameterTypes.map { moshi.adapter<Any>(it) }
        object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any {
                val json = reader.readJsonValue() as Map<*, *>
                return ctor.newInstance(*Array(adapters.size) { adapters[it].fromJsonValue(json[names[it]]) })
            }
            override fun toJson(writer: JsonWriter, value: Any?) = throw UnsupportedOperationException()
        }
    }

    @Test fun sportsScheduleAndLiveScoresThroughSportsApi() = runBlocking {
        val api = Retrofit.Builder().baseUrl(host(R.string.sports_base_url)).callbackExecutor { it.run() }
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(dtoAdapters).build()))
            .build().create(SportsApi::class.java)
        assertEquals(setOf("scheduled", "live", "finished"), api.getSports().events!!.map { it.status!!.replace("halftime", "live") }.toSet())
        assertTrue(api.getLiveScores().events!!.all { it.scoreHome != null && it.status != "finished" })
    }

    @Test fun backEndKeepsWhatItIsSentAndStaysUnpaid() {
        val base = host(R.string.sync_base_url)
        val token = obj("POST", base + "auth/register", """{"email":"a@b.c","password":"pw","display_name":"A"}""").getString("token")
        assertEquals(401, call("GET", base + "devices", token = "wrong").code)

        val code = obj("POST", base + "auth/device-code", "").getString("code")
        assertEquals("pending", obj("POST", base + "auth/device-code/verify", """{"code":"$code"}""").getString("status"))
        assertEquals(200, call("POST", host(R.string.link_url), """{"code":"$code","email":"a@b.c","password":"pw"}""").code)
        assertEquals("verified", obj("POST", base + "auth/device-code/verify", """{"code":"$code"}""").getString("status"))

        val device = { id: String -> obj("POST", base + "devices/register", """{"device_id":"$id","device_name":"TV","device_type":"fire_tv"}""", token) }
        device("tv1")
        assertEquals("DEVICE_LIMIT_REACHED", device("tv2").optString("error"))
        assertFalse(obj("GET", base + "premium/status", token = token).getBoolean("is_premium"))
        assertTrue(obj("POST", base + "premium/checkout", """{"price_id":"${StripePrices.YEARLY}"}""", token).has("checkout_url"))
        assertFalse(obj("GET", base + "premium/status", token = token).getBoolean("is_premium"))
        call("POST", base + "_test/set-premium", """{"email":"a@b.c"}""").close()
        assertTrue(obj("GET", base + "premium/status", token = token).getBoolean("is_premium"))

        call("POST", base + "profiles", """{"profile_id":"p1","name":"Kids","is_kids":true}""", token).close()
        call("POST", base + "sync/p1", """{"profile_id":"p1","provider_key":"k","favorites":["u1"]}""", token).close()
        call("POST", base + "playlists", """[{"provider_key":"k","name":"Home","type":"m3u"}]""", token).close()
        assertEquals("Kids", JSONArray(text("GET", base + "profiles", token = token)).getJSONObject(0).getString("name"))
        assertEquals("u1", obj("GET", base + "sync/p1", token = token).getJSONArray("favorites").getString(0))
        assertEquals("Home", JSONArray(text("GET", base + "playlists", token = token)).getJSONObject(0).getString("name"))
    }

    @Test fun tmdbIptvProviderStreamAndQr() {
        val key = ApplicationProvider.getApplicationContext<Application>().getString(R.string.tmdb_api_key)
        val search = host(R.string.tmdb_base_url) + "search/movie?query=harbour"
        assertEquals(401, call("GET", search).code)
        assertEquals(101, obj("GET", "$search&api_key=$key").getJSONArray("results").getJSONObject(0).getInt("id"))

        val iptv = host(R.string.sync_base_url) + "iptv/"
        val xtream = iptv + "player_api.php?username=demo&password=demo"
        assertEquals(2, JSONArray(text("GET", "$xtream&action=get_live_streams")).length())
        val hour = SimpleDateFormat("yyyyMMddHH", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        assertTrue(text("GET", iptv + "xmltv.php?username=demo&password=demo").contains("start=\"${hour}0000 +0000\""))
        assertTrue(text("GET", iptv + "playlist.m3u").startsWith("#EXTM3U"))
        val mac = mapOf("Cookie" to "mac=00%3A1A%3A79%3A00%3A00%3A01")
        val portal = iptv + "portal/server/load.php?type=stb&action=handshake&JsHttpRequest=1-xml"
        assertTrue(JSONObject(text("GET", portal, headers = mac)).getJSONObject("js").getString("token").isNotBlank())

        val stream = call("GET", iptv + "live/demo/demo/1001.ts").use { it.body.bytes() }
        val input = { DefaultExtractorInput(ByteArrayDataSource(stream).apply { open(DataSpec(Uri.EMPTY)) }, 0, stream.size.toLong()) }
        assertTrue(DefaultExtractorsFactory().createExtractors().any { runCatching { it.sniff(input()) }.getOrDefault(false) })

        val qr = call("GET", host(R.string.qr_base_url) + "?size=200x200&data=" + Uri.encode(host(R.string.link_url))).use { it.body.bytes() }
        assertEquals("PNG", String(qr, 1, 3))
    }
}
