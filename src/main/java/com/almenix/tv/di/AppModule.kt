/*
 * Builds the app-wide singletons by hand: the database and its DAOs, one Moshi instance, one
 * OkHttp client carrying the device interceptor, and one Retrofit API per server, all sharing that
 * client. provideOkHttp must run before any API provider or key lookup, because it stores the
 * application context that those lookups read resources from.
 */
package com.almenix.tv.di

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import app.auth.DeviceAuthInterceptor
import app.epg.FlagHolder
import app.epg.StatusHolder
import com.almenix.tv.R
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.data.network.SportsApi
import com.almenix.tv.data.network.SyncApi
import com.almenix.tv.data.network.TmdbApi
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The application-scoped bindings SingletonProvider asks for. Server addresses and the TMDB key
 * are read from the hosts string resources when the HTTP client is built, which every API needs
 * first.
 */
object AppModule {
    /**
     * This only ever holds the application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var appContext: Context

    /**
     * Throws UninitializedPropertyAccessException if called before provideOkHttp has set
     * appContext.
     */
    private fun host(id: Int): String = appContext.getString(id)

    /**
     * These getters read the resource again on every access instead of caching it.
     */
    val tmdbApiKey: String get() = host(R.string.tmdb_api_key)
    val tmdbImageBaseUrl: String get() = host(R.string.tmdb_image_base_url)

    fun provideDatabase(context: Context): AppDatabase = AppDatabase.getInstance(context)

    fun provideMoshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @SuppressLint("HardwareIds")
    fun provideOkHttp(context: Context, flag: FlagHolder, status: StatusHolder, moshi: Moshi): OkHttpClient {
        // The context is set first because host() below, and every later API provider, read
        // resources through it.
        appContext = context.applicationContext
        // Uses the device's ANDROID_ID, or an empty string when the lookup returns null.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // Allows 15 s to connect and 30 s per read. These limits apply to all three APIs because
        // they share this client.
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(DeviceAuthInterceptor(deviceId, flag, moshi.adapter(GateErrorResponse::class.java), status,
                host(R.string.sync_base_url).toHttpUrl().host))
            .build()
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so every base URL resource needs
     * a trailing slash.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(MoshiConverterFactory.create(moshi)).build()

    fun provideSyncApi(client: OkHttpClient, moshi: Moshi): SyncApi =
        retrofit(host(R.string.sync_base_url), client, moshi).create(SyncApi::class.java)

    fun provideSportsApi(client: OkHttpClient, moshi: Moshi): SportsApi =
        retrofit(host(R.string.sports_base_url), client, moshi).create(SportsApi::class.java)

    fun provideTmdbApi(client: OkHttpClient, moshi: Moshi): TmdbApi =
        retrofit(host(R.string.tmdb_base_url), client, moshi).create(TmdbApi::class.java)

    /**
     * Each DAO comes from the single database instance passed in.
     */
    fun provideChannelDao(db: AppDatabase) = db.channelDao()
    fun providePlaylistDao(db: AppDatabase) = db.playlistDao()
    fun provideTmdbCacheDao(db: AppDatabase) = db.tmdbCacheDao()
    fun provideProfileDao(db: AppDatabase) = db.profileDao()
}
