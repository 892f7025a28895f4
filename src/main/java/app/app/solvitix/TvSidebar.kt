/*
 * Builds the TV navigation sidebar in Compose. A fixed list of tab entries is filtered by
 * visibleTabs using the recording flag and the child-profile flag, then drawn either as a compact
 * icon rail (NavRailIcons) or as a full panel (TvNavPanel) with branding, a profile avatar and
 * labelled rows. Both draw each entry through NavRow, which derives every colour, width and font
 * weight from the selected and focused flags. TvNavPanel keeps no focus state of its own: it reads
 * navFocusIndex and reports D-pad moves through callbacks, so the caller must store the new index
 * and pass it back before the highlight moves.
 */
package app.solvitix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.almenix.tv.data.db.ProfileEntity

import theme.AppColors
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.SportsSoccer
import app.ui.profile.AvatarUtils

/**
 * The order here is the display order, and after filtering it also gives the positions that
 * navFocusIndex counts against; SERIES and RECORDINGS share the same icon.
 */
val sidebarItems = listOf(
    NavItem(ContentTab.HOME, Icons.Rounded.Home, "Home"),
    NavItem(ContentTab.LIVE, Icons.Rounded.LiveTv, "Live TV"),
    NavItem(ContentTab.MOVIES, Icons.Rounded.Movie, "Movies"),
    NavItem(ContentTab.SERIES, Icons.Rounded.VideoLibrary, "Series"),
    NavItem(ContentTab.SPORTS, Icons.Rounded.SportsSoccer, "Sports"),
    NavItem(ContentTab.RECORDINGS, Icons.Rounded.VideoLibrary, "Recorded"),
    NavItem(ContentTab.SETTINGS, Icons.Rounded.Settings, "Settings"),
)

/** Per-tab highlight colours; a tab not listed uses the accent colour. */
val tabColors: Map<ContentTab, Color> = emptyMap()

/**
 * Icon-only rail.
 */
@Composable
fun NavRailIcons(currentTab: ContentTab, profile: ProfileEntity?, canRec: Boolean, isChild: Boolean, modifier: Modifier) {
    // Keyed on both flags, so the filtered list is rebuilt only when recording permission or the
    // child flag changes, not on every recomposition.
    val tabs = remember(canRec, isChild) { visibleTabs(canRec, isChild) }

    Column(
        modifier = modifier
            .background(AppColors.panelBackground())
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Logo
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // "TV" and "PRO" sit side by side with no spacer, so they read as one word in two
            // colours.
            Text(
                text = "TV",
                color = AppColors.highlight,
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = (-0.5).sp,
            )
            Text(
                text = "PRO",
                color = AppColors.accent(),
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = (-0.5).sp,
            )
        }

        // A 1dp divider whose gradient fades to transparent at both ends, inset 20dp from each
        // side.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(1.dp)
                .background(Brush.horizontalGradient(listOf(
                    Color.Transparent, Color.White.copy(alpha = 0.1f), Color.Transparent))),
        )

        // Separates the divider from the first tab row.
        Spacer(Modifier.height(8.dp))

        for (item in tabs) {
            // The rail always passes isFocused = false and expanded = false, so its rows show only
            // icons, and only the selected tab gets an accent bar and tinted background.
            NavRow(item, currentTab == item.tab, isFocused = false, expanded = false)
        }
    }
}


/**
 * Single nav row with a left accent bar for the focused or selected tab.
 */
