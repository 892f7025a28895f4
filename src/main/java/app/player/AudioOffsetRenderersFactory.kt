/*
 * Replaces the default renderers' audio sink with a forwarding one that changes only the position
 * it reports.
 */
package app.player

import android.content.Context
import android.content.SharedPreferences
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.ForwardingAudioSink

/**
 * Renderers whose audio clock runs "audio_offset_ms" (written by [AudioOffsetUpdater]) ahead, so the
 * picture is shown that much earlier against the sound: a positive offset delays the audio, a
 * negative one advances it. The setting is read on every clock reading, so a change acts at once.
 */
class AudioOffsetRenderersFactory(context: Context, private val prefs: SharedPreferences) : DefaultRenderersFactory(context) {
    /**
     * A null sink from the parent stays null.
     */
    override fun buildAudioSink(context: Context, enableFloatOutput: Boolean, enableAudioTrackPlaybackParams: Boolean): AudioSink? =
        super.buildAudioSink(context, enableFloatOutput, enableAudioTrackPlaybackParams)?.let { sink ->
            object : ForwardingAudioSink(sink) {
                override fun getCurrentPositionUs(sourceEnded: Boolean): Long {
                    val positionUs = super.getCurrentPositionUs(sourceEnded)
                    // The not-set marker is passed through unshifted, so it keeps its meaning.
                    if (positionUs == AudioSink.CURRENT_POSITION_NOT_SET) return positionUs
                    // Milliseconds are converted to microseconds and the result is clamped at
                    // zero, so an offset of -500 at 200_000 µs reports 0 instead of -300_000.
                    return (positionUs + prefs.getLong("audio_offset_ms", 0L) * 1000L).coerceAtLeast(0L)
                }
            }
        }
}
