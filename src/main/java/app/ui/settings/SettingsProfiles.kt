/*
 * Builds the Profiles block of a settings screen for a D-pad-driven UI. ProfilesSection draws a
 * card for the current profile, an overlapping strip of avatars, and a set of action rows whose
 * presence depends on how many profiles exist compared with maxProfiles. Each action is a
 * ProfileActionRow, which holds its own focus flag, restyles itself from it and calls its callback
 * when Enter or D-pad center is pressed. Avatars pick one of three renderings from the avatarIcon
 * string: a drawable for values starting with "avatar_", a vector icon for other non-empty values
 * except "letter", and otherwise the uppercased first letter of the name.
 */
package app.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.profile.AvatarUtils
import theme.AppColors
import com.almenix.tv.data.db.ProfileEntity

/**
 * Renders a 48dp focusable row with a title, a subtitle and a chevron, and calls onClick only from
 * a key press while it holds focus; nothing here reacts to touch or pointer clicks.
 */
@Composable
fun ProfileActionRow(title: String, subtitle: String, onClick: () -> Unit) {
    // Kept per row instance and updated only by onFocusChanged, so exactly the row that owns focus
    // shows the highlighted background, border and text colors.
    var focused by remember { mutableStateOf(false) }
    
    // Modifier order matters: onFocusChanged and onKeyEvent sit before focusable so they observe
    // that focus target, and padding comes last so the background and border span the full width,
    // including the 14dp inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(if (focused) AppColors.TextPrimary.copy(alpha=0.1f) else Color.Transparent, RoundedCornerShape(8.dp))
            .border(if (focused) 1.5.dp else 1.dp, if (focused) AppColors.TextPrimary else Color.White.copy(alpha=0.1f), RoundedCornerShape(8.dp))
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { event ->
                // Activate on D-pad center or Enter
                if (event.type == KeyEventType.KeyDown &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Only KeyDown triggers the action, so a single press fires once rather than
                    // again on KeyUp.
                    onClick()
                    // Returning true consumes the event so it does not travel further up the
                    // hierarchy.
                    true
                } else {
                    // Every other key, including D-pad arrows, is left unconsumed so focus
                    // navigation between rows keeps working.
                    false
                }
            }
            .focusable()
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(title, color = if (focused) AppColors.TextPrimary else AppColors.TextPrimary.copy(alpha=0.8f), fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Text(subtitle, color = if (focused) AppColors.TextPrimary.copy(alpha=0.7f) else AppColors.TextSecondary.copy(alpha=0.5f), fontSize = 10.sp)
        }
        // The chevron brightens with focus in the same way as the title, marking the row as the
        // one that will act.
        Text("›", color = if (focused) AppColors.TextPrimary else AppColors.TextSecondary.copy(alpha=0.35f), fontSize = 16.sp)
    }
}

/**
 * Draws the whole Profiles block; the three callbacks are passed straight to action rows, and
 * profiles.size against maxProfiles decides which rows appear and what the counters say.
 */
