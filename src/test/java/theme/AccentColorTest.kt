/*
 * Checks that AppColors takes its accent from the stored colour theme. With nothing stored it
 * gives the default colour; after color_theme_key is set to teal in tvpro_settings, loading the
 * accent into accentColor makes accent() return the teal colour.
 */
package theme

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccentColorTest {
    @Test
    fun accentFollowsTheStoredColourTheme() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(AppColors.themeColors["default"], AppColors.loadAccentColor(ctx, null))
        // The key and file ProfileManager.applyColorTheme writes when a profile's colour maps to "teal".
        ctx.getSharedPreferences("tvpro_settings", Context.MODE_PRIVATE).edit().putString("color_theme_key", "teal").commit()
        // The loaded colour is assigned to accentColor by hand, because accent() is what gets
        // checked.
        AppColors.accentColor.value = AppColors.loadAccentColor(ctx, null)
        assertEquals(AppColors.themeColors["teal"], AppColors.accent())
    }
}
