package app.tvguide

import com.almenix.tv.data.models.EpgEntry

/** One entry of the channel options popup; [entry] is set for a catch-up programme. */
data class ChannelMenuOption(val key: String, val label: String, val entry: EpgEntry? = null, val isDestructive: Boolean = false)

/** One entry of the programme details popup. */
data class ProgramMenuOption(val key: String, val label: String)
