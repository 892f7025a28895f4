package app.solvitix

/** The shell's tabs, in sidebar order. */
enum class ContentTab { HOME, LIVE, MOVIES, SERIES, SPORTS, RECORDINGS, SETTINGS }
