/*
 * Holds one selectable color theme: a key, a display name and a color.
 */
package app.ui.settings

import androidx.compose.ui.graphics.Color

data class ColorThemePreset(val key: String, val name: String, val color: Color)
