package com.almenix.tv

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import app.cache.api.DiskCache
import coil.memory.MemoryCache
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt application entry point and the Coil singleton image loader provider.
 */
@HiltAndroidApp
class TvProApp : Application() , ImageLoaderFactory {

    /**
     * Memory and disk caches come from selectors 0 and 1, and crossfade lasts 100 ms.
     */
    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .memoryCache(AppDependencyProvider<MemoryCache>(this, 0))
            .diskCache(AppDependencyProvider<DiskCache>(this, 1))
            .crossfade(100)
            .build()
}
