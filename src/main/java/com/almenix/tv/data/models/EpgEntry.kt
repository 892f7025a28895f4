/*
 * One guide programme for a channel key, timed in epoch milliseconds.
 */
package com.almenix.tv.data.models

data class EpgEntry(
    val channelKey: String,
    val start: Long,
    val end: Long,
    val title: String,
    val description: String? = null
) {
    /**
     * Truncates, so 90000 ms gives 1 minute.
     */
    val durationMinutes: Int
        get() = ((end - start) / 60000).toInt()

    fun isNow(): Boolean {
        val now = System.currentTimeMillis()
        // Inclusive at both ends.
        return now in start..end
    }
}
