/*
 * Renders one lazy-list entry, either as a sport category row or as a league chip, depending on
 * which constructor built the instance. The list invokes it with the item scope, the index, the
 * composer and change flags. It reads keys[index] and derives the active, current or focused
 * styling from the stored selection values. It then emits a Row node holding an icon or label,
 * plus an optional favourite star or an event-count badge. Click and key actions are remembered in
 * composition slots and rebuilt only when their inputs change, and the outlined star vector is
 * cached at file level for every instance.
 */
package ui.sports

import app.player.FocusKeyStateUpdater
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.modifiers.e_2
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.util.b_2
import com.almenix.tv.data.models.SportEvent
import app.player.ComposeNodeHelper
import common.FocusChangeHandler
import app.login.screen.BorderModifiers
import androidx.compose.material.icons.rounded.StarBorder
import theme.AppColors
import androidx.compose.material3.Text

/** The outlined star, built on first use; the library's Icons.Rounded.StarBorder is read-only. */
private var starBorderCache: ImageVector? = null

/**
 * Lazy list item content. Mode 0 draws a sport category row with a favourite star,
 * mode 1 draws a league chip with the number of events in that league.
 */
class SportFilterItem : (Any?, Any?, Any?, Any?) -> Unit {
    /**
     * 0 selects the category-row branch in invoke and 1 selects the league-chip branch; only the
     * constructors set it, so it never changes after construction.
     */
    val mode: Int
    /**
     * Indexed by the list index on every invocation, so it must hold Strings and have at least as
     * many entries as the list reports, or the cast or lookup fails.
     */
    val keys: List<*>
    val selectedLeague: String
    /**
     * Read through Color(accentColor.toULong()), so it must carry a packed Color value such as
     * Color.value, not a plain 0xAARRGGBB literal.
     */
    val accentColor: Long
    /**
     * Holds a MutableIntState (the highlighted row index) in mode 0 and the list of SportEvent
     * objects in mode 1; each branch casts it accordingly.
     */
    val selectedState: Any
    val onSelect: Function1<*, *>
    /**
     * A Set of favourite keys in mode 0 and the FocusManager in mode 1.
     */
    val shared: Any
    /**
     * The favourite-toggle callback in mode 0 and the FocusRequester attached to the first chip in
     * mode 1.
     */
    val extra: Any

    /**
     * Category-row form: the highlighted index comes from selectedState, shared holds the
     * favourite keys, and extra is the callback the star's click action is built from.
     */
    constructor(
        keys: List<*>,
        selectedLeague: String,
        accentColor: Long,
        selectedState: MutableIntState,
        onSelect: Function1<*, *>,
        shared: Set<*>,
        extra: Function1<*, *>
    ) {
        mode = 0
        this.keys = keys
        this.selectedLeague = selectedLeague
        this.accentColor = accentColor
        this.selectedState = selectedState
        this.onSelect = onSelect
        this.shared = shared
        this.extra = extra
    }

