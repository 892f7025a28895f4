/*
 * Runs one of four suspend jobs chosen by kind, casting the untyped constructor slots to the types
 * that job needs. Which slot carries which value depends on kind, so callers must place arguments
 * to match the branch. Kinds 0 and 1 forward to SettingsViewModel jobs, kind 2 loads channels
 * through ChannelLoader, and any other kind refreshes the EPG selection.
 */
package app.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.iptv.loader.ChannelLoader
import app.iptv.registry.LoaderRegistry
import app.iptv.request.LoadOptions
import app.iptv.source.LoadedSource
import app.tvguide.setLoading
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.EpgEntry
import kotlinx.coroutines.flow.update
import kotlin.collections.getOrNull
import kotlin.jvm.internal.Ref

class ContentRowJob(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val input: Any?,
    private val fourth: Any?,
    private val extra: Any?,
    private val third: Any?,
    private val owner: Any?
) {
    /**
     * A slot holding the wrong type for the chosen kind fails with ClassCastException at its cast.
     */
    suspend fun run() = when (kind) {
        0 -> (owner as com.almenix.tv.ui.settings.SettingsViewModel).M3uImportJob(input as String, extra as String)
        1 -> (fourth as com.almenix.tv.ui.settings.SettingsViewModel).CredentialsUpdateJob(
            third as com.almenix.tv.data.models.Playlist, input as String, extra as String, owner as String
        )
        2 -> loadChannels(
            first as ChannelLoader,
            second as Ref.ObjectRef<*>,
            input as Ref.ObjectRef<*>,
            extra as d3.k_2,
            third,
            fourth as Ref.ObjectRef<*>,
            owner as r2.e_2
        )
        else -> refreshSelection(
            first as List<Channel>,
            second as List<EpgEntry>,
            input as MutableState<Boolean>,
            extra as MutableIntState,
            third as MutableIntState,
            fourth as MutableState<Channel?>,
            owner as MutableState<EpgEntry?>
        )
    }

    /**
     * Unwraps each Ref.ObjectRef's element and passes it with the other arguments to
     * ChannelLoader.load, returning that call's result.
     */
    private suspend fun loadChannels(loader: ChannelLoader, sourceRef: Ref.ObjectRef<*>, registryRef: Ref.ObjectRef<*>, request: d3.k_2, data: Any?, optionsRef: Ref.ObjectRef<*>, listener: r2.e_2): Any? {
        return ChannelLoader.load(loader, sourceRef.element as LoadedSource, registryRef.element as LoaderRegistry, request, data, optionsRef.element as LoadOptions, listener)
    }

    private suspend fun refreshSelection(channels: List<Channel>, epgCache: List<EpgEntry>, epgSheetState: MutableState<Boolean>, epgChannelIdx: MutableIntState, epgEntryIdx: MutableIntState, epgSelectedChannel: MutableState<Channel?>, epgSelectedEntry: MutableState<EpgEntry?>) {
        // Suspends 900 ms before setting loading and updating the selection; cancellation during
        // the wait skips both.
        kotlinx.coroutines.delay(900)
        setLoading(epgSheetState, true)
        // Out-of-range indices yield null: with 3 channels and index 5 nothing is assigned, while
        // a missing EPG entry still sets the selected entry to null.
        channels.getOrNull(epgChannelIdx.intValue)?.let { channel ->
            val entry = epgCache.getOrNull(epgEntryIdx.intValue)
            epgSelectedChannel.value = channel
            epgSelectedEntry.value = entry
        }
    }
}
