/*
 * Draws the settings sidebar: a brand header, a thin divider, then one row per entry of the
 * section list, with the chosen section marked and badged sections pulsing. SettingsNav keeps two
 * pieces of state: the index of the highlighted row and whether the column has focus. Both are
 * shared with a key handler built from the same section count and selection callback. A tap on a
 * row moves the highlight and reports the section, and SettingsNavRow turns the focused and
 * selected flags into colours, borders and dots.
 */
package app.ui.settings

import icons.Playlists
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.*
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import theme.sBg
import theme.sCyan
import theme.sR
import theme.sTextMd
import com.almenix.tv.data.db.ProfileEntity

/**
 * List order sets both the on-screen row order and the index that focusedIdx and the key handler
 * use, so reordering entries changes which index maps to which section.
 */
val sections = listOf(
    SectionItem(Section.PLAYLISTS,    "Playlists",        Icons.Rounded.Playlists),
    SectionItem(Section.EPG,          "EPG Source",       Icons.Rounded.Source),
    SectionItem(Section.GROUPS,       "Hidden Groups",    Icons.Rounded.Layers),
    SectionItem(Section.APPEARANCE,   "Appearance",       Icons.Rounded.Palette),
    SectionItem(Section.PLAYER,       "Player",           Icons.Rounded.SportsEsports),
    SectionItem(Section.RECORDINGS,   "Recordings",       Icons.Rounded.VideoLibrary),
    SectionItem(Section.PROFILES,     "Profiles",         Icons.Rounded.Groups),
    SectionItem(Section.ACCOUNT,      "Account",                Icons.Rounded.Person),
    SectionItem(Section.ABOUT,        "About",            Icons.Rounded.Info),
)

@Composable
fun SettingsNav(
    selectedSection: Section,
    onSectionSelected: (Section) -> Unit,
    modifier: Modifier,
    navRequester: FocusRequester,
    badgedSections: Set<Section>,
    profile: ProfileEntity?,
) {
    // Keyboard navigation over the section list
    val focusCount = sections.size
    // indexOfFirst returns -1 when selectedSection is not in the list, and the takeIf check turns
    // that into 0, so the first row is highlighted. Because remember has no key, this runs only on
    // first composition, and a later change to selectedSection does not move the highlight.
    val focusedIdx = remember { mutableIntStateOf(sections.indexOfFirst { it.section == selectedSection }.takeIf { it >= 0 } ?: 0) }
    val navFocusManager = LocalFocusManager.current
    val navScope = rememberCoroutineScope()
    val navFocused = remember { mutableStateOf(false) }
    // The handler is rebuilt when any key changes, but focusedIdx and navFocused are remembered
    // separately. The rebuilt handler gets the same state objects, so the highlighted index
    // survives.
    val navKeyHandler = remember(focusCount, onSectionSelected, navScope, navFocusManager) {
        GridKeyHandler3(
            columnCount = focusCount,
            onSelect = onSectionSelected,
            scope = navScope,
            focusManager = navFocusManager,
            selectedIndex = focusedIdx,
            navFocused = navFocused,
        )
    }
    
    // The column itself is the single focus target for the whole list. navRequester lets callers
    // move focus here, onKeyEvent passes key events to the handler, and onFocusChanged, placed
    // before focusable, writes this node's focus into navFocused.
    Column(
        modifier = modifier
            .background(sBg)
            .focusRequester(navRequester)
            .onKeyEvent(navKeyHandler)
            .onFocusChanged { navFocused.value = it.isFocused }
            .focusable(),
    ) {
        // ── Header ─────────────────────────────────────────────────────────────
        Row(
            modifier              = Modifier.fillMaxWidth().padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment     = Alignment.CenterVertically,
        ) {
            // Three texts share one line so each part of the brand label gets its own weight, size
            // and colour.
            Row {
                Text("TV",  fontWeight = FontWeight.Black, fontSize = 13.sp,
                    letterSpacing = (-0.5).sp, color = sR)
                Text("PRO", fontWeight = FontWeight.Black, fontSize = 13.sp,
                    letterSpacing = (-0.5).sp, color = sCyan)
                Text(" Settings", fontWeight = FontWeight.Normal, fontSize = 11.sp,
                    color = sTextMd)
            }
        }
        // A 1 dp line at 7% white sits between the header and the rows, inset 8 dp on each side.
        Box(Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .height(1.dp)
            .background(Color.White.copy(alpha = 0.07f))
        )
        Spacer(Modifier.height(2.dp))

        // ── Section rows ────────────────────────────────────────────────────────
        sections.forEachIndexed { idx: Int, item: SectionItem ->
            val rowFocused = idx == focusedIdx.intValue
            // Highlight comes only from comparing idx with focusedIdx, and navFocused is not
            // checked. The row therefore stays highlighted when the column has lost focus.
            SettingsNavRow(
                label    = item.label,
                icon     = item.icon,
                focused  = rowFocused,
                selected = item.section == selectedSection,
                hasBadge = item.section in badgedSections,
                onClick  = {
                    focusedIdx.intValue = idx
                    onSectionSelected(item.section)
                }
            )
        }
    }
}