@Composable
fun NavRow(
    item: NavItem,
    isSelected: Boolean,
    isFocused: Boolean,
    expanded: Boolean,
) {
    val Accent = AppColors.accent()
    // Falls back to the accent colour; with tabColors empty, myColor equals Accent for every tab.
    val myColor = tabColors[item.tab] ?: Accent

    // Icon tint, checked in priority order: focused and selected gives highlight, focused only
    // gives accent, selected only gives the tab colour, otherwise dimmed white.
    val activeColor = when {
        isFocused && isSelected -> AppColors.highlight
        isFocused -> Accent
        isSelected -> myColor
        else -> Color.White.copy(alpha = 0.45f)
    }
    // Label colour follows the same order as the icon tint, except that a selected but unfocused
    // label is near-white rather than the tab colour.
    val labelColor = when {
        isFocused && isSelected -> AppColors.highlight
        isFocused -> Accent
        isSelected -> Color.White.copy(alpha = 0.95f)
        else -> Color.White.copy(alpha = 0.5f)
    }
    // Null when the row is neither focused nor selected, which lets the background modifier be
    // skipped entirely below.
    val bgBrush = when {
        isFocused && isSelected -> Brush.horizontalGradient(
            listOf(myColor.copy(alpha = 0.3f), myColor.copy(alpha = 0.15f)))
        isFocused -> Brush.horizontalGradient(
            listOf(Accent.copy(alpha = 0.22f), Accent.copy(alpha = 0.08f)))
        isSelected -> Brush.horizontalGradient(
            listOf(myColor.copy(alpha = 0.12f), myColor.copy(alpha = 0.04f)))
        else -> null
    }
    // Read only inside the focused drawBehind block, so the transparent branch is never actually
    // drawn.
    val borderColor = when {
        isFocused && isSelected -> myColor.copy(alpha = 0.5f)
        isFocused -> Accent.copy(alpha = 0.4f)
        else -> Color.Transparent
    }
    // The bar shows at full strength when focused and at 70% alpha when only selected; a
    // transparent result removes the bar from the layout below.
    val accentBarColor = when {
        isFocused -> myColor
        isSelected -> myColor.copy(alpha = 0.7f)
        else -> Color.Transparent
    }
    // Paired with the heights below: focused gives a 4dp by 32dp bar, selected only gives 3dp by
    // 24dp.
    val accentBarWidth = when {
        isFocused -> 4.dp
        isSelected -> 3.dp
        else -> 0.dp
    }

    // Padding comes after height, so the 38dp row leaves a 36dp-tall area inset 10dp on each side,
    // and everything added after this point fills that inner area.
    var rowModifier = Modifier
        .fillMaxWidth()
        .height(38.dp)
        .padding(horizontal = 10.dp, vertical = 1.dp)
    // Applied after the padding, so the rounded background covers the inset area rather than the
    // full row width.
    if (bgBrush != null) rowModifier = rowModifier.background(bgBrush, RoundedCornerShape(10.dp))

    // Chained after the background, so the faint glow and the 1dp outline are drawn on top of the
    // gradient fill but behind the icon and label.
    rowModifier = rowModifier.then(
        if (isFocused) Modifier.drawBehind {
            // Soft glow behind the focused row, outlined in the border colour
            val glowColor = if (isSelected) myColor else Accent
            drawRoundRect(
                color = glowColor.copy(alpha = 0.1f),
                cornerRadius = CornerRadius(10.dp.toPx()),
            )
            drawRoundRect(
                color = borderColor,
                cornerRadius = CornerRadius(10.dp.toPx()),
                style = Stroke(width = 1.dp.toPx()),
            )
        } else Modifier,
    )

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Accent bar on left edge
        if (accentBarColor != Color.Transparent) {
            // The bar has rounded corners only on its right side, so it looks attached to the left
            // edge of the row.
            Box(
                modifier = Modifier
                    .width(accentBarWidth)
                    .height(if (isFocused) 32.dp else 24.dp)
                    .background(accentBarColor, RoundedCornerShape(topEnd = 3.dp, bottomEnd = 3.dp)),
            )
            // The spacer widths keep the icon in nearly the same place. Expanded: focused 4+12 =
            // 16dp, selected 3+12 = 15dp, plain 16dp. Collapsed: focused 4+8 = 12dp, selected 3+8
            // = 11dp, plain 12dp.
            Spacer(Modifier.width(if (expanded) 12.dp else 8.dp))
        } else {
            Spacer(Modifier.width(if (expanded) 16.dp else 12.dp))
        }

        // The label doubles as the icon's content description, so the collapsed rail still has an
        // accessible name for each tab.
        Icon(item.icon, item.label, Modifier.size(24.dp), tint = activeColor)

        // Only the expanded panel shows text; the rail relies on the icon alone.
        if (expanded) {
            Spacer(Modifier.width(10.dp))
            Text(
                text = item.label,
                color = labelColor,
                fontSize = 14.sp,
                fontWeight = when {
                    // Weight steps down from Bold when focused, to SemiBold when only selected, to
                    // Normal otherwise.
                    isFocused -> FontWeight.Bold
                    isSelected -> FontWeight.SemiBold
                    else -> FontWeight.Normal
                },
                letterSpacing = if (isFocused) 0.3.sp else 0.sp,
                maxLines = 1,
            )
        }
    }
}

