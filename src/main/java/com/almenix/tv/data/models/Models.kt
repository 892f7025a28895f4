/*
 * Derives a ContentKind from Channel.type by exact, case-sensitive match; "series" means an
 * episode.
 */
package com.almenix.tv.data.models

val Channel.kind: ContentKind get() = when (type) {
    "series_shell" -> ContentKind.SERIES_SHELL
    "series"       -> ContentKind.EPISODE
    "vod"          -> ContentKind.MOVIE
    else           -> ContentKind.LIVE
}
