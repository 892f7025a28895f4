/*
 * Holds a playlist's provider key and display name as a value type.
 */
package app.solvitix

data class PlaylistInfo(val providerKey: String, val name: String)