    /**
     * League-chip form: events feed the per-league count badges, focusRequester is attached only
     * to the chip at index 0, and focusManager is passed into each chip's key handler.
     */
    constructor(
        keys: List<*>,
        selectedLeague: String,
        events: List<*>,
        focusRequester: FocusRequester,
        accentColor: Long,
        onSelect: Function1<*, *>,
        focusManager: FocusManager
    ) {
        mode = 1
        this.keys = keys
        this.selectedLeague = selectedLeague
        this.selectedState = events
        this.extra = focusRequester
        this.accentColor = accentColor
        this.onSelect = onSelect
        this.shared = focusManager
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        receiver: Any?,
        p1: Any?,
        composer: Any?,
        p3: Any?
    ): Unit {
        // The list passes its arguments untyped, so each one is cast here; a wrong argument type
        // fails with ClassCastException before anything is emitted.
        val scope = receiver as LazyItemScope
        val index = (p1 as Number).toInt()
        val composer = composer as Composer
        var dirty = (p3 as Number).toInt()
        // Change flags for the scope and index arguments
        if (dirty and 6 == 0) {
            val changed = (composer.changed(scope))
            // Bit 4 marks the scope as changed and bit 2 as unchanged; the index uses bits 32 and
            // 16 the same way just below.
            dirty =  dirty or (if (changed) 4 else 2)
        }
        if (dirty and 48 == 0) {
            val changed2 = (composer.changed(index))
            dirty =  dirty or (if (changed2) 32 else 16)
        }
        // The masked pattern 146 contains the "unchanged" marks 2 and 16 set above, so when both
        // arguments compared equal the body can be skipped and the previous output kept via
        // skipToGroupEnd.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2039820996,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }
            val accent = Color(accentColor.toULong())
            if (mode == 0) {
                // Mode 0 keys are category identifiers such as "all" or "soccer"; the branch
                // relies on this cast to String.
                val key = keys[index] as String
                composer.startReplaceGroup(1047701976)
                // Known keys map to fixed labels, and any other key falls back to spaces for
                // underscores plus uppercase, e.g. "table_tennis" becomes "TABLE TENNIS"; only
                // "all" yields mixed case.
                val label = when (key) {
                    "all" -> "All Sports"
                    "soccer" -> "SOCCER"
                    "basketball" -> "BASKETBALL"
                    "fighting" -> "MMA / BOXING"
                    "baseball" -> "BASEBALL"
                    "american_football" -> "FOOTBALL"
                    "ice_hockey" -> "ICE HOCKEY"
                    "cricket" -> "CRICKET"
                    else -> key.replace("_", " ").uppercase()
                }
                // The selection match ignores case here, unlike the league chips, which compare
                // keys exactly.
                val isActive = key.equals(selectedLeague, ignoreCase = true) || (key == "all" && selectedLeague == "all")
                val indexState = selectedState as MutableIntState
                // Reading intValue during composition subscribes this item to the state, so moving
                // the highlighted index recomposes the affected rows.
                val isCurrent = index == indexState.intValue

                composer.startReplaceGroup(1280743817)
                val iconChanged = composer.changed(key)
                var iconValue = composer.rememberedValue()
                // The icon is looked up only when the key changes or the slot is still empty;
                // otherwise the remembered vector is reused.
                if (iconChanged || iconValue == Composer.Empty) {
                    iconValue = SportsBody.iconFor(key)
                    composer.updateRememberedValue(iconValue)
                }
                val sportsIcon = iconValue as ImageVector
                composer.endReplaceGroup()

                val modifierHeight = Modifier.fillMaxWidth().height(Dp(44.0f))
                val paddingHorizontal8 = modifierHeight.padding(horizontal = Dp(8.0f), vertical = Dp(2.0f))

                // Four cases: highlighted and selected gives accent at 30% alpha, highlighted only
                // gives white at 12%, selected only gives accent at 18%, and neither is
                // transparent.
                val bg = when {
                    isCurrent && isActive -> accent.copy(alpha = 0.30f)
                    isCurrent -> Color.White.copy(alpha = 0.12f)
                    isActive -> accent.copy(alpha = 0.18f)
                    else -> Color.Transparent
                }
                // The outer 8dp/2dp padding comes before the background in the chain, so the
                // rounded background is drawn inside that gap between rows.
                val withBg = BorderModifiers.roundedBackground(9.0f, paddingHorizontal8, bg)

                // The highlighted row gets a 1.5dp border, in full accent if it is also selected
                // or 60% white if not; a selected but not highlighted row gets a 70% accent
                // border; any other row gets none.
                val border = when {
                    isCurrent -> {
                        val w = Dp(1.5f)
                        val col = if (isActive) accent else Color.White.copy(alpha = 0.60f)
                        BorderModifiers.roundedBorder(9.0f, Modifier, w, col)
                    }
                    isActive -> {
                        val w = Dp(1.5f)
                        val col = accent.copy(alpha = 0.70f)
                        BorderModifiers.roundedBorder(9.0f, Modifier, w, col)
                    }
                    else -> Modifier
                }
                val withBorder = withBg.then(border)

                composer.startReplaceGroup(1280784147)
                // The click action is rebuilt whenever the index state, the index, onSelect or the
                // key differ from the last composition, so a reused row never keeps a stale index
                // or callback.
                val clickable = composer.changed(indexState) or
                    (((dirty and 0x70) xor 0x30) > 32 && composer.changed(index) || (dirty and 0x30) == 32) or
                    composer.changed(onSelect) or
                    composer.changed(key)
                var focusKeyValue = composer.rememberedValue()
                if (clickable || focusKeyValue == Composer.Empty) {
                    focusKeyValue = SelectIndexAction(
                        index,
                        onSelect,
                        key,
                        indexState
                    )
                    composer.updateRememberedValue(focusKeyValue)
                }
                val focusKeyState = focusKeyValue as () -> Unit
                composer.endReplaceGroup()
                // The whole padded, bordered row is the click target; the 10dp padding added next
                // lies inside that area.
                val clickableItem = withBorder.clickable(onClick = focusKeyState)
                val paddingEnd = clickableItem.padding(horizontal = Dp(10.0f))

                val rowMeasure = e_2.l(8.0f, Arrangement, Alignment.CenterVertically, composer, 54)
                val rowKeyHash = composer.compositeKeyHashCode
                // Folds the 64-bit key hash into an Int by xoring its high half into its low half;
                // e.g. 0x0000000100000002 gives 1 xor 2 = 3.
                val rowKey = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                val rowPolicy = composer.currentCompositionLocalMap
                val rowMod = composer.materializeModifier(paddingEnd)
                val node = ComposeUiNode.Constructor
                // Emitting a UI node needs an applier; without one, invalidApplier stops
                // composition with an error.
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                // On first composition a new layout node is created; on recomposition the existing
                // node in this slot is reused and only updated.
                if (composer.inserting) {
                    composer.createNode(node)
                } else {
                    composer.useNode()
                }
                // The row's measure policy and the current composition locals are handed to the
                // node before its modifier is set.
                ComposeNodeHelper.setPolicyAndLocals(
                    ComposeUiNode.Companion,
                    composer,
                    rowMeasure,
                    composer,
                    rowPolicy
                )
                Updater<ComposeUiNode>(composer).set(
                    rowMod,
                    ComposeNodeHelper.applyKeyHash(ComposeUiNode.Companion, composer, rowKey, composer)
                )

                // Rows that are neither highlighted nor selected fade their icon to 35% white; all
                // other rows use the accent.
                val iconTint = if (!isCurrent && !isActive) Color.White.copy(alpha = 0.35f) else accent
                val iconSizeModifier = Modifier.size(Dp(16.0f))

                Icon(
                    sportsIcon,
                    null,
                    iconSizeModifier,
                    iconTint
                )

                val labelColor = if (!isCurrent && !isActive) Color.White.copy(alpha = 0.50f) else Color.White
                val labelStyle = 13.sp
                val textWeight = if (!isCurrent && !isActive) FontWeight.Normal else FontWeight.Bold
                // Weight 1 makes the label take all leftover width, which pushes the star to the
                // row's end.
                val weightedModifier = with(RowScopeInstance) { Modifier.weight(1.0f) }
                Text(
                    label,
                    weightedModifier,
                    labelColor,
                    labelStyle,
                    null,
                    textWeight,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    3072,
                    3072,
                    122832
                )

                composer.startReplaceGroup(-112371715)
                // The "all" entry gets no star, so it can never be marked as a favourite from
                // here.
                if (key != "all") {
                    val isFav = (shared as Set<*>).contains(key)
                    // The filled star comes from the icon library; the outlined one is built by
                    // hand below.
                    val starImage = if (isFav) {
                        Icons.Rounded.Star
                    } else {
                        // The outlined star is built once and cached
                        var starBorder = starBorderCache
                        // The vector is built on first use and stored in starBorderCache, so later
                        // rows and recompositions skip rebuilding the path.
                        if (starBorder == null) {
                            // Declares a 24dp icon with a 24 by 24 viewport, so the path
                            // coordinates below are in viewport units.
                            val builder = ImageVector.Builder(
                                "Rounded.StarBorder",
                                Dp(24.0f),
                                Dp(24.0f),
                                24.0f,
                                24.0f,
                                autoMirror = false
                            )
                            val vectorNode = DefaultFillType
                            // Filled in black; Icon's tint replaces this colour when the star is
                            // drawn, so the fill colour does not show.
                            val backgroundPathBuilder = SolidColor(Color.Black)
                            val strokeBuilder = StrokeCap.Butt
                            val strokeJoinBuilder = StrokeJoin.Bevel
                            val pathState = BorderModifiers.startPath(19.65f, 9.04f, -4.84f, -0.42f)
                            pathState.lineToRelative(-1.89f, -4.45f)
                            pathState.curveToRelative(-0.34f, -0.81f, -1.5f, -0.81f, -1.84f, 0.0f)
                            pathState.lineTo(9.19f, 8.63f)
                            pathState.lineToRelative(-4.83f, 0.41f)
                            pathState.curveToRelative(-0.88f, 0.07f, -1.24f, 1.17f, -0.57f, 1.75f)
                            pathState.lineToRelative(3.67f, 3.18f)
                            pathState.lineToRelative(-1.1f, 4.72f)
                            pathState.curveToRelative(-0.2f, 0.86f, 0.73f, 1.54f, 1.49f, 1.08f)
                            pathState.lineToRelative(4.15f, -2.5f)
                            pathState.lineToRelative(4.15f, 2.51f)
                            pathState.curveToRelative(0.76f, 0.46f, 1.69f, -0.22f, 1.49f, -1.08f)
                            pathState.lineToRelative(-1.1f, -4.73f)
                            pathState.lineToRelative(3.67f, -3.18f)
                            pathState.curveToRelative(0.67f, -0.58f, 0.32f, -1.68f, -0.56f, -1.75f)
                            // Closes the first outline and starts a second subpath, which traces
                            // the inner contour of the outlined shape.
                            BorderModifiers.closeAndMove(pathState, 12.0f, 15.4f, -3.76f, 2.27f)
                            pathState.lineToRelative(1.0f, -4.28f)
                            pathState.lineToRelative(-3.32f, -2.88f)
                            pathState.lineToRelative(4.38f, -0.38f)
                            pathState.lineTo(12.0f, 6.1f)
                            pathState.lineToRelative(1.71f, 4.04f)
                            pathState.lineToRelative(4.38f, 0.38f)
                            pathState.lineToRelative(-3.32f, 2.88f)
                            pathState.lineToRelative(1.0f, 4.28f)
                            pathState.lineTo(12.0f, 15.4f)
                            pathState.close()
                            val vectorNodesList = builder.addPath(
                                pathState.nodes,
                                vectorNode,
                                "",
                                backgroundPathBuilder,
                                1.0f,
                                null,
                                1.0f,
                                1.0f,
                                strokeBuilder,
                                strokeJoinBuilder,
                                1.0f
                            ).build()
                            // Stored in the file-level cache so later rows and instances skip
                            // rebuilding the path; each rebuild produces the same geometry.
                            starBorderCache = vectorNodesList
                            starBorder = vectorNodesList
                        }
                        starBorder
                    }

                    // Favourites draw in an amber tint, and other stars draw at 18% white so they
                    // stay faint until toggled.
                    val starTint = if (isFav) Color(0xFFFFB300) else Color.White.copy(alpha = 0.18f)
                    val starSizeModifier = Modifier.size(Dp(14.0f))
                    val onToggleFavorite = extra as Function1<*, *>
                    composer.startReplaceGroup(-112355334)
                    // The star's action is rebuilt only when the toggle callback or the key
                    // changes.
                    val clickState = composer.changed(onToggleFavorite) or composer.changed(key)
                    var starActionValue = composer.rememberedValue()
                    if (clickState || starActionValue == Composer.Empty) {
                        starActionValue = FocusKeyStateUpdater(
                            1,
                            key,
                            onToggleFavorite
                        )
                        composer.updateRememberedValue(starActionValue)
                    }
                    val starActionState = starActionValue as () -> Unit
                    composer.endReplaceGroup()
                    // This clickable sits inside the row's clickable, so a tap on the 14dp star is
                    // handled by the star's action rather than by the row's select action.
                    val starClickable = starSizeModifier.clickable(onClick = starActionState)
                    Icon(
                        starImage,
                        null,
                        starClickable,
                        starTint
                    )
                }
                composer.endReplaceGroup()

                // Closes the Row node opened above, after the icon, label and optional star have
                // been emitted as its children.
                composer.endNode()
                // Ends the replace group started at the top of the category-row branch.
                composer.endReplaceGroup()
            } else {
                val key = keys[index] as String
                val manager = shared as FocusManager
                val events = selectedState as List<*>
                composer.startReplaceGroup(-2143946564)
                // An exact, case-sensitive match against the selected league name, since league
                // keys are shown and compared verbatim.
                val isSelected = key == selectedLeague

                // Number of events that belong to this league
                composer.startReplaceGroup(1731954531)
                val countChanged = composer.changed(events) or composer.changed(key)
                var countValue = composer.rememberedValue()
                if (countChanged || countValue == Composer.Empty) {
                    // Counts the events whose league equals this key; e.g. events in leagues [A,
                    // B, A] give 2 for key A. A zero count hides the badge, and any element that
                    // is not a SportEvent throws.
                    countValue = events.count { (it as SportEvent).league == key }
                    composer.updateRememberedValue(countValue)
                }
                val eventCount = (countValue as Number).toInt()
                composer.endReplaceGroup()

                composer.startReplaceGroup(1731957476)
                var focusedValue = composer.rememberedValue()
                // The focus flag is remembered without keys, so it survives recompositions of this
                // slot and starts false for a new item.
                if (focusedValue == Composer.Empty) {
                    focusedValue = mutableStateOf(false)
                    composer.updateRememberedValue(focusedValue)
                }
                val focusedState = focusedValue as MutableState<Boolean>
                composer.endReplaceGroup()

                // Only the first chip carries the shared FocusRequester, so requesting focus on it
                // lands on the leftmost chip; an empty list attaches it nowhere.
                val focusModifier = Modifier.then(
                    if (index == 0) Modifier.focusRequester(extra as FocusRequester) else Modifier
                )
                // Four cases: focused and selected fills with solid accent, focused only with 14%
                // white, selected only with 22% accent, and neither with 6% white.
                val chipBackground = if (focusedState.value && isSelected) {
                    accent
                } else if (focusedState.value) {
                    Color.White.copy(alpha = 0.14f)
                } else if (isSelected) {
                    accent.copy(alpha = 0.22f)
                } else {
                    Color.White.copy(alpha = 0.06f)
                }
                // The border width is 0dp when the chip is neither focused nor selected, and 1.5dp
                // otherwise, with its colour chosen in the same order as the background.
                val chipModifier = BorderModifiers.roundedBorder(
                    20.0f,
                    BorderModifiers.roundedBackground(20.0f, focusModifier, chipBackground),
                    if (!focusedState.value && !isSelected) Dp(0.0f) else Dp(1.5f),
                    if (focusedState.value && isSelected) AppColors.textPrimary
                    else if (focusedState.value) Color.White.copy(alpha = 0.5f)
                    else if (isSelected) accent.copy(alpha = 0.6f)
                    else Color.Transparent
                )

                composer.startReplaceGroup(1731996508)
                var focusHandler = composer.rememberedValue()
                if (focusHandler == Composer.Empty) {
                    // Built once around focusedState and reused for the life of this slot, since
                    // it has no remember keys.
                    focusHandler = FocusChangeHandler(focusedState, 6)
                    composer.updateRememberedValue(focusHandler)
                }
                val focusTracked = b_2.g(chipModifier, focusHandler as Function1<*, *>, composer, 1731999025)
                // changedInstance compares the FocusManager by identity, so the key handler is
                // rebuilt for a different manager object even if it would compare equal.
                val keyChanged = composer.changed(onSelect) or composer.changed(key) or composer.changedInstance(manager)
                var keyHandlerValue = composer.rememberedValue()
                if (keyChanged || keyHandlerValue == Composer.Empty) {
                    keyHandlerValue = LeagueKeyHandler(onSelect, key, manager)
                    composer.updateRememberedValue(keyHandlerValue)
                }
                val keyHandler = keyHandlerValue as (KeyEvent) -> Boolean
                composer.endReplaceGroup()
                // The key handler is chained ahead of focusable, so it receives key events while
                // this chip holds focus.
                val chipFocusable = focusTracked.onKeyEvent(keyHandler).focusable()
                val chipPadded = chipFocusable.padding(horizontal = Dp(12.0f), vertical = Dp(5.0f))

                val rowMeasure = e_2.l(5.0f, Arrangement, Alignment.CenterVertically, composer, 54)
                val rowKeyHash = composer.compositeKeyHashCode
                val rowKey = (rowKeyHash xor (rowKeyHash ushr 32)).toInt()
                val rowPolicy = composer.currentCompositionLocalMap
                val rowMod = composer.materializeModifier(chipPadded)
                val node = ComposeUiNode.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(node)
                } else {
                    composer.useNode()
                }
                ComposeNodeHelper.setPolicyAndLocals(
                    ComposeUiNode.Companion,
                    composer,
                    rowMeasure,
                    composer,
                    rowPolicy
                )
                Updater<ComposeUiNode>(composer).set(
                    rowMod,
                    ComposeNodeHelper.applyKeyHash(ComposeUiNode.Companion, composer, rowKey, composer)
                )

                // The chip shows the raw league key, without the label mapping used for
                // categories.
                Text(
                    key,
                    null,
                    if (!focusedState.value && !isSelected) AppColors.textSecondary else AppColors.textPrimary,
                    11.sp,
                    null,
                    if (!isSelected && !focusedState.value) FontWeight.Normal else FontWeight.Bold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    3072,
                    3072,
                    122834
                )

                composer.startReplaceGroup(2112740129)
                // No badge node is emitted for a league with zero events, so the chip then holds
                // only its label.
                if (eventCount > 0) {
                    val badgeBase: Color
                    val badgeAlpha: Float
                    // Idle chips get a faint 8% white badge; selected or focused chips use the
                    // primary text colour at 25%.
                    if (!isSelected && !focusedState.value) {
                        badgeBase = Color.White
                        badgeAlpha = 0.08f
                    } else {
                        badgeBase = AppColors.textPrimary
                        badgeAlpha = 0.25f
                    }
                    val badgeModifier = BorderModifiers.roundedBackground(8, Modifier, badgeBase.copy(alpha = badgeAlpha))
                        .padding(horizontal = Dp(5.0f), vertical = Dp(1.0f))
                    // The badge is a Box aligned to the top start, holding the count text as its
                    // single child.
                    val boxMeasure = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val boxKeyHash = composer.compositeKeyHashCode
                    val boxKey = (boxKeyHash xor (boxKeyHash ushr 32)).toInt()
                    val boxPolicy = composer.currentCompositionLocalMap
                    val boxMod = composer.materializeModifier(badgeModifier)
                    val boxNode = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(boxNode)
                    } else {
                        composer.useNode()
                    }
                    ComposeNodeHelper.setPolicyAndLocals(
                        ComposeUiNode.Companion,
                        composer,
                        boxMeasure,
                        composer,
                        boxPolicy
                    )
                    Updater<ComposeUiNode>(composer).set(
                        boxMod,
                        ComposeNodeHelper.applyKeyHash(ComposeUiNode.Companion, composer, boxKey, composer)
                    )
                    Text(
                        eventCount.toString(),
                        null,
                        if (!isSelected && !focusedState.value) AppColors.textSecondary else AppColors.textPrimary,
                        9.sp,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        199680,
                        0,
                        131026
                    )
                    // Closes the badge Box, so the next endNode closes the chip's Row.
                    composer.endNode()
                }
                composer.endReplaceGroup()

                composer.endNode()
                // Ends the replace group opened at the start of the league-chip branch.
                composer.endReplaceGroup()
            }
            // Pairs with the traceEventStart above; both run only while tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached when neither the scope nor the index changed, so the item's earlier output
            // stays in place without re-running the body.
            composer.skipToGroupEnd()
        }
    }
}
