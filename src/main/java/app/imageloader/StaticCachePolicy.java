package app.imageloader;

import imagesize.ImageSize;

/** Policy that answers every query with the same fixed flag. */
public final class StaticCachePolicy implements TvGuideUiState {
    public final boolean enabled;

    /**
     * The same flag answers both queries for every request.
     */
    public StaticCachePolicy(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final boolean isCacheable(ImageSize request) {
        return enabled;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }
}
