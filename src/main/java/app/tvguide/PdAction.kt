/*
 * A menu action whose id GuideKeyHandler matches when Enter is pressed.
 */
package app.tvguide

data class PdAction(val id: String, val label: String)
