package app.imageloader;

/**
 * Holder of the shared default {@link LoaderConfig}.
 */
public abstract class DefaultLoaderHolder {

    /**
     * Every holder shares this single instance.
     */
    public static final LoaderConfig defaultOptions = LoaderConfig.DEFAULT;
}
