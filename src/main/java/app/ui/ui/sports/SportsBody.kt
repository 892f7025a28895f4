/*
 * Renders a D-pad driven sports filter panel: the caller's sport names are prefixed with "all",
 * and each row shows a profile marker, a title-cased name and an icon from sportIcon. The keyboard
 * highlight (selectedIndex) is local state, separate from the caller's selectedSport, and a
 * LaunchedEffect scrolls the LazyColumn to follow it. Key presses on the focusable Column move
 * that highlight or call onSportSelected and onBack, while clicks on a row move the highlight and
 * select the sport. Clicking the marker column calls onToggleProfileSport, and profileSports is
 * matched against lowercased names. Focus arrives only through the caller's focusRequester.
 */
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.db.ProfileEntity
import androidx.compose.material.icons.rounded.EmojiEvents
import androidx.compose.material.icons.rounded.SportsBaseball
import androidx.compose.material.icons.rounded.SportsBasketball
import androidx.compose.material.icons.rounded.SportsCricket
import androidx.compose.material.icons.rounded.SportsFootball
import androidx.compose.material.icons.rounded.SportsGolf
import androidx.compose.material.icons.rounded.SportsHockey
import androidx.compose.material.icons.rounded.SportsMma
import androidx.compose.material.icons.rounded.SportsSoccer
import androidx.compose.material.icons.rounded.SportsTennis
import theme.AppColors
import app.ui.profile.AvatarUtils
import java.util.Locale

@Composable
fun SportFilterPanel(
    sports: List<String>,
    selectedSport: String,
    profileSports: Set<String>,
    profile: ProfileEntity?,
    onSportSelected: (String) -> Unit,
    onToggleProfileSport: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester
) {
    // Keyed on sports, so the list is rebuilt only when the caller passes a new list, and index 0
    // is always the "all" entry.
    val allSports = remember(sports) { listOf("all") + sports }
    // Keyed on the list size, so the highlight resets to row 0 whenever the number of sports
    // changes. It starts at 0 rather than at the row matching selectedSport.
    val selectedIndex = remember(allSports.size) { mutableIntStateOf(0) }
    val accent = AppColors.accent()
    val listState = rememberLazyListState()

    // Keep the highlighted row visible.
    LaunchedEffect(selectedIndex.intValue) {
        // The range check guards against the highlight briefly outliving a shorter list. allSports
        // always holds at least "all", so index 0 is always valid.
        if (selectedIndex.intValue in allSports.indices) {
            listState.animateScrollToItem(selectedIndex.intValue)
        }
    }

    // Both the key handler and the focus requester are on this Column, so keys reach the handler
    // only after the caller requests focus on it.
    Column(
        modifier = modifier
            .background(AppColors.panelBackground())
            .focusRequester(focusRequester)
            // D-pad moves the highlight, centre/enter selects, back leaves the panel.
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) {
                    // Only key-down is acted on, so each press moves the highlight once. Key-up
                    // events return false and pass on.
                    return@onKeyEvent false
                }
                when (event.key) {
                    Key.DirectionUp -> {
                        // The highlight stops at row 0 but the press is still consumed, so Up on
                        // the first row does not move focus out of the panel.
                        if (selectedIndex.intValue > 0) selectedIndex.intValue--
                        true
                    }
                    Key.DirectionDown -> {
                        // With sports ["soccer", "golf", "tennis"], allSports has 4 entries and
                        // lastIndex 3, so Down stops on "tennis". The press is still consumed
                        // there.
                        if (selectedIndex.intValue < allSports.lastIndex) selectedIndex.intValue++
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        // Index 0 sends the literal "all", so the caller receives that name for
                        // the unfiltered choice.
                        onSportSelected(allSports[selectedIndex.intValue])
                        true
                    }
                    // Back is consumed here and handed to the caller rather than left to the
                    // system handler.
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
            // The avatar is drawn only when a profile is present. Otherwise the header begins with
            // the brand text.
            profile?.let { AvatarUtils.AvatarContent(it.avatarIcon, it.avatarColor, it.name, 30.dp) }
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
            items(allSports.size) { index ->
                val sport = allSports[index]
                // The selection match ignores case, so "Soccer" from the caller still marks the
                // "soccer" row.
                val isSelected = selectedSport.equals(sport, ignoreCase = true)
                // Only the lowercased name is looked up, so profileSports must hold lowercase
                // entries to be found.
                val isProfile = profileSports.contains(sport.lowercase())
                // Focused means the keyboard highlight, which can sit on a different row from the
                // selected sport.
                val isFocused = index == selectedIndex.intValue

                // The highlight takes precedence: a focused row gets the full accent even if it is
                // also the selected one, and the selected row gets a 15% accent tint.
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

                // The default locale is read once per row and used to title-case its first letter.
                Locale.getDefault().let { locale ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 1.dp)
                            .background(rowBg, RoundedCornerShape(7.dp))
                            .clickable {
                                // A click also moves the highlight, so later D-pad presses
                                // continue from the clicked row.
                                selectedIndex.intValue = index
                                onSportSelected(sport)
                            }
                            .padding(horizontal = 10.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Fixed 14 dp marker column. When the row is not highlighted, a "+" in
                        // accent marks a sport in the profile. Its own clickable sits inside the
                        // row's clickable, so a tap on it toggles profile membership rather than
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
                        // Only a lowercase first letter is changed, e.g. "basketball" becomes
                        // "Basketball" and "all" becomes "All". Names that already start with a
                        // capital are left unchanged.
                        Text(
                            text = sport.replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() },
                            fontSize = 13.sp,
                            fontWeight = if (isFocused || isSelected) FontWeight.Bold else FontWeight.Normal,
                            color = textColor,
                            maxLines = 1,
                            modifier = Modifier.weight(1f)
                        )
                        // The icon is looked up by name via sportIcon, which matches
                        // case-insensitively. It is decorative, so it has no content description.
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
    "all" -> Icons.Rounded.EmojiEvents
    "soccer", "football" -> Icons.Rounded.SportsSoccer
    "nfl", "american football" -> Icons.Rounded.SportsFootball
    "cricket" -> Icons.Rounded.SportsCricket
    "basketball" -> Icons.Rounded.SportsBasketball
    "mma", "fighting" -> Icons.Rounded.SportsMma
    "tennis" -> Icons.Rounded.SportsTennis
    "golf" -> Icons.Rounded.SportsGolf
    "baseball" -> Icons.Rounded.SportsBaseball
    "hockey", "ice hockey" -> Icons.Rounded.SportsHockey
    "boxing" -> Icons.Rounded.SportsMma
    else -> Icons.Rounded.SportsSoccer
}
