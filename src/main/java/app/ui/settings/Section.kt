package app.ui.settings

/** The settings sections, in the order SettingsNav lists them. */
enum class Section { PLAYLISTS, EPG, GROUPS, APPEARANCE, PLAYER, RECORDINGS, PROFILES, ACCOUNT, ABOUT }

/** Group counts of one playlist, cached by the hidden-groups section. */
data class GroupsCacheEntry(
    val liveGroups: List<com.almenix.tv.data.db.GroupCount>,
    val movieGroups: List<com.almenix.tv.data.db.GroupCount>,
    val seriesGroups: List<com.almenix.tv.data.db.GroupCount>,
)

/** The kinds of playlist the add dialog offers. */
enum class PlaylistType { M3U, XTREAM, PORTAL }
