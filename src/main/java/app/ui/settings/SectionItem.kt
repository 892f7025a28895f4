/*
 * Pairs a settings Section with the label and icon shown for it.
 */
package app.ui.settings

import androidx.compose.ui.graphics.vector.ImageVector

data class SectionItem(val section: Section, val label: String, val icon: ImageVector)