// ══════════════════════════════════════════════════════════════════════════
// Profile mini avatar
// ══════════════════════════════════════════════════════════════════════════

@Composable
fun ProfileMiniAvatar(profile: ProfileEntity?, sizeDp: Int) {
    val size = sizeDp
    // With no profile, a placeholder circle in the accent colour is drawn and the function returns
    // early, so the profile fields below are read only when a profile exists.
    if (profile == null) {
        // No profile — show default TV logo
        Box(
            modifier = Modifier
                .size(size.dp)
                .background(AppColors.accent().copy(alpha = 0.25f), CircleShape)
                .border(1.dp, AppColors.accent().copy(alpha = 0.4f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Integer division sets the text size: a 22dp avatar gives 22 / 3 = 7sp.
            Text("TV", color = AppColors.highlight, fontSize = (size / 3).sp, fontWeight = FontWeight.Bold)
        }
        return
    }

    val gradient = AvatarUtils.avatarGradient(profile.avatarColor)
    val gradBrush = Brush.linearGradient(colors = listOf(gradient.first, gradient.second))
    // The avatarIcon string picks one of three renderings, checked in this order: an image
    // resource for the "avatar_" prefix, the name's initial for "letter" or an empty value, and a
    // vector icon for anything else.
    val isImage = profile.avatarIcon.startsWith("avatar_")
    val showInitial = profile.avatarIcon == "letter" || profile.avatarIcon.isEmpty()
    // Read here, outside the Box content, and used below to resolve the drawable id.
    val ctx = LocalContext.current

    // Clipping comes before the background, so the gradient and any cropped image both stay inside
    // the circle.
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(gradBrush)
            .border(1.5.dp, Color.White.copy(alpha = 0.25f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (isImage) {
            val id = AvatarUtils.avatarDrawableId(ctx, profile.avatarIcon)
            // When the id is 0 no image is drawn, so the circle shows only its gradient and
            // border.
            if (id != 0) {
                androidx.compose.foundation.Image(
                    painter = painterResource(id),
                    contentDescription = profile.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                )
            }
        } else if (showInitial) {
            // Shows the uppercased first character of the name, or "?" when the name is empty. At
            // 22dp the size is (22 / 2.2).toInt() = 10sp.
            Text(
                text = profile.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                color = Color.White,
                fontSize = (size / 2.2).toInt().sp,
                fontWeight = FontWeight.Bold,
            )
        } else {
            // The icon takes 55% of the circle: 22 × 0.55 = 12.1dp.
            Icon(
                imageVector = AvatarUtils.avatarIcon(profile.avatarIcon),
                contentDescription = profile.name,
                modifier = Modifier.size((size * 0.55f).dp),
                tint = Color.White,
            )
        }
    }
}

// ══════════════════════════════════════════════════════════════════════════
// Full nav panel — branding, profile and tab list
// ══════════════════════════════════════════════════════════════════════════

@Composable
fun TvNavPanel(
    currentTab: ContentTab,
    navFocusIndex: Int,
    profile: ProfileEntity?,
    canRec: Boolean,
    isChild: Boolean,
    onFocusIndexChanged: (Int) -> Unit,
    onSelectPressed: () -> Unit,
    onLeftPressed: () -> Unit,
    onRightPressed: () -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester,
) {
    // Uses the same filter as the rail; tabCount sets the upper limit for Down moves.
    val tabs = remember(canRec, isChild) { visibleTabs(canRec, isChild) }
    val tabCount = tabs.size

    // clipToBounds comes first in the chain, so the right-edge divider, drawn centred on x =
    // width, shows only the half of its 1dp stroke that lies inside the panel.
    Column(
        modifier = modifier
            .clipToBounds()
            .background(AppColors.panelBackground())
            .drawBehind {
                // Thin divider along the right edge
                drawLine(
                    color = Color.White.copy(alpha = 0.07f),
                    start = Offset(size.width, 0f),
                    end = Offset(size.width, size.height),
                    strokeWidth = 1.dp.toPx(),
                )
            }
            .focusRequester(focusRequester)
            .onKeyEvent { ev ->
                if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only KeyDown events are handled. Each matched key returns true even when nothing
                // changes, so Up at the first row and Down at the last are consumed and do not
                // move focus out of the panel.
                when (ev.key) {
                    Key.DirectionUp -> {
                        // Indices stay within 0 to tabCount − 1; with 7 visible tabs, Down at
                        // index 6 and Up at index 0 make no callback.
                        if (navFocusIndex > 0) onFocusIndexChanged(navFocusIndex - 1)
                        true
                    }
                    Key.DirectionDown -> {
                        if (navFocusIndex < tabCount - 1) onFocusIndexChanged(navFocusIndex + 1)
                        true
                    }
                    // Horizontal moves are left to the caller, for example to collapse the panel
                    // or move focus into the content area.
                    Key.DirectionLeft -> {
                        onLeftPressed()
                        true
                    }
                    Key.DirectionRight -> {
                        onRightPressed()
                        true
                    }
                    // Centre and Enter both select; no index is passed, so the caller must act on
                    // the navFocusIndex it already holds.
                    Key.DirectionCenter, Key.Enter -> {
                        onSelectPressed()
                        true
                    }
                    // Back and Escape are consumed here and handed to the caller, so the system
                    // does not also handle them.
                    Key.Back, Key.Escape -> {
                        onBackPressed()
                        true
                    }
                    else -> false
                }
            }
            .focusable()
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ── TV PRO logo ──
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // "TV" + "PRO" on one line
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                    Text(
                        text = "TV",
                        color = AppColors.highlight,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = (-0.3).sp,
                    )
                    Text(
                        text = "PRO",
                        color = AppColors.accent(),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = (-0.3).sp,
                    )
                }

                // Profile avatar
                ProfileMiniAvatar(profile, 22)
            }

            // The greeting line appears only with a profile, so the header is shorter when no
            // profile is set.
            if (profile != null) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Welcome, ${profile.name}",
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    fontSize = 9.sp,
                    maxLines = 1,
                )
            }
        }

        // Two equal middle stops give a flatter bright centre than the rail's three-stop divider.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .height(1.dp)
                .background(Brush.horizontalGradient(listOf(
                    Color.Transparent, Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.1f), Color.Transparent))),
        )

        Spacer(Modifier.height(8.dp))

        // ── Nav items with left accent bar ──
        for (i in tabs.indices) {
            val item = tabs[i]
            // Selection is matched by tab identity, but focus is matched by position in the
            // filtered list. For a child profile the visible tabs are Home, Live TV, Movies and
            // Series, so index 3 means Series.
            val sel = currentTab == item.tab
            val foc = i == navFocusIndex

            // Always expanded here, so every row shows its label and the focus styling from
            // NavRow.
            NavRow(item, sel, foc, expanded = true)
        }

        // Takes the leftover height so the version text sits at the bottom; this needs the panel
        // to have a bounded height.
        Spacer(Modifier.weight(1f))

        // ── Version ──
        Text(
            text = "v1.0",
            color = Color.White.copy(alpha = 0.15f),
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 1.sp,
            modifier = Modifier.padding(bottom = 6.dp),
        )
    }
}

/**
 * filterTo keeps the order of sidebarItems. Counts: all 7 tabs when canRec is true and isChild is
 * false, 6 when canRec is false and isChild is false, and 4 whenever isChild is true, whatever
 * canRec is.
 */
fun visibleTabs(canRec: Boolean, isChild: Boolean): ArrayList<NavItem> = sidebarItems.filterTo(ArrayList()) {
    when (it.tab) {
        // Recordings need both the permission and a non-child profile; the child check wins even
        // when canRec is true.
        ContentTab.RECORDINGS -> canRec && !isChild
        ContentTab.SETTINGS -> !isChild
        ContentTab.SPORTS -> !isChild  // hidden for child profiles
        else -> true
    }
}
