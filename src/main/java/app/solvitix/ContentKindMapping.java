/*
 * Builds a table, once at class load, from ContentKind ordinal to a small case number, so that a
 * switch can branch on plain ints.
 */
package app.solvitix;

import com.almenix.tv.data.models.ContentKind;

// Ordinal lookup table used by switches over ContentKind.
public abstract class ContentKindMapping {
    public static final int[] $SwitchMap$com$tvpro$tv$data$models$ContentKind;

    static {
        // The table is sized by the current enum, so every ordinal indexes safely. Kinds not set
        // below keep 0, which matches no case label.
        int[] mapping = new int[ContentKind.values().length];
        // Each entry is guarded on its own. If a constant is missing at run time, NoSuchFieldError
        // skips just that entry and the rest still fill.
        try {
            mapping[ContentKind.MOVIE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[ContentKind.SERIES_SHELL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            mapping[ContentKind.EPISODE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$tvpro$tv$data$models$ContentKind = mapping;
    }
}
