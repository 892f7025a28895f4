/*
 * Holds the app palette in one object plus top-level aliases. Only the accent changes at run time:
 * it lives in a Compose mutable state, and every accent alias is a getter that reads that state,
 * so composables that read it redraw when it is set. loadAccentColor turns the saved theme key
 * into a colour. AppTheme feeds that accent, with the fixed background and surface, into a dark
 * Material colour scheme. All other names are fixed values copied from a few base colours.
 */
package theme

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The app palette. The accent follows the colour theme ("color_theme_key" in tvpro_settings, written by
 * SettingsViewModel.setColorTheme and ProfileManager.applyColorTheme); the other colours are fixed.
 */
object AppColors {
    /**
     * Theme keys mapped to accent colours. loadAccentColor falls back to "default" for any key
     * missing here.
     */
    val themeColors = mapOf(
        "default" to Color(0xFFE53935), "blue" to Color(0xFF1565C0), "purple" to Color(0xFF7B1FA2),
        "green" to Color(0xFF1B5E20), "gold" to Color(0xFFF57C00), "teal" to Color(0xFF0097A7),
        "rose" to Color(0xFFAD1457), "orange" to Color(0xFFF57C00),
    )
    /**
     * Holds the "default" accent until something assigns a new value.
     */
    val accentColor = mutableStateOf(themeColors.getValue("default"))
    /**
     * Returns the state holder itself, not a colour.
     */
    val currentAccent get() = accentColor

    fun loadAccentColor(context: Context, prefs: SharedPreferences?): Color {
        // With no prefs given, reads the "tvpro_settings" file. A missing key, or one not in
        // themeColors, yields the default colour. The method only returns the colour and leaves
        // accentColor unchanged.
        val p = prefs ?: context.getSharedPreferences("tvpro_settings", Context.MODE_PRIVATE)
        return themeColors[p.getString("color_theme_key", "default")] ?: themeColors.getValue("default")
    }
    fun accentColor(context: Context, prefs: SharedPreferences?) = loadAccentColor(context, prefs)

    @Composable
    fun AppTheme(accent: Color, content: @Composable () -> Unit) {
        // Sets only primary, background and surface; the rest of the scheme keeps
        // darkColorScheme's defaults.
        MaterialTheme(darkColorScheme(primary = accent, background = Background, surface = Surface), content = content)
    }

    // Accent (follows the colour theme)
    val accent get() = accentColor.value
    /**
     * The accent aliases here all read accent through a getter or function, so each call sees the
     * current theme rather than the value at start-up.
     */
    fun accent() = accent
    fun accentColor() = accent
    /**
     * JvmName is needed wherever two names differ only in the case of their first letter. Both
     * getters would otherwise compile to the same JVM method, here getAccent. The same holds for
     * the other renamed getters in this object.
     */
    @get:JvmName("Accent_") val Accent get() = accent
    val TextAccent get() = accent
    fun accentTint() = accent
    fun themeColor() = accent
    val primary get() = accent
    fun primary() = accent
    @get:JvmName("Primary_") val Primary get() = accent
    fun getPrimaryColor() = accent
    val highlight get() = accent
    fun highlight() = accent
    @get:JvmName("Highlight_") val Highlight get() = accent
    val TextHighlight get() = accent
    fun focused() = accent
    val FocusBorder get() = accent
    val iconActive get() = accent
    val activeColor get() = accent
    val active get() = accent
    val live get() = accent

    // Text on dark backgrounds
    val textPrimary = Color(0xFFF2F2F5)
    fun textPrimary() = textPrimary
    /**
     * Plain vals such as this copy their source once when the object initializes, so each must
     * stay below the value it copies.
     */
    @get:JvmName("TextPrimary_") val TextPrimary = textPrimary
    /**
     * The function getTextPrimary would clash with the compiled getter of textPrimary, hence its
     * own JvmName.
     */
    @JvmName("getTextPrimary_") fun getTextPrimary() = textPrimary
    val primaryText = textPrimary
    val text = textPrimary
    fun text() = textPrimary
    val title = textPrimary
    fun title() = textPrimary
    val titleText = textPrimary
    val textBright = Color.White
    val white = Color.White
    fun textBright() = textBright
    val textColor = textPrimary
    val labelText = textPrimary
    fun label() = textPrimary
    val content = textPrimary
    val accentContent = Color.White
    val onAccent = Color.White
    fun onAccent() = onAccent
    val onSelected = Color.White
    val selectedText = Color.White
    val selectedTextColor = Color.White
    val focusedText = Color.White
    val TextOnFocus = Color.White
    val highlightText = Color.White
    val initialsText = Color.White
    val badgeText = Color.White
    @get:JvmName("BadgeText_") val BadgeText = Color.White
    fun onOverlay() = Color.White
    val OnSurface = textPrimary
    @get:JvmName("onSurface_") val onSurface = textPrimary
    val iconTint = textPrimary
    fun defaultTint() = textPrimary
    val textDark = Color(0xFF101018)

