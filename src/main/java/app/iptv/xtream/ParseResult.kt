/*
 * Totals from one parse run; seriesCount counts distinct series titles.
 */
package app.iptv.xtream

data class ParseResult(
    val total: Int,
    val liveCount: Int,
    val movieCount: Int,
    val seriesCount: Int,
    val seriesEpisodes: Int,
    val epgUrl: String?,
)
