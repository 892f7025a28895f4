/*
 * One playlist episode, grouped under its series title for the series file.
 */
package app.iptv.xtream

data class M3uEpisode(
    val name: String,
    val url: String,
    val logo: String?,
    val season: String?,
    val episode: String?,
)
