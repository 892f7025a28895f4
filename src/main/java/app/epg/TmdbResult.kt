/*
 * Holds one title's metadata in read-only properties. Nullable fields may be absent, and equality
 * compares all twelve fields.
 */
package app.epg

data class TmdbResult(
    val id: Int,
    val title: String,
    val overview: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val genres: List<String>,
    val rating: Double,
    val year: String,
    val director: String?,
    val cast: List<String>,
    val runtime: Int?,
    val seasons: Int?,
)
