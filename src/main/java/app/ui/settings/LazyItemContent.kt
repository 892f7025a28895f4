/*
 * Supplies item content for several lazy lists through one four-argument function whose branch is
 * picked by kind: 0 group toggles, 1 hidden channel rows, 2 sport events, 3 episodes, 4 posters, 5
 * channel cards, and 6 or any other value channel cards backed by a State list. Each call takes
 * the item scope, an index into items, the Composer and a changed-flag int, skips when allowed,
 * and otherwise reads items[index], remembers its click lambdas keyed on their inputs and emits
 * one composable. The untyped fields extra, data and callback mean different things per kind and
 * are cast back in each branch, unchecked at compile time.
 */
package app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.SportEvent
import search.overlay.ChannelActionLambda
import search.overlay.ChannelClickAction
import ui.channels.HiddenChannelAction
import ui.detail.DetailState
import ui.detail.EpisodeRow
import ui.overlay.ChannelSelectAction
import ui.sports.EventCardCompact
import ui.sports.SportEventAction
import app.backtotop.ChannelCard
import app.backtotop.PosterCard
import app.epg.ChannelViewState

/** Lazy list item content; [kind] selects which list the item is drawn for. */
class LazyItemContent private constructor(
    val kind: Int,
    val items: List<*>,
    val focusRequester: FocusRequester?,
    val extra: Any?,
    val data: Any?,
    val callback: Any?
) : (Any?, Any?, Any?, Any?) -> Any {

    /** Channel cards whose click action also reads the channel list state. */
    constructor(
        items: List<*>,
        focusRequester: FocusRequester?,
        extra: (Channel, List<Channel>) -> Unit,
        data: State<List<Channel>>,
        callback: (Channel) -> Unit
    ) : this(
        6, items, focusRequester, extra, data, callback
    )

    /** Channel cards whose click action gets the whole channel list. */
    constructor(
        items: List<*>,
        focusRequester: FocusRequester?,
        data: (Channel, List<Channel>) -> Unit,
        extra: List<Channel>,
        callback: (Channel) -> Unit
    ) : this(
        5, items, focusRequester, extra, data, callback
    )

    /** Group toggles (kind 0) and hidden channel rows (kind 1). */
    constructor(
        items: List<*>,
        extra: Any?,
        data: Any?,
        callback: Function<*>,
        focusRequester: FocusRequester?,
        kind: Int
    ) : this(
        kind, items, focusRequester, extra, data, callback
    )

    /** Poster cards with their view state. */
    constructor(
        items: List<*>,
        extra: Map<String, ChannelViewState>,
        focusRequester: FocusRequester?,
        data: MutableState<*>,
        callback: MutableState<*>
    ) : this(
        4, items, focusRequester, extra, data, callback
    )

    /** Sport event cards. */
    constructor(
        items: List<*>,
        data: Set<String>,
        callback: (SportEvent) -> Unit,
        extra: (SportEvent) -> Unit,
        focusRequester: FocusRequester?
    ) : this(
        2, items, focusRequester, extra, data, callback
    )

    /** Episode rows of the detail screen. */
    constructor(
        items: List<*>,
        extra: DetailState,
        focusRequester: FocusRequester?,
        callback: (Channel) -> Unit,
        data: (Channel) -> Unit
    ) : this(
        3, items, focusRequester, extra, data, callback
    )

    /**
     * Receives (scope, index, composer, changed flags) and always returns Unit; the scope is only
     * compared for change in every branch, never used for layout.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        when (kind) {
            0 -> {
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                val onToggleGroup = callback as (String) -> Unit
                // A zero slot means the caller supplied no change info for that argument, so the
                // composer is asked directly: 0x4 marks the scope changed and 0x2 the same, and
                // 0x20 and 0x10 do the same for index. Slots the caller already set are kept as
                // given.
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                // parametersChanged is false only when the bits under 0x93 equal exactly 0x92, and
                // the low bit 0x1 is passed as flags. Example: a caller passing 0 with both
                // arguments unchanged ends with 0x12, masked 0x12, not 0x92, so the body runs;
                // otherwise the else branch skips.
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    // Trace markers are emitted only while tracing is on, and the end call below
                    // must stay paired with this start.
                    if (isTraceInProgress()) {
                        traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
                    }
                    // Items here are map entries from a group key to an Int, destructured into key
                    // and value; an index past items.size throws.
                    val (groupKey, remote) = items[index] as Map.Entry<String, Int>
                    composer.startReplaceGroup(-2112387933)
                    // Focus goes to the row whose key equals the first key of extra, not
                    // necessarily index 0 of items; with an empty extra the key is compared to
                    // null, which a String key never equals, so no row gets focus.
                    val isFirstItem = groupKey == (extra as List<Map.Entry<String, Int>>).firstOrNull()?.key
                    // Hidden state is a set lookup by key, so duplicate keys in items show the
                    // same state.
                    val isHidden = groupKey in (data as Set<String>)
                    composer.startReplaceGroup(-1869248045)
                    val dirty0 = composer.changed(onToggleGroup)
                    val dirty1 = composer.changed(groupKey)
                    // rememberedValue returns Composer.Empty the first time this slot is composed;
                    // the lambda is rebuilt only when the callback or the key changes, so the row
                    // keeps the same instance across recompositions. These calls must stay in this
                    // order inside their replace group, because remembered slots are matched by
                    // position.
                    var action = composer.rememberedValue()
                    if (dirty0 or dirty1 || action == Composer.Empty) {
                        action = GroupSelection(0, groupKey, onToggleGroup)
                        composer.updateRememberedValue(action)
                    }
                    val action2 = action as () -> Unit
                    composer.endReplaceGroup()
                    GroupToggleRow(
                        remote,
                        0,
                        composer,
                        if (isFirstItem) focusRequester else null,
                        groupKey,
                        action2,
                        isHidden
                    )
                    // Closes the outer replace group opened for this item; every start in the
                    // branch must meet its end before tracing stops.
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When skipping, the composer keeps the item's previous output; nothing in the
                    // branch is read or recomputed.
                    composer.skipToGroupEnd()
                }
                // The function type returns Any, so each branch returns Unit explicitly.
                return Unit
            }

            1 -> {
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                // In this kind data holds the row binding and extra the row to highlight, which
                // may be null, while callback is cast straight to a no-argument lambda and passed
                // without remember.
                val binding = data as (HiddenChannelRow, Boolean) -> Unit
                val toggleEntries = extra as HiddenChannelRow?
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
                    }
                    val item = items[index] as HiddenChannelRow
                    composer.startReplaceGroup(440484813)
                    // A row is highlighted and gets the focus requester only when both its
                    // streamUrl and groupName equal those of extra; every other row gets false and
                    // a null requester.
                    val showLabel = item.streamUrl == toggleEntries?.streamUrl && item.groupName == toggleEntries!!.groupName
                    composer.startReplaceGroup(-1509802877)
                    val dirty0 = composer.changed(binding)
                    // changed compares by equality, so an equal but new HiddenChannelRow keeps the
                    // cached action; kinds 2 to 6 use changedInstance for the item's action, which
                    // compares by reference.
                    val dirty1 = composer.changed(item)
                    var action = composer.rememberedValue()
                    if (dirty0 or dirty1 || action == Composer.Empty) {
                        action = HiddenChannelAction(2, binding, false, item)
                        composer.updateRememberedValue(action)
                    }
                    val action2 = action as () -> Unit
                    composer.endReplaceGroup()
                    HiddenChannelRowItem(
                        item,
                        showLabel,
                        action2,
                        callback as () -> Unit,
                        if (showLabel) focusRequester else null,
                        composer,
                        0
                    )
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                // Here extra and callback are both event handlers: callback feeds the first card
                // action and extra the second, each wrapped together with the event.
                val onToggleShortcutOverlay = extra as (SportEvent) -> Unit
                val onToggleGroup = callback as (SportEvent) -> Unit
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
                    }
                    val event = items[index] as SportEvent
                    composer.startReplaceGroup(959306161)
                    // Selection is membership of the event id in data, a Set of ids.
                    val isSelected = event.id in (data as Set<String>)
                    composer.startReplaceGroup(-2047258712)
                    val dirty0 = composer.changed(onToggleGroup)
                    // changedInstance compares by reference, so a fresh but equal SportEvent
                    // object rebuilds both actions.
                    val dirty1 = composer.changedInstance(event)
                    var action = composer.rememberedValue()
                    if (dirty0 or dirty1 || action == Composer.Empty) {
                        // The two actions differ only in handler and the trailing 0 or 1 given to
                        // SportEventAction; each sits in its own replace group so the two
                        // remembered slots stay apart.
                        action = SportEventAction(onToggleGroup, event, 0)
                        composer.updateRememberedValue(action)
                    }
                    val action2 = action as () -> Unit
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-2047256222)
                    val dirty2 = composer.changed(onToggleShortcutOverlay)
                    val dirty3 = composer.changedInstance(event)
                    var action3 = composer.rememberedValue()
                    if (dirty2 or dirty3 || action3 == Composer.Empty) {
                        action3 = SportEventAction(onToggleShortcutOverlay, event, 1)
                        composer.updateRememberedValue(action3)
                    }
                    val action4 = action3 as () -> Unit
                    composer.endReplaceGroup()
                    // Only index 0 gets focusRequester, so focus lands on the first card; an empty
                    // list composes nothing.
                    EventCardCompact(
                        event,
                        isSelected,
                        action2,
                        action4,
                        if (index == 0) focusRequester else null,
                        composer,
                        0,
                        0
                    )
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                // data becomes detail and callback becomes onBackAction; onBackAction feeds the
                // first EpisodeRow action and detail the second.
                val detail = data as (Channel) -> Unit
                val onBackAction = callback as (Channel) -> Unit
                val state = extra as DetailState
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
                    }
                    val episode = items[index] as Channel
                    composer.startReplaceGroup(1277291112)
                    // Resume position is looked up by streamUrl and defaults to 0 when absent.
                    val resumeSeconds = state.resumePositions[episode.streamUrl] ?: 0L
                    val epgId = episode.epgId
                    composer.startReplaceGroup(41205810)
                    // The episode number is cached on epgId and name only; index is not a key, so
                    // a number that fell back to the position is kept while those two stay equal,
                    // even if the row moves.
                    val dirty0 = composer.changed(epgId)
                    val dirty1 = composer.changed(episode.name)
                    var key = composer.rememberedValue()
                    if (dirty0 or dirty1 || key == Composer.Empty) {
                        // Episode number from "S01E02", "1x02" or "ep 2"; falls back to the list position
                        val effectiveEpgId = episode.epgId ?: episode.name
                        // Text searched is epgId when present, otherwise name. The first pattern
                        // takes s or S, 1–2 digits, optional spaces, e or E, then 1–3 digits:
                        // 'Show S01E05' gives 5 and 'S1 E3' gives 3.
                        val matchResult = Regex("[sS]\\d{1,2}\\s*[eE](\\d{1,3})").find(effectiveEpgId)
                        val key2 = matchResult?.groupValues?.get(1)?.toIntOrNull() ?: run {
                            // Second pattern: 1–2 digits, a lowercase x and 1–3 digits with
                            // optional spaces, so '2x07' and '2 x 7' both give 7, while '2X07'
                            // does not match here.
                            val matchResult2 = Regex("\\d{1,2}\\s*x\\s*(\\d{1,3})").find(effectiveEpgId)
                            matchResult2?.groupValues?.get(1)?.toIntOrNull() ?: run {
                                // Third pattern is case-insensitive and needs word boundaries:
                                // 'Episode 12' gives 12 and 'EP3' gives 3, but 'deep2' does not
                                // match. Its digit count is unbounded, so a number too large for
                                // Int makes toIntOrNull null and falls through to the position.
                                val matchResult3 = Regex("\\b(?:ep|episode)\\s*(\\d+)\\b", RegexOption.IGNORE_CASE).find(effectiveEpgId)
                                // With no match the number is the 1-based position: index 4 gives
                                // 5.
                                matchResult3?.groupValues?.get(1)?.toIntOrNull() ?: (index + 1)
                            }
                        }
                        composer.updateRememberedValue(key2)
                        key = key2
                    }
                    val epNum = key as Int
                    composer.endReplaceGroup()
                    // Metadata is looked up by the parsed episode number rather than the row
                    // position.
                    val tmdbEp = state.tmdbEpisodes[epNum]
                    val requester = if (index == 0) focusRequester else null
                    composer.startReplaceGroup(41242583)
                    val dirty2 = composer.changed(onBackAction)
                    val dirty3 = composer.changedInstance(episode)
                    var action = composer.rememberedValue()
                    if (dirty2 or dirty3 || action == Composer.Empty) {
                        // Both episode actions wrap the episode with a different handler and
                        // trailing tag, 1 with callback and 2 with data, each remembered
                        // separately and rebuilt when its handler or the episode instance changes.
                        action = ChannelSelectAction(onBackAction, episode, 1)
                        composer.updateRememberedValue(action)
                    }
                    val action2 = action as () -> Unit
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(41245184)
                    val dirty4 = composer.changed(detail)
                    val dirty5 = composer.changedInstance(episode)
                    var action3 = composer.rememberedValue()
                    if (dirty4 or dirty5 || action3 == Composer.Empty) {
                        action3 = ChannelSelectAction(detail, episode, 2)
                        composer.updateRememberedValue(action3)
                    }
                    val action4 = action3 as () -> Unit
                    composer.endReplaceGroup()
                    EpisodeRow(
                        episode,
                        resumeSeconds,
                        tmdbEp,
                        requester,
                        action2,
                        action4,
                        composer,
                        0
                    )
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
                    }
                    val item = items[index] as Channel
                    composer.startReplaceGroup(819486278)
                    // Poster view state is keyed by channel id; a channel missing from the map
                    // passes null.
                    val channelState = (extra as Map<String, ChannelViewState>)[item.id]
                    val requester = if (index == 0) focusRequester else null
                    composer.startReplaceGroup(-112108603)
                    // This action is keyed only on the channel instance; the two MutableState
                    // objects from data and callback are captured when it is built and not
                    // compared, so different state objects passed later are not picked up until
                    // the channel instance changes.
                    val dirty0 = composer.changedInstance(item)
                    var action = composer.rememberedValue()
                    if (dirty0 || action == Composer.Empty) {
                        action = ChannelActionLambda(
                            item,
                            data as MutableState<*>,
                            callback as MutableState<*>
                        )
                        composer.updateRememberedValue(action)
                    }
                    val action2 = action as () -> Unit
                    composer.endReplaceGroup()
                    PosterCard(
                        item,
                        null,
                        channelState,
                        false,
                        requester,
                        false,
                        action2,
                        composer,
                        0,
                        86
                    )
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            5 -> {
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                // callback, extra as a plain channel list, and data as a two-argument handler are
                // all captured by one action per card.
                val twoSpanWidth = callback as (Channel) -> Unit
                val widthDp = extra as List<Channel>
                val zoomedWidth = data as (Channel, List<Channel>) -> Unit
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
                    }
                    val channel = items[index] as Channel
                    composer.startReplaceGroup(818494278)
                    val requester = if (index == 0) focusRequester else null
                    composer.startReplaceGroup(-112133247)
                    val dirty0 = composer.changed(zoomedWidth)
                    val dirty1 = composer.changedInstance(channel)
                    // The list is compared by reference, so a new list object holding the same
                    // channels still rebuilds every card's action.
                    val dirty2 = composer.changedInstance(widthDp)
                    val dirty3 = composer.changed(twoSpanWidth)
                    var action = composer.rememberedValue()
                    if (dirty0 or dirty1 or dirty2 or dirty3 or (action == Composer.Empty)) {
                        // Arguments go in as handler, channel, list, callback and tag 1; kind 6
                        // passes handler, channel, callback, State and tag 2, so the two kinds
                        // differ in both order and tag.
                        action = ChannelClickAction(zoomedWidth, channel, widthDp, twoSpanWidth, 1)
                        composer.updateRememberedValue(action)
                    }
                    val action2 = action as () -> Unit
                    composer.endReplaceGroup()

                    ChannelCard(
                        channel,
                        null,
                        0f,
                        0f,
                        requester,
                        action2,
                        composer,
                        0
                    )
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // Kind 6 and any value not matched above take this branch, whose casts expect the
                // fields of the State-list constructor.
                val scope = p1 as LazyItemScope
                val index = p2 as Int
                val composer = p3 as Composer
                var dirty = p4 as Int
                val onDismiss = callback as (Channel) -> Unit
                // The State object itself is captured and compared, not its value, so this branch
                // never reads the list, and a change in its value alone does not rebuild the
                // action.
                val onActionChange = data as State<List<Channel>>
                val zoomedWidth = extra as (Channel, List<Channel>) -> Unit
                if ((dirty and 0x6) == 0) {
                    dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
                }
                if ((dirty and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
                }
                if (composer.shouldExecute((dirty and 0x93) != 0x92, dirty and 0x1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
                    }
                    val channel = items[index] as Channel
                    composer.startReplaceGroup(-327782068)
                    val requester = if (index == 0) focusRequester else null
                    composer.startReplaceGroup(-1950230867)
                    val dirty0 = composer.changed(zoomedWidth)
                    val dirty1 = composer.changedInstance(channel)
                    val dirty2 = composer.changed(onActionChange)
                    val lastDismissTime = composer.changed(onDismiss)
                    var onItemClick = composer.rememberedValue()
                    if (dirty0 or dirty1 or dirty2 or lastDismissTime or (onItemClick == Composer.Empty)) {
                        onItemClick = ChannelClickAction(zoomedWidth, channel, onDismiss, onActionChange, 2)
                        composer.updateRememberedValue(onItemClick)
                    }
                    val onChannelClick = onItemClick as () -> Unit
                    composer.endReplaceGroup()
                    ChannelCard(
                        channel,
                        null,
                        0f,
                        0f,
                        requester,
                        onChannelClick,
                        composer,
                        0
                    )
                    composer.endReplaceGroup()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
