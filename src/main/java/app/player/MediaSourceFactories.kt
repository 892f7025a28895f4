/*
 * Picks a media source factory from a format tag matched exactly against lowercase "hls" and "ts";
 * any other value falls back to the default factory.
 */
package app.player

import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSourceFactory
import androidx.media3.exoplayer.source.ProgressiveMediaSource

internal fun createMediaSourceFactory(
    urlLower: String,
    dataSourceFactory: DefaultHttpDataSource.Factory,
    defaultDataSourceFactory: DataSource.Factory,
): MediaSourceFactory = when {
    urlLower == "hls" -> HlsMediaSource
        .Factory(dataSourceFactory)
        .setExtractorFactory(DefaultHlsExtractorFactory(0, true))
        .setAllowChunklessPreparation(false)

    // Transport streams are read progressively over the HTTP factory.
    urlLower == "ts" -> ProgressiveMediaSource
        .Factory(dataSourceFactory)

    else -> DefaultMediaSourceFactory(defaultDataSourceFactory)
}
