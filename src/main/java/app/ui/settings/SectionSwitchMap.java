/*
 * Maps each SettingsSection ordinal to a switch case number. PLAYLISTS gets 1 and every other
 * section keeps the default 0, which a switch over the enum reads as no matching case.
 */
package app.ui.settings;

public abstract class SectionSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[SettingsSection.values().length];
        try {
            mapping[SettingsSection.PLAYLISTS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
