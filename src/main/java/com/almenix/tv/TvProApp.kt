package com.almenix.tv

import android.app.Application
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager

/**
 * Hilt application entry point and the Coil singleton image loader provider.
 */
@HiltAndroidApp
class TvProApp : Application() , ImageLoaderFactory {

    /**
     * Builds the application component on first use; ServiceComponentBuilderImpl is the
     * component supplier and needs this application as its context.
     */
    private val componentManager = ApplicationComponentManager(ServiceComponentBuilderImpl().also { it.context = this })

    val component: ApplicationComponentImpl
        get() = componentManager.generatedComponent() as ApplicationComponentImpl

    override fun onCreate() {
        super.onCreate()
        component.injectTvProApp(this)
    }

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
