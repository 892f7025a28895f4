package app.ui.profile

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Profile avatars: the gradient from a profile's avatarColor ("#start|#end") and its avatar_* drawable. */
object AvatarUtils {
    /** The avatar_* drawables in res/drawable. */
    val avatarCount = 13

    /** A missing or unreadable colour falls back to grey; a single colour gives a flat gradient. */
    fun gradientFor(avatarColor: String): Pair<Color, Color> {
        val c = avatarColor.split("|").map { runCatching { Color(android.graphics.Color.parseColor(it.trim())) }.getOrDefault(Color(0xFF455A64)) }
        return c[0] to c.getOrElse(1) { c[0] }
    }
    fun colors(avatarColor: String) = gradientFor(avatarColor)
    fun getAvatarGradient(avatarColor: String) = gradientFor(avatarColor)
    fun avatarGradient(avatarColor: String) = gradientFor(avatarColor)

    /** 0 when no drawable has that name. */
    fun iconResId(context: Context, name: String) = context.resources.getIdentifier(name, "drawable", context.packageName)
    fun getAvatarDrawableRes(context: Context, name: String) = iconResId(context, name)
    fun avatarDrawableId(context: Context, name: String) = iconResId(context, name)

    fun iconVector(name: String): ImageVector = Icons.Rounded.Person
    fun getAvatarIcon(name: String) = iconVector(name)
    fun avatarIcon(name: String) = iconVector(name)
}
