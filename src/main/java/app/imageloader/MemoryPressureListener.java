/*
 * Links an ArtworkLoader to system memory callbacks and to a network observer while holding the
 * loader only weakly. Each callback first looks the loader up, and once the loader has been
 * collected it calls shutdown instead of acting. Every method is synchronized on the instance, so
 * shutdown cannot interleave with observer creation or trimming.
 */
package app.imageloader;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import app.imagecache.ImageCache;
import connectivity.NetworkObserver;
import connectivity.NetworkObservers;
import loader.ArtworkLoader;

import java.lang.ref.WeakReference;

/**
 * Trims the loader's memory cache on memory pressure and releases its resources once the loader
 * has been garbage collected.
 */
public final class MemoryPressureListener
        implements ComponentCallbacks2, NetworkObserver.Listener {
    /**
     * A weak reference lets the loader be collected even while the context still holds this
     * listener as registered component callbacks.
     */
    public final WeakReference<ArtworkLoader> callbackRef;
    public NetworkObserver networkObserver;
    public Context context;
    public boolean isShutdown;
    public boolean isOnline;

    public MemoryPressureListener(ArtworkLoader callback) {
        this.callbackRef = new WeakReference<>(callback);
        // Counts as online until an observer reports otherwise.
        this.isOnline = true;
    }

    public final synchronized void updateNetworkObserver() {
        // Shut down if the loader has been garbage collected.
        ArtworkLoader callback = callbackRef.get();
        if (callback != null) {
            // Register the network observer if it doesn't already exist.
            if (networkObserver == null) {
                NetworkObserver observer;
                // The observer is created at most once. When the loader's options disable
                // networking, an m_2 instance is used in place of NetworkObservers.create.
                if (callback.options.networkEnabled) {
                    observer = NetworkObservers.create(callback.context, this);
                } else {
                    observer = new androidx.core.app.m_2(16);
                }
                networkObserver = observer;
                isOnline = observer.isOnline();
            }
        } else {
            shutdown();
        }
    }

    public final synchronized void shutdown() {
        // Unregister components and release resources.
        if (!isShutdown) {
            isShutdown = true;

            if (context != null) {
                context.unregisterComponentCallbacks(this);
            }
            if (networkObserver != null) {
                networkObserver.shutdown();
            }

            callbackRef.clear();
        }
    }

    @Override
    public final synchronized void onConfigurationChanged(Configuration newConfig) {
        ArtworkLoader callback = callbackRef.get();
        if (callback == null) {
            shutdown();
        }
    }

    @Override
    public final synchronized void onLowMemory() {
        onTrimMemory(TRIM_MEMORY_COMPLETE);
    }

    @Override
    public final synchronized void onTrimMemory(int level) {
        ArtworkLoader callback = callbackRef.get();
        if (callback != null) {
            // Trim the memory cache.
            ImageCache cache = (ImageCache) callback.memoryCache.getValue();
            // A null cache value is skipped. onLowMemory routes here with TRIM_MEMORY_COMPLETE.
            if (cache != null) cache.trimMemory(level);
        } else {
            shutdown();
        }
    }
}
