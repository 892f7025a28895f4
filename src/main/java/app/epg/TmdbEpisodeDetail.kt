/*
 * Holds one episode's number, title, summary, still image URL and runtime.
 */
package app.epg

data class TmdbEpisodeDetail(
    val episodeNumber: Int,
    val name: String,
    val overview: String?,
    val stillUrl: String?,
    val runtime: Int?
)
