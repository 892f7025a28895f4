/*
 * Builds int tables once, at class load, that give enum constants small case numbers starting at
 * 1, with 0 left for any constant not listed. Tables are filled for DataSource,
 * ImageView.ScaleType and Scale, but only the ScaleType table is kept in a field; the other two
 * stay local to the static block.
 */
package app.imageloader;

import android.widget.ImageView;

import imagedata.DataSource;
import imagesize.Scale;

/** Lookup tables mapping enum ordinals to switch case indices. */
public abstract class CacheScaleMapping {
    /**
     * Indexed by ScaleType.ordinal(): FIT_START gives 1, FIT_CENTER 2, FIT_END 3, CENTER_INSIDE 4,
     * and every other scale type gives 0.
     */
    public static final int[] scaleTypeMapping;

    static {
        int[] dataSourceMapping = new int[DataSource.values().length];
        try {
            dataSourceMapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            DataSource source = DataSource.MEMORY_CACHE;
            dataSourceMapping[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            DataSource source = DataSource.MEMORY_CACHE;
            dataSourceMapping[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            DataSource source = DataSource.MEMORY_CACHE;
            dataSourceMapping[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        int[] scaleTypes = new int[ImageView.ScaleType.values().length];
        try {
            // A NoSuchFieldError from a constant that is absent at runtime is swallowed, so that
            // slot stays 0 and the next entry is still filled.
            scaleTypes[ImageView.ScaleType.FIT_START.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            scaleTypes[ImageView.ScaleType.FIT_CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            scaleTypes[ImageView.ScaleType.FIT_END.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            scaleTypes[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        scaleTypeMapping = scaleTypes;
        int[] scaleMapping = new int[Scale.values().length];
        try {
            scaleMapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            Scale scale = Scale.FILL;
            scaleMapping[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
