package app.ui.settings

/** One button of EpgButtonRow: its label, whether it can be pressed, and what it does. */
data class ActionButton(val label: String, val enabled: Boolean = true, val onClick: () -> Unit)
