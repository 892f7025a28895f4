package app.ui.settings

import theme.AppColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shows the app name, installed version with build number, and supported platforms.
@Composable
fun AboutSection() {
    val context = LocalContext.current
    // Falls back to "1.0.0" / build 1 when the package info can't be read.
    val versionInfo = remember {
        try {
            val pm = context.packageManager
            val info = pm.getPackageInfo(context.packageName, 0)
            // versionName may be null, so the same "1.0.0" default applies even when the lookup
            // succeeds.
            val name = info.versionName ?: "1.0.0"
            // longVersionCode exists only from API 28 (P); older devices need the deprecated
            // versionCode. toInt() keeps only the low 32 bits, so a code using the major-version
            // high bits would be truncated.
            val code = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
                info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
            name to code
        } catch (e: Exception) { "1.0.0" to 1 }
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SettingsSectionHeader("About")
        InfoRow("App", "StreamBox")
        InfoRow("Version", "${versionInfo.first} (build ${versionInfo.second})")
        InfoRow("Platform", "Android TV / Fire TV")
        Text("StreamBox — premium IPTV player for Android TV and Fire TV Stick.",
            color = AppColors.textMuted, fontSize = 13.sp)
    }
}
