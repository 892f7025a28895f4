package app.iptv.xtream

/** Logo, group, tvg-id and first stream URL of a playlist shell entry. */
data class ShellMeta(
    val logo: String?,
    val group: String?,
    val tvgId: String?,
    val firstUrl: String,
)
