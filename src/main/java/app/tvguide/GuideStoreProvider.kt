/*
 * Lazily creates the one shared EpgFavoriteToggler with double-checked locking. Once an instance
 * exists, the profileManager passed to later calls is ignored.
 */
package app.tvguide

import app.epg.ProfileManager

class GuideStoreProvider {
    fun getStore(profileManager: ProfileManager): EpgFavoriteToggler =
        EpgFavoriteToggler.instance ?: synchronized(this) {
            EpgFavoriteToggler.instance ?: EpgFavoriteToggler(profileManager).also { EpgFavoriteToggler.instance = it }
        }
}
