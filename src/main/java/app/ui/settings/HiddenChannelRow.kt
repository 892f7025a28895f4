/*
 * Plain data holder of three strings, compared by all three values.
 */
package app.ui.settings

data class HiddenChannelRow(
    val groupName: String,
    val channelName: String,
    val streamUrl: String
)