@Composable
fun ProfilesSection(
    currentProfile: ProfileEntity?,
    profiles: List<ProfileEntity>,
    maxProfiles: Int,
    onSwitchProfile: () -> Unit,
    onManageProfiles: () -> Unit,
    onAddProfile: () -> Unit,
) {
    // Read once here and used for both the card and the mini strip when resolving avatar drawables
    // by name.
    val context = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
        SettingsSectionHeader("Profiles", "Manage who's watching", accentColor = AppColors.accent())

        // Current profile
        if (currentProfile != null) {
            // The gradient pair is computed even for image avatars, because gradStart also tints
            // the card border.
            val (gradStart, gradEnd) = AvatarUtils.getAvatarGradient(currentProfile.avatarColor)
            // hasIcon is only consulted when isIconImage is false, so it selects the vector-icon
            // branch for values like "star", while "letter" and an empty string fall through to
            // the initial.
            val hasIcon = currentProfile.avatarIcon != "letter" && currentProfile.avatarIcon.isNotEmpty()
            val isIconImage = currentProfile.avatarIcon.startsWith("avatar_")
            
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Image avatars get a transparent brush so the cropped picture is not tinted;
                    // other avatars use the profile's two colors.
                    val gradient = if (isIconImage) {
                        Brush.linearGradient(listOf(Color.Transparent, Color.Transparent))
                    } else {
                        // An end offset of infinity on both axes stretches the gradient from the
                        // top-left corner to the bottom-right of whatever size the box is.
                        Brush.linearGradient(listOf(gradStart, gradEnd), Offset.Zero, Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY))
                    }
                    Box(
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(gradient)
                            .border(1.5.dp, gradStart.copy(alpha=0.4f), RoundedCornerShape(14.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (isIconImage) {
                            val resId = AvatarUtils.getAvatarDrawableRes(context, currentProfile.avatarIcon)
                            // A resolved id of 0 skips the Image, so an unknown "avatar_" name
                            // leaves just the clipped, transparent tile with its border.
                            if (resId != 0) {
                                Image(
                                    painter = androidx.compose.ui.res.painterResource(id = resId),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        } else if (hasIcon) {
                            Icon(
                                imageVector = AvatarUtils.getAvatarIcon(currentProfile.avatarIcon),
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                tint = AppColors.TextPrimary
                            )
                        } else {
                            // A blank name has no first character, so "?" is shown instead;
                            // "alice" becomes "A".
                            val initial = currentProfile.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
                            Text(initial, color = AppColors.TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
                        Text(currentProfile.name, color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        // Known avatar keys map to fixed labels; any other value is humanised by
                        // the else branch, for example "avatar_space_cat" becomes "space cat" and
                        // then "Space cat", and "star" becomes "Star".
                        val iconName = when (val icon = currentProfile.avatarIcon) {
                            "avatar_elegant_woman" -> "Woman"
                            "letter" -> "Letter"
                            "avatar_alien" -> "Alien"
                            "avatar_ninja" -> "Ninja"
                            "avatar_panda" -> "Panda"
                            "avatar_robot" -> "Robot"
                            "avatar_cat" -> "Cat"
                            "avatar_fox" -> "Fox"
                            "avatar_kid" -> "Kid"
                            "avatar_owl" -> "Owl"
                            "avatar_astronaut" -> "Astronaut"
                            "avatar_lion" -> "Lion"
                            "avatar_cool_guy" -> "Cool Guy"
                            else -> icon.removePrefix("avatar_")
                                .replace("_", " ")
                                .replaceFirstChar { it.uppercase() }
                        }
                        Text(iconName, color = AppColors.TextSecondary.copy(alpha = 0.65f), fontSize = 11.sp)
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text("Active Profile", color = AppColors.accent(), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            // The green KIDS badge appears next to the "Active Profile" label only
                            // for profiles flagged isKids.
                            if (currentProfile.isKids) {
                                Box(
                                    modifier = Modifier
                                        .background(Color(0xFF4CAF50).copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                                        .padding(horizontal = 6.dp, vertical = 1.dp)
                                ) {
                                    Text("KIDS", color = Color(0xFF4CAF50), fontSize = 10.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.5.sp)
                                }
                            }
                        }
                        // Shows usage against the limit, for example 3 profiles with maxProfiles 5
                        // reads "3 / 5 profiles".
                        Text("${profiles.size} / $maxProfiles profiles", color = AppColors.TextSecondary, fontSize = 11.sp)
                    }
                }
            }
        }

        // All profiles mini list
        if (profiles.size > 1) {
            // Negative spacing makes each 36dp circle overlap its neighbour by 8dp, giving a
            // stacked-avatar look.
            Row(horizontalArrangement = Arrangement.spacedBy((-8).dp), verticalAlignment = Alignment.Top) {
                // At most the first five profiles are drawn; any beyond that are left out of the
                // strip with no overflow marker.
                profiles.take(5).forEach { p ->
                    val (ps, pe) = AvatarUtils.getAvatarGradient(p.avatarColor)
                    val hasPIcon = p.avatarIcon != "letter" && p.avatarIcon.isNotEmpty()
                    val isIconImage = p.avatarIcon.startsWith("avatar_")
                    // Unlike the card, image avatars here sit on dark gray rather than
                    // transparent, so a circle whose drawable fails to resolve is still visible.
                    val gradient = if (isIconImage) Brush.linearGradient(listOf(Color.DarkGray, Color.DarkGray)) else Brush.linearGradient(listOf(ps, pe))
                    
                    // The border is light only for the entry whose profileId matches the current
                    // profile, and near-black otherwise so overlapping circles stay visually
                    // separated.
                    Box(
                        Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(gradient)
                            .border(2.dp, if (p.profileId == currentProfile?.profileId) AppColors.TextPrimary else Color(0xFF0A0A0A), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        if (isIconImage) {
                            val resId = AvatarUtils.getAvatarDrawableRes(context, p.avatarIcon)
                            if (resId != 0) {
                                Image(
                                    painter = androidx.compose.ui.res.painterResource(id = resId),
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        } else if (hasPIcon) {
                            Icon(AvatarUtils.getAvatarIcon(p.avatarIcon), null, Modifier.size(18.dp), tint = AppColors.TextPrimary.copy(alpha = 0.9f))
                        } else {
                            Text(
                                p.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                                color = AppColors.TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }

        // Switching is offered only when there is another profile to switch to.
        if (profiles.size > 1) {
            ProfileActionRow("Switch Profile", "Change who's watching", onSwitchProfile)
        }
        // Manage Profiles is always shown, even with zero or one profile.
        ProfileActionRow("Manage Profiles", "Edit, delete, or set PIN for profiles", onManageProfiles)
        // Add Profile is hidden once the limit is reached, so its subtitle is always at least "1
        // remaining"; with 3 of 5 used it reads "2 remaining".
        if (profiles.size < maxProfiles) {
            ProfileActionRow("Add Profile", "${maxProfiles - profiles.size} remaining", onAddProfile)
        }
    }
}
