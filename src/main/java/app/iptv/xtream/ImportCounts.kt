package app.iptv.xtream

/** Rows written by one import, per content type. */
data class ImportCounts(val liveCount: Int, val movieCount: Int, val seriesCount: Int)
