/*
 * Holds fixed loader settings, each set once in the no-argument constructor: memory cache, network
 * and disk cache are all on, the decode pool size is 4, and the policy is
 * DecodePolicy.RESPECT_PERFORMANCE.
 */
package app.imageloader;

import imagedata.DecodePolicy;

/**
 * Loader-wide options with their default values.
 */
public final class ImageRequestOptions {
    public final boolean memoryCache;

    public final boolean networkEnabled;

    public final boolean diskCache;

    public final int maximumDecodePoolSize;

    public final DecodePolicy precision;

    public ImageRequestOptions() {
        DecodePolicy policy = DecodePolicy.RESPECT_PERFORMANCE;
        memoryCache = true;
        networkEnabled = true;
        diskCache = true;
        maximumDecodePoolSize = 4;
        precision = policy;
    }
}
