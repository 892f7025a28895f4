/*
 * The four categories that Channel.kind derives from a channel's type string.
 */
package com.almenix.tv.data.models

enum class ContentKind { LIVE, MOVIE, SERIES_SHELL, EPISODE }
