package app.ui.settings

import androidx.compose.ui.input.key.KeyEvent

/** Key handler that lets every event pass through. */
val passKeyEvent: (KeyEvent) -> Boolean = { false }

/** Key handler that consumes every event. */
val consumeKeyEvent: (KeyEvent) -> Boolean = { true }
