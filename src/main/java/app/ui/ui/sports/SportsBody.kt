package ui.sports

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.db.ProfileEntity
import icons.IconHelper
import theme.AppColors
import solvitix.ProfileMiniAvatar
import java.util.Locale

@Composable
fun SportFilterPanel(
    sports: List<String>,
    selectedSport: String,
    profileSports: Set<String>,
    profile: ProfileEntity,
    onSportSelected: (String) -> Unit,
    onToggleProfileSport: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester
) {
    // Index 0 is always the synthetic "all" entry, so the list is never empty. It is rebuilt only
    // when the sports list changes.
    val allSports = remember(sports) { listOf("all") + sports }
    // The highlight starts on "all" and resets to 0 only when the number of entries changes. A
    // same-sized list with different sports keeps the old index.
    val selectedIndex = remember(allSports.size) { mutableIntStateOf(0) }
    val accent = AppColors.accent()
    val listState = rememberLazyListState()

    // Keep the highlighted row visible.
    LaunchedEffect(selectedIndex.intValue) {
        // Keeps the scroll call inside the list bounds while the highlight and the list are out of
        // step.
        if (selectedIndex.intValue in allSports.indices) {
            listState.animateScrollToItem(selectedIndex.intValue)
        }
    }

    // The focus requester is attached before focusable, so requesting focus lands on this column
    // and its key handler receives D-pad events.
    Column(
        modifier = modifier
            .background(AppColors.panelBackground())
            .focusRequester(focusRequester)
            // D-pad moves the highlight, centre/enter selects, back leaves the panel.
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) {
                    // Only key-down is handled. Key-up is passed on, so each press moves the
                    // highlight once instead of twice.
                    return@onKeyEvent false
                }
                when (event.key) {
                    Key.DirectionUp -> {
                        // The highlight is clamped at the top with no wrap-around. The key is
                        // still consumed so focus does not leave the panel at the edge.
                        if (selectedIndex.intValue > 0) selectedIndex.intValue--
                        true
                    }
                    Key.DirectionDown -> {
                        // The highlight is clamped at the last entry, and the key is consumed here
                        // too. For example, with "all" plus 3 sports, lastIndex is 3.
                        if (selectedIndex.intValue < allSports.lastIndex) selectedIndex.intValue++
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        // This index is always valid because "all" keeps the list non-empty and
                        // the highlight is clamped.
                        onSportSelected(allSports[selectedIndex.intValue])
                        true
                    }
                    // Back is consumed here, so the enclosing screen does not also handle it.
                    Key.Back -> {
                        onBack()
                        true
                    }
                    else -> false
                }
            }
            .focusable(),
    ) {
        // ── Brand header ──────────────────────────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 12.dp, top = 20.dp, bottom = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            ProfileMiniAvatar(profile = profile, size = 30)
            Column {
                Row {
                    Text("TV", color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Black, letterSpacing = (-0.5).sp)
                    Text("PRO", color = AppColors.accent(), fontSize = 15.sp, fontWeight = FontWeight.Black, letterSpacing = (-0.5).sp)
                }
                Text("Sports", color = AppColors.textSecondary, fontSize = 9.sp, letterSpacing = 0.5.sp)
            }
        }

        // ── Divider ──────────────────────────────────────────────────────
        Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(1.dp).background(Color.White.copy(alpha = 0.07f)))
        Spacer(Modifier.height(8.dp))

        // ── Sport list ────────────────────────────────────────────────────
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 20.dp),
        ) {
            // Items are indexed so that each row's index matches the highlight index used by the
            // key handler.
            items(allSports.size) { index ->
                val sport = allSports[index]
                // The sport compare ignores case, so "Soccer" and "soccer" both mark the selected
                // row.
                val isSelected = selectedSport.equals(sport, ignoreCase = true)
                // The lookup lowercases the sport, so profile sports must be stored in lowercase
                // to match.
                val isProfile = profileSports.contains(sport.lowercase())
                // The D-pad highlight and the chosen sport are tracked separately. A row can be
                // highlighted without being selected.
                val isFocused = index == selectedIndex.intValue

                // A highlighted row takes priority over a selected one: a solid accent beats the
                // faint accent tint.
                val rowBg = when {
                    isFocused -> accent
                    isSelected -> accent.copy(alpha = 0.15f)
                    else -> Color.Transparent
                }
                val textColor = when {
                    isFocused -> Color.White
                    isSelected -> accent
                    else -> AppColors.textPrimary
                }

                // The default locale drives the title-casing of the sport name below.
                Locale.getDefault().let { locale ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 1.dp)
                            .background(rowBg, RoundedCornerShape(7.dp))
                            .clickable {
                                // Clicking moves the highlight too, so a later D-pad press
                                // continues from the clicked row.
                                selectedIndex.intValue = index
                                onSportSelected(sport)
                            }
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // This marker column has a fixed 14dp width so sport names line up whether
                        // or not "+" shows. Its own click toggles profile membership instead of
                        // selecting the sport.
                        Text(
                            text = if (isFocused) "" else if (isProfile) "+" else "",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Black,
                            color = when {
                                isFocused -> Color.White
                                isProfile -> accent
                                else -> Color.Transparent
                            },
                            maxLines = 1,
                            modifier = Modifier
                                .width(14.dp)
                                .clickable { onToggleProfileSport(sport) }
                        )
                        // Only the first character is title-cased. For example, "ice hockey" shows
                        // as "Ice hockey" and "NFL" is unchanged.
                        Text(
                            text = sport.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() },
                            fontSize = 13.sp,
                            fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Normal,
                            color = textColor,
                            maxLines = 1,
                            modifier = Modifier.weight(1f)
                        )
                        // The sport name sits beside the icon, so the icon has no content
                        // description.
                        Icon(
                            imageVector = sportIcon(sport),
                            contentDescription = null,
                            tint = when {
                                isFocused -> Color.White.copy(alpha = 0.75f)
                                isSelected -> accent
                                else -> AppColors.textSecondary
                            },
                            modifier = Modifier.size(14.dp)
                        )
                    }
                }
            }
        }
    }

}

