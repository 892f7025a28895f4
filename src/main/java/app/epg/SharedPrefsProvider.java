/*
 * Opens one of two Android SharedPreferences files from the ProfileManager's context each time it
 * is invoked, picking the file by kind.
 */
package app.epg;

import factory.NodeFactory;

public final class SharedPrefsProvider implements NodeFactory {
    public final int kind;
    public final ProfileManager profileManager;

    @Override
    public final Object invoke() {
        // kind 0 opens tvpro_device and any other kind opens tvpro_settings; mode 0 is
        // Context.MODE_PRIVATE, so only this app can read the file.
        switch (this.kind) {
            case 0:
                return this.profileManager.context.getSharedPreferences("tvpro_device", 0);
            default:
                return this.profileManager.context.getSharedPreferences("tvpro_settings", 0);
        }
    }

    public SharedPrefsProvider(ProfileManager profileManager, int kind) {
        this.kind = kind;
        this.profileManager = profileManager;
    }
}
