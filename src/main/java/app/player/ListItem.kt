/*
 * Holds an optional EpgEntry and optional day-header text, both null by default.
 */
package app.player

import com.almenix.tv.data.models.EpgEntry

data class ListItem(
    val entry: EpgEntry? = null,
    val dayHeader: String? = null,
)
