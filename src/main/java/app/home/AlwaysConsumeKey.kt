/*
 * A key handler that marks every key event as consumed.
 */
package app.home

import androidx.compose.ui.input.key.KeyEvent

val AlwaysConsumeKey: (KeyEvent) -> Boolean = { true }
