/*
 * Composables and helpers for the profile picker's avatars and tiles, all driven by the D-pad. A
 * profile's avatarColor string becomes a two-colour gradient, and its avatarIcon name becomes a
 * drawable looked up at runtime. AvatarContent combines the two into one tile, which the grid and
 * the editor both draw. GridTile adds focus tracking and a label, and ProfileGridComposable lays
 * out one tile per profile plus the Add and Manage/Done tiles. The profile list and every action
 * come from the caller as plain callbacks.
 */
package app.ui.profile

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.db.ProfileEntity
import theme.AppColors

/** Focusable for the D-pad as the app's other rows are (in touch mode too); Center or Enter runs [onClick]. */
fun Modifier.dpadClickable(onClick: () -> Unit): Modifier = onKeyEvent {
    // Only a KeyDown of Center or Enter is consumed and runs onClick once. KeyUp and every other
    // key return false, so they pass on to the normal focus movement. The handler is placed ahead
    // of focusable, so it receives events while that focus target holds focus.
    if (it.type == KeyEventType.KeyDown && (it.key == Key.DirectionCenter || it.key == Key.Enter)) { onClick(); true } else false
}.focusable()

/** Profile avatars: the gradient from a profile's avatarColor ("#start|#end") and its avatar_* drawable. */
object AvatarUtils {
    /** The avatar_* drawables in res/drawable. */
    val avatarCount = 13

    /** A missing or unreadable colour falls back to grey; a single colour gives a flat gradient. */
    fun gradientFor(avatarColor: String): Pair<Color, Color> {
        // Each piece between "|" is trimmed and parsed on its own. A piece that fails to parse
        // becomes the grey 0xFF455A64. Split always yields at least one element, so c[0] always
        // exists.
        val c = avatarColor.split("|").map { runCatching { Color(android.graphics.Color.parseColor(it.trim())) }.getOrDefault(Color(0xFF455A64)) }
        // Only the first two pieces are used. For example, "#FF0000|#0000FF" gives red to blue,
        // "#FF0000" gives red to red, and a third piece is ignored.
        return c[0] to c.getOrElse(1) { c[0] }
    }
    // Same result as gradientFor.
    fun colors(avatarColor: String) = gradientFor(avatarColor)
    // Same result as gradientFor.
    fun getAvatarGradient(avatarColor: String) = gradientFor(avatarColor)
    // Same result as gradientFor.
    fun avatarGradient(avatarColor: String) = gradientFor(avatarColor)

    /** 0 when no drawable has that name. */
    fun iconResId(context: Context, name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)
    // Same lookup as iconResId.
    fun getAvatarDrawableRes(context: Context, name: String) = iconResId(context, name)
    // Same lookup as iconResId.
    fun avatarDrawableId(context: Context, name: String) = iconResId(context, name)

    // The name is not read, so every call returns the Person icon.
    fun iconVector(name: String): ImageVector = Icons.Rounded.Person
    // Same icon as iconVector.
    fun getAvatarIcon(name: String) = iconVector(name)
    // Same icon as iconVector.
    fun avatarIcon(name: String) = iconVector(name)