@Composable
fun SettingsNavRow(
    label: String,
    icon: ImageVector,
    focused: Boolean,
    selected: Boolean,
    hasBadge: Boolean,
    onClick: () -> Unit,
) {
    // Focus wins over selection. A row that is both focused and selected gets the 13% white fill,
    // not the cyan one.
    val bgColor = when {
        focused -> Color.White.copy(alpha = 0.13f)
        selected -> sCyan.copy(alpha = 0.16f)
        else -> Color.Transparent
    }
    val iconColor = when {
        focused -> Color.White
        selected -> sCyan
        else -> Color.White.copy(alpha = 0.4f)
    }
    // Text is full white in either state and 55% white otherwise, so only font weight tells
    // focused and selected apart in the label.
    val textColor = if (focused || selected) Color.White else Color.White.copy(alpha = 0.55f)

    // Padding comes before background, so the rounded fill is inset 5 dp horizontally and 1 dp
    // vertically within the 36 dp row. pointerInput is keyed on onClick, so a new lambda restarts
    // the tap detector and a tap calls the current callback.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(36.dp)
            .padding(horizontal = 5.dp, vertical = 1.dp)
            .background(bgColor, RoundedCornerShape(7.dp))
            .pointerInput(onClick) { detectTapGestures { onClick() } }
            .then(
                if (focused) {
                    // Both border branches add the same 9 dp inner padding. A border does not take
                    // layout space, so the icon and label stay in place as focus moves.
                    Modifier
                        .border(
                            width = 1.5.dp,
                            color = Color.White.copy(alpha = 0.55f),
                            shape = RoundedCornerShape(7.dp),
                        )
                        .padding(horizontal = 9.dp)
                } else {
                    // An unfocused row still gets a 1 dp outline: 35% cyan if selected, else 8%
                    // white.
                    Modifier
                        .border(
                            width = 1.dp,
                            color = if (selected) sCyan.copy(alpha = 0.35f) else Color.White.copy(alpha = 0.08f),
                            shape = RoundedCornerShape(7.dp),
                        )
                        .padding(horizontal = 9.dp)
                }
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // Icon — tint follows focus/select state
        Icon(
            imageVector        = icon,
            contentDescription = null,
            modifier           = Modifier.size(15.dp),
            tint               = iconColor,
        )

        // Label
        Text(
            text       = label,
            fontWeight = when {
                // Weight follows the same order as the colours: bold for focus, semibold for
                // selection only.
                focused -> FontWeight.Bold
                selected -> FontWeight.SemiBold
                else -> FontWeight.Normal
            },
            fontSize   = 12.sp,
            color      = textColor,
            modifier   = Modifier.weight(1f),
        )

        // Dot marking the selected section
        if (selected) {
            // A 6 dp solid cyan dot marks the selected row and takes the trailing slot.
            Box(Modifier.size(6.dp).background(sCyan, CircleShape))
        }
        // Badge dot — pulsing indicator on badged sections that are not selected
        if (hasBadge && !selected) {
            // The transition exists only while this branch is composed. Once the section becomes
            // selected, the pulse leaves composition and only the 6 dp dot shows.
            val badgeTransition = rememberInfiniteTransition(label = "badge")
            // Alpha eases from 0.5 to 1 over 800 ms, then reverses, so one full pulse takes 1600
            // ms.
            val badgeAlpha by badgeTransition.animateFloat(
                initialValue = 0.5f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(800, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "badgeAlpha",
            )
            Box(
                Modifier
                    .size(8.dp)
                    .background(sCyan.copy(alpha = badgeAlpha), CircleShape)
            )
        }
    }
}
