/*
 * Implements a three-argument composable body whose `kind`, fixed by the chosen constructor, picks
 * one of two layouts: 0 shows the catchup panel for a channel, and any other kind shows a poster
 * rail of recently added home items. Each branch keeps its derived values and callbacks in the
 * composer's remembered slots inside replace groups. It rebuilds them only when their keys change,
 * then passes them to the panel or rail composable. Trace start and end calls wrap each branch
 * only while tracing is active.
 */
package app.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.home.HomeState
import app.home.PosterRailKt
import app.solvitix.ContentTab
import com.almenix.tv.data.models.Channel
import com.almenix.tv.ui.player.PlayerViewModel

/**
 * The fields are untyped so both layouts fit one class, and what each holds depends on kind; the
 * casts in invoke throw ClassCastException if a field holds another type.
 */
class ComposeContentLambda private constructor(
    private val kind: Int,
    private val subject: Any,
    private val owner: Any,
    private val callback: Function1<*, *>
) : Function3<Any, Composer, Int, Unit> {

    constructor(channel: Channel, viewModel: PlayerViewModel, onPlay: Function1<*, *>) :
        this(0, channel, viewModel, onPlay)

    /**
     * Kind 1 stores its arguments in a different order: subject is the home state, owner the rail
     * action, and callback the item tap handler passed to PosterRail.
     */
    constructor(onItemTap: Function1<*, *>, homeState: State<*>, onRailAction: Function1<*, *>) :
        this(1, homeState, onRailAction, onItemTap)

    override operator fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // scope = AnimatedVisibilityScope
                val viewModel = owner as PlayerViewModel
                val currentChannel = subject as Channel
                if (isTraceInProgress()) {
                    traceEventStart(
                        -677186872, changed, -1,
                        "com.almenix.tv.ui.player.CatchupPanelLayer.<anonymous> (PlayerLayers.kt:436)"
                    )
                }
                val channelId = currentChannel.id
                composer.startReplaceGroup(-1516570128)
                val idChanged = composer.changed(channelId)
                var entries = composer.rememberedValue()
                // Catchup entries are fetched again only when the channel id differs from the last
                // composition or nothing is remembered yet, so recompositions for the same channel
                // reuse the list.
                if (idChanged || entries === Composer.Empty) {
                    entries = viewModel.getCatchupEntries(currentChannel)
                    composer.updateRememberedValue(entries)
                }
                val replayEntries = entries as List<*>
                composer.endReplaceGroup()
                val channelName = currentChannel.name
                composer.startReplaceGroup(-1516564067)
                // The non-short-circuit `or` calls every changed check so each key's slot stays in
                // step; the action is rebuilt if the view model, the channel or the play callback
                // changed.
                val playInvalid = composer.changedInstance(viewModel) or composer.changedInstance(currentChannel) or
                    composer.changed(callback)
                var playAction = composer.rememberedValue()
                if (playInvalid || playAction === Composer.Empty) {
                    playAction = ChannelActionLambda(viewModel, currentChannel, callback, 1)
                    composer.updateRememberedValue(playAction)
                }
                val onXtreamPlay = playAction as Function1<Channel, Unit>
                composer.endReplaceGroup()
                composer.startReplaceGroup(-1516556877)
                val closeInvalid = composer.changedInstance(viewModel)
                var closeAction = composer.rememberedValue()
                if (closeInvalid || closeAction === Composer.Empty) {
                    closeAction = LimitAction(viewModel, 10)
                    composer.updateRememberedValue(closeAction)
                }
                val onClose = closeAction as Function0<Unit>
                composer.endReplaceGroup()
                CatchupPanelKt.catchupPanel(channelName, replayEntries, onXtreamPlay, onClose, composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            else -> {
                // scope = LazyItemScope
                val onRailAction = owner as Function1<*, *>
                val homeState = subject as State<*>
                // When the change flags have bit 4 set and bit 0 clear and the composer allows
                // skipping, the whole rail is skipped and its earlier output is kept.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -469933059, changed, -1,
                            "com.almenix.tv.ui.home.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:192)"
                        )
                    }
                    val label = (homeState.value as HomeState).recentlyAddedLabel
                    val items = (homeState.value as HomeState).recentlyAdded
                    val tmdbData = (homeState.value as HomeState).tmdbData
                    composer.startReplaceGroup(2058302783)
                    val tapInvalid = composer.changed(homeState) or composer.changed(onRailAction)
                    var tapAction = composer.rememberedValue()
                    if (tapInvalid || tapAction === Composer.Empty) {
                        // The lambda reads homeState when tapped, not when composed: a first
                        // spotlight item of type "series" or "series_shell" sends SERIES, and
                        // anything else sends MOVIES, including an empty spotlight where type is
                        // null.
                        tapAction = {
                            val type = (homeState.value as HomeState).spotlight.firstOrNull()?.type
                            (onRailAction as Function1<Any?, Any?>).invoke(
                                if (type != "series" && type != "series_shell") ContentTab.MOVIES else ContentTab.SERIES
                            )
                        }
                        composer.updateRememberedValue(tapAction)
                    }
                    val onTap = tapAction as Function0<Unit>
                    composer.endReplaceGroup()
                    PosterRailKt.PosterRail(label, items, tmdbData, callback, onTap, composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                }
            }
        }
    }
}