// Unknown sports fall back to the soccer icon.
fun sportIcon(sport: String): ImageVector = when (sport.lowercase()) {
    "all" -> IconHelper.allSportsIcon(Icons.Rounded)
    "soccer", "football" -> IconHelper.soccerIcon(Icons.Rounded)
    "nfl", "american football" -> footballIcon()
    "cricket" -> cricketIcon()
    "basketball" -> basketballIcon()
    "mma", "fighting" -> mmaIcon()
    "tennis" -> tennisIcon()
    "golf" -> golfIcon()
    "baseball" -> baseballIcon()
    "hockey", "ice hockey" -> hockeyIcon()
    "boxing" -> mmaIcon()
    else -> IconHelper.soccerIcon(Icons.Rounded)
}

/**
 * The icon is built on first use and stored in IconHelper. Later calls return that same instance.
 */
private fun footballIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsFootball
    if (existingImageVector != null) {
        return existingImageVector
    }
    // The viewport matches the 24dp default size, so path coordinates map one to one onto dp.
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsFootball",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        // The black fill is a placeholder colour: the tinted Icon that draws it replaces it.
        addPath(
            pathData = addPathNodes("M3.02,15.62c-0.08,0.58 -0.02,2.37 0.42,3.93c0.44,1.57 1.08,2.37 1.58,2.37l0.1,-0.02c4.51,-1.17 8.15,-4 10.53,-7.5l-5.13,-5.13C7.02,11.65 4.19,14.28 3.02,15.62zM20.98,8.38c0.08,-0.58 0.02,-2.37 -0.42,-3.93c-0.44,-1.57 -1.08,-2.37 -1.58,-2.37l-0.1,0.02C14.37,3.27 10.73,6.1 8.35,9.6l5.13,5.13c3.5,-2.38 6.33,-5.02 7.5,-6.35zM13.07,4.62c-0.21,-0.21 -0.56,-0.19 -0.73,0.04l-0.72,0.98l1.09,1.09l0.98,-0.72c0.23,-0.17 0.25,-0.52 0.04,-0.73l-0.66,-0.66z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The built icon is stored before returning so the next call skips the rebuild.
    IconHelper.sportsFootball = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper, like the football icon.
 */
private fun basketballIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsBasketball
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsBasketball",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M12,2C6.48,2 2,6.48 2,12s4.48,10 10,10s10,-4.48 10,-10S17.52,2 12,2zM12,4c1.61,0 3.09,0.49 4.33,1.31c-0.37,0.36 -0.67,0.79 -0.88,1.27C14.63,8.08 13.36,9 11.93,9c-0.6,0 -1.19,-0.15 -1.72,-0.44C9.55,8.19 8.83,7.38 8.45,6.42C9.42,4.93 10.63,4 12,4z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsBasketball = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper.
 */
private fun cricketIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsCricket
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsCricket",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M15.05,12.81L6.56,4.32c-0.39,-0.39 -1.02,-0.39 -1.41,0l-2.12,2.12c-0.39,0.39 -0.39,1.02 0,1.41l8.49,8.49c0.39,0.39 1.02,0.39 1.41,0l2.12,-2.12c0.39,-0.39 0.39,-1.02 0,-1.41zM11,20h10c0.55,0 1,-0.45 1,-1s-0.45,-1 -1,-1H11c-0.55,0 -1,0.45 -1,1s0.45,1 1,1zM20,4c-1.1,0 -2,0.9 -2,2s0.9,2 2,2s2,-0.9 2,-2s-0.9,-2 -2,-2z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsCricket = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper. "mma", "fighting" and "boxing" all share it.
 */
private fun mmaIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsMma
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsMma",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M7,20c0,0.55 0.45,1 1,1h8c0.55,0 1,-0.45 1,-1v-3H7v3zM18,7h-1V6c0,-1.65 -1.35,-3 -3,-3H10C8.35,3 7,4.35 7,6v1H6c-1.1,0 -2,0.9 -2,2v3c0,1.1 0.9,2 2,2h1v2h10v-2h1c1.1,0 2,-0.9 2,-2V9c0,-1.1 -0.9,-2 -2,-2z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsMma = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper.
 */
private fun tennisIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsTennis
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsTennis",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M19.52,2.49c-3.31,-3.31 -8.68,-3.31 -11.99,0c-2.94,2.94 -3.26,7.47 -1,10.75l-3.82,3.82c-0.49,0.49 -0.49,1.28 0,1.77l0.35,0.35c0.49,0.49 1.28,0.49 1.77,0l3.82,-3.82c3.28,2.26 7.81,1.94 10.75,-1c3.31,-3.31 3.31,-8.68 0,-11.99zM17.31,7.01c-0.96,0 -1.75,-0.79 -1.75,-1.75s0.79,-1.75 1.75,-1.75s1.75,0.79 1.75,1.75s-0.79,1.75 -1.75,1.75z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsTennis = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper.
 */
private fun golfIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsGolf
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsGolf",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M12,16c-3.87,0 -7,-3.13 -7,-7s3.13,-7 7,-7s7,3.13 7,7s-3.13,7 -7,7zM12,4c-2.76,0 -5,2.24 -5,5s2.24,5 5,5s5,-2.24 5,-5s-2.24,-5 -5,-5zM5.15,17.13c-0.63,0.24 -1.15,0.72 -1.15,1.37c0,1.38 2.69,2.5 6,2.5s6,-1.12 6,-2.5c0,-0.65 -0.52,-1.13 -1.15,-1.37zM10,7.5c0,-0.83 0.67,-1.5 1.5,-1.5s1.5,0.67 1.5,1.5s-0.67,1.5 -1.5,1.5S10,8.33 10,7.5z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsGolf = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper.
 */
private fun baseballIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsBaseball
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsBaseball",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M12,2C6.48,2 2,6.48 2,12s4.48,10 10,10s10,-4.48 10,-10S17.52,2 12,2zM5.61,16.78C4.6,15.45 4,13.8 4,12s0.6,-3.45 1.61,-4.78c0.18,0.55 0.45,1.08 0.81,1.56c0.71,0.97 1.65,1.66 2.72,2.04c0,0.39 0.04,0.79 0.12,1.18c-1.07,0.38 -2.01,1.07 -2.72,2.04c-0.36,0.48 -0.63,1.01 -0.81,1.56l-0.12,-0.82z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsBaseball = imageVector
    return imageVector
}

/**
 * The icon is built once and cached in IconHelper. It serves both "hockey" and "ice hockey".
 */
private fun hockeyIcon(): ImageVector {
    val existingImageVector = IconHelper.sportsHockey
    if (existingImageVector != null) {
        return existingImageVector
    }
    val imageVector = ImageVector.Builder(
        name = "Rounded.SportsHockey",
        defaultWidth = 24.0.dp,
        defaultHeight = 24.0.dp,
        viewportWidth = 24.0F,
        viewportHeight = 24.0F
    ).apply {
        addPath(
            pathData = addPathNodes("M21,17h-2.27l-7.15,-11.91c-0.35,-0.59 -0.99,-0.97 -1.69,-0.98l-0.78,-0.01c-0.7,-0.01 -1.35,0.37 -1.7,0.96L0.26,17H3c0,1.1 0.9,2 2,2h14c1.1,0 2,-0.9 2,-2zM5,17l5.07,-8.46l0.93,0.01L16,17H5z"),
            fill = SolidColor(Color.Black), pathFillType = DefaultFillType,
            strokeLineWidth = 1.0F, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Bevel, strokeLineMiter = 1.0F)
    }.build()
    // The icon is cached here so later lookups reuse it.
    IconHelper.sportsHockey = imageVector
    return imageVector
}
