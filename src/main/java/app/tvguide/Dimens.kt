/*
 * Fixed dp sizes for the guide grid; ChannelColumnWidth aliases the column width.
 */
package app.tvguide

import androidx.compose.ui.unit.dp

/** Sizes of the EPG grid: channel column, row and time ruler. */
object Dimens {
    val channelColumnWidth = 220.dp
    val channelRowHeight = 64.dp
    val timeRulerHeight = 32.dp
}
