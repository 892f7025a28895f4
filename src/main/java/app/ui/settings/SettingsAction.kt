/*
 * Holds a button's label, accent and enabled flags, and click action.
 */
package app.ui.settings

data class EpgBtnSpec(val label: String, val accent: Boolean, val enabled: Boolean, val onClick: () -> Unit)
