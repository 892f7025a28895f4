/*
 * Outcome of runImport: counts, session token, base URL and error text.
 */
package app.iptv.xtream

data class PortalResult(
    val liveCount: Int,
    val movieCount: Int,
    val seriesCount: Int,
    val token: String?,
    val baseUrl: String?,
    val error: String?
)