    // Secondary and muted text
    val textSecondary = Color(0xFFB0B3BF)
    fun textSecondary() = textSecondary
    @get:JvmName("TextSecondary_") val TextSecondary = textSecondary
    @JvmName("getTextSecondary_") fun getTextSecondary() = textSecondary
    val secondaryText = textSecondary
    val secondary = textSecondary
    fun secondary() = textSecondary
    fun subtitle() = textSecondary
    val textMuted = Color(0xFF7C7F8C)
    fun textMuted() = textMuted
    @get:JvmName("TextMuted_") val TextMuted = textMuted
    val muted = textMuted
    @get:JvmName("Muted_") val Muted = textMuted
    val mutedText = textMuted
    val mutedColor = textMuted
    val TextHint = textMuted
    val hint = textMuted
    val hintText = textMuted
    val placeholderText = textMuted
    fun subtle() = textMuted
    val inactive = textMuted
    val disabled = textMuted
    val upcoming = textMuted

    // Backgrounds, surfaces and lines
    val Background = Color(0xFF0D0D18)
    fun background() = Background
    fun backgroundColor() = Background
    fun screenBackground() = Background
    val Surface = Color(0xFF1A1A2E)
    @get:JvmName("surface_") val surface = Surface
    val PlayerSurface = Color(0xFF12122A)
    val cardBackground = Surface
    @get:JvmName("CardBackground_") val CardBackground = Surface
    val CardGradientTop = Color(0xFF24243C)
    val BackgroundHighlight = CardGradientTop
    fun panelBackground() = Surface
    val outline = Color(0x33FFFFFF)
    fun outline() = outline
    val border = outline
    /**
     * A CompositionLocal whose default is this colour. Unlike the plain colours, screens read it
     * through current and can override it with a provider.
     */
    val tooltipColor = staticCompositionLocalOf { Color(0xFF26C6DA) }

    // Status colours
    val Gold = Color(0xFFFFB300)
    @get:JvmName("gold_") val gold = Gold
    val MovieBadge = Gold
    val rating = Gold
    val error = Color(0xFFEF5350)
}

// Top-level names some screens import from this package
val TextPrimary = AppColors.TextPrimary
/**
 * These top-level vals are read once when the file's class loads, so they hold fixed colours. Only
 * the getters and functions further down follow the accent.
 */
val TextSecondary = AppColors.TextSecondary
val SecondaryText = AppColors.TextSecondary
val OnSurface = AppColors.OnSurface
val CardTextColor = AppColors.TextPrimary
val FocusedContentColor = AppColors.onAccent
val TvWhite = Color.White
val DialogBackground = AppColors.Surface
val FieldBackground = AppColors.PlayerSurface
val TvSurface = AppColors.Surface
val OutlineColor = AppColors.outline
val sBg = AppColors.Background
val sTextMd = AppColors.textSecondary
/**
 * sR uses the same value as the "default" accent but stays fixed when the theme changes.
 */
val sR = Color(0xFFE53935)
val sCyan = Color(0xFF00BCD4)
/**
 * A getter, so every read goes through AppColors.accent and tracks the theme state.
 */
val Accent get() = AppColors.accent
val FocusedBackgroundColor get() = AppColors.accent
fun accentColor() = AppColors.accent
fun tvAccent() = AppColors.accent
fun tvTextPrimary() = AppColors.TextPrimary
fun tvTextSecondary() = AppColors.TextSecondary
fun tvBackground() = AppColors.Background
fun screenBackground() = AppColors.Background