    /** The avatar tile: the avatar_* drawable, or the name's first letter on the profile's gradient. */
    @Composable
    fun AvatarContent(icon: String, color: String, name: String, size: Dp) {
        val (start, end) = gradientFor(color)
        // Only names starting with "avatar_" are looked up. Any other name skips the lookup and
        // gets resId 0, which falls through to the letter.
        val resId = if (icon.startsWith("avatar_")) iconResId(LocalContext.current, icon) else 0
        // The corner radius scales with the tile: a 110dp tile gets 22dp corners, and a 48dp tile
        // gets 9.6dp corners.
        Box(Modifier.size(size).clip(RoundedCornerShape(size / 5)).background(Brush.linearGradient(listOf(start, end))),
            contentAlignment = Alignment.Center) {
            // The drawable is cropped to fill the tile. When no drawable exists, the first letter
            // is drawn at 40% of the size in sp, for example 44sp on a 110dp tile, and an empty
            // name shows "?".
            if (resId != 0) Image(painterResource(resId), name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else Text(name.firstOrNull()?.uppercaseChar()?.toString() ?: "?", color = Color.White,
                fontSize = (size.value * 0.4f).sp, fontWeight = FontWeight.Bold)
        }
    }

    /** A focusable tile with a label under it; Enter/centre runs onClick. */
    @Composable
    private fun GridTile(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
        // This flag drives both the white border and the label colour.
        var focused by remember { mutableStateOf(false) }
        // onFocusChanged comes before dpadClickable, so it observes the focus state of the
        // focusable that dpadClickable adds.
        Column(
            modifier.onFocusChanged { focused = it.isFocused }.dpadClickable(onClick)
                .border(2.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(20.dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The caller's content sits above the label. The Done/Manage tile passes nothing, so
            // it shows only its label.
            content()
            Text(label, color = if (focused) Color.White else AppColors.textSecondary, fontSize = 16.sp)
        }
    }

    /**
     * The profile grid: "Who's watching?" with a tile per profile, then Add Profile and Manage Profiles.
     * In manage mode a tile opens that profile's editor (onProfileClick) and Done goes back.
     */
    @Composable
    fun ProfileGridComposable(
        profiles: List<ProfileEntity>,
        onProfileClick: (ProfileEntity) -> Unit,
        onManageProfiles: () -> Unit,
        onCreateProfile: () -> Unit,
        onBack: () -> Unit,
        manageMode: Boolean = false,
        isLoggedIn: Boolean = false
    ) {
        // The system Back key calls onBack in both modes.
        BackHandler(onBack = onBack)
        // The first tile takes focus when the grid shows, so the D-pad starts inside it.
        val first = remember { FocusRequester() }
        // The effect is keyed on manageMode, so focus returns to the first tile whenever the mode
        // flips. With an empty profile list no tile holds the requester, and requestFocus throws,
        // which runCatching absorbs.
        LaunchedEffect(manageMode) { runCatching { first.requestFocus() } }
        Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterVertically)) {
            Text(if (manageMode) "Manage Profiles" else "Who's watching?", color = AppColors.primaryText,
                fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(28.dp)) {
                // Only index 0 gets the shared FocusRequester. The Add Profile tile follows the
                // profiles in the same row.
                profiles.forEachIndexed { i, p ->
                    GridTile(if (p.isKids) "${p.name} (Kids)" else p.name, { onProfileClick(p) }, if (i == 0) Modifier.focusRequester(first) else Modifier) {
                        Box(contentAlignment = Alignment.TopEnd) {
                            AvatarContent(p.avatarIcon, p.avatarColor, p.name, 110.dp)
                            // The lock badge shows only on non-kids profiles that have a pinHash.
                            if (p.pinHash != null && !p.isKids) Icon(Icons.Rounded.Lock, "PIN", Modifier.size(20.dp), Color.White)
                        }
                    }
                }
                // The Add Profile tile is shown in both modes.
                GridTile("Add Profile", onCreateProfile) {
                    Box(Modifier.size(110.dp).background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(22.dp)),
                        contentAlignment = Alignment.Center) { Icon(Icons.Rounded.Add, null, Modifier.size(40.dp), Color.White) }
                }
            }
            // In manage mode this tile reads Done and calls onBack; otherwise it opens manage mode
            // through onManageProfiles.
            GridTile(if (manageMode) "Done" else "Manage Profiles", if (manageMode) onBack else onManageProfiles) {}
            // The sign-in hint appears only when isLoggedIn is false.
            if (!isLoggedIn) Text("Sign in to sync profiles across devices", color = AppColors.mutedText, fontSize = 13.sp)
        }
    }
}
