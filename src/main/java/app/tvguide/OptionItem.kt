/*
 * One row of the channel options menu: id picks the action, and catchup rows carry their EPG
 * entry.
 */
package app.tvguide

import com.almenix.tv.data.models.EpgEntry

data class OptionItem(val id: String, val label: String, val entry: EpgEntry? = null, val destructive: Boolean = false) {
    override fun toString() = "Action(id=$id, label=$label, entry=$entry, destructive=$destructive)"
}
