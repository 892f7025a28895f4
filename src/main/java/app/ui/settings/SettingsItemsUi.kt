/*
 * Settings screen composables that show app information and update controls, a QR-code checkout
 * panel, and a list of registered devices. AboutSection reads the installed version once and shows
 * update status and download progress, which it takes from SettingsViewModel and its downloader's
 * progress flow. CheckoutQrSection starts two coroutines tied to the checkout URL: one that
 * repeatedly triggers status checks, and one that drives a countdown it reads back to colour the
 * expiry timer. DeviceListSection only renders; every user action goes back to the caller through
 * the callbacks it is given.
 */
package app.ui.settings

import theme.AppColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.almenix.tv.ui.settings.SettingsViewModel
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.almenix.tv.data.models.RegisteredDevice
import java.net.URLEncoder
import java.util.Locale

// Shows the app name, installed version with build number, and supported platforms; checks the update host and installs
// a newer release (downloaded through UpdateDownloader, handed to the package installer).
@Composable
fun AboutSection(model: SettingsViewModel, ui: SettingsState) {
    // Collected as Compose state, so each progress update from the downloader recomposes the
    // install row below.
    val download by model.updateDownloader.progressState.collectAsState()
    val context = LocalContext.current
    // Falls back to "1.0.0" / build 1 when the package info can't be read.
    val versionInfo = remember {
        try {
            val pm = context.packageManager
            val info = pm.getPackageInfo(context.packageName, 0)
            val name = info.versionName ?: "1.0.0"
            // On API 28 and above, longVersionCode carries versionCodeMajor in its upper 32 bits;
            // toInt keeps only the lower 32, which is the plain versionCode.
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
        // A null status shows as an empty label; each click asks the view model to query for an
        // update again.
        PlayerOptionRow("Check for updates", ui.updateStatus.orEmpty()) { model.checkForUpdate() }
        // The install row and release notes appear only after a check has produced update info;
        // notes are skipped when absent.
        ui.updateInfo?.let { info ->
            info.notes?.let { Text(it, color = AppColors.textMuted, fontSize = 13.sp) }
            // The label stays blank until progress is above zero, so 0 shows nothing and 42 shows
            // "42%".
            PlayerOptionRow("Install ${info.versionName}", if (download.progress > 0) "${download.progress}%" else "") { model.downloadUpdate(info) }
        }
    }
}

object SettingsItemsUi {
    /**
     * 540 seconds, which the timer first renders as "9:00".
     */
    private const val CHECKOUT_TIMEOUT_SECONDS = 9 * 60

    /**
     * Renders a payment panel for one checkout URL; changing the URL restarts both effects and
     * resets the countdown, because all of them are keyed on it.
     */
    @Composable
    fun CheckoutQrSection(checkoutUrl: String, onCancel: () -> Unit, onCheckStatus: () -> Unit) {
        // Auto-check status
        LaunchedEffect(checkoutUrl) {
            while (true) {
                // The loop has no exit condition and ends only when LaunchedEffect cancels its
                // coroutine, which happens when checkoutUrl changes or this section leaves
                // composition.
                app.player.CheckoutQrEffect(onCheckStatus)
            }
        }

        // Countdown timer
        val remainingSeconds = remember(checkoutUrl) { mutableIntStateOf(CHECKOUT_TIMEOUT_SECONDS) }
        LaunchedEffect(checkoutUrl) {
            // Receives the same counter state that is rendered below, so any change it makes to
            // the value recomposes the timer text and colour; onCancel is the same callback the
            // Cancel button uses.
            app.player.CheckoutStatusEffect(onCancel, remainingSeconds)
        }

        // Integer split of the remaining seconds, e.g. 125 gives 2 minutes and 5 seconds, shown as
        // "2:05".
        val minutes = remainingSeconds.intValue / 60
        val seconds = remainingSeconds.intValue % 60
        // Checked from the tightest bound outward: 60 or less is red, 61 to 120 is amber, and
        // anything above uses the accent colour.
        val timerColor = when {
            remainingSeconds.intValue <= 60 -> Color(0xFFFF5252)
            remainingSeconds.intValue <= 120 -> Color(0xFFFFB300)
            else -> AppColors.Accent
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp))
                .border(1.dp, AppColors.Accent.copy(alpha = 0.30f), RoundedCornerShape(12.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Left: QR code
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Form-encodes the checkout URL so its own '?', '&' and '=' stay inside the data
                // parameter instead of splitting the QR request's query; spaces become '+'.
                val encodedUrl = URLEncoder.encode(checkoutUrl, "UTF-8")
                // The QR image is rendered by the QR service (qr_base_url) from this URL, so it only
                // appears when that host is reachable; 200x200 is the requested bitmap size,
                // scaled into the 140dp box below.
                val qrImageUrl = androidx.compose.ui.res.stringResource(com.almenix.tv.R.string.qr_base_url) + "?size=200x200&data=$encodedUrl"
                AsyncImage(
                    qrImageUrl, "Payment QR Code",
                    modifier = Modifier
                        .size(140.dp)
                        .background(Color.White, RoundedCornerShape(8.dp))
                        .padding(6.dp),
                )
                Text(
                    "Scan with your phone", color = AppColors.TextSecondary.copy(alpha = 0.7f),
                    fontSize = 10.sp,
                )
            }

            // Right: instructions + status
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Header with timer
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Complete Payment", color = AppColors.Accent,
                        fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    )
                    // Formatting with Locale.US keeps the digits ASCII on any device locale, and
                    // %02d pads the seconds, so 65 seconds reads "1:05".
                    Text(
                        "Expires in ${"%d:%02d".format(Locale.US, minutes, seconds)}",
                        color = timerColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                    )
                }

                // Steps
                listOf(
                    "Scan the QR code with your phone camera",
                    "Complete payment on the checkout page",
                    "Your plan activates automatically — no restart needed",
                ).forEachIndexed { i, step ->
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The index is zero-based, so the three steps are numbered 1 to 3.
                        Text(
                            "${i + 1}.", color = AppColors.Accent.copy(alpha = 0.8f),
                            fontSize = 12.sp, fontWeight = FontWeight.Bold,
                        )
                        Text(
                            step, color = AppColors.TextPrimary.copy(alpha = 0.8f),
                            fontSize = 12.sp, lineHeight = 16.sp,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(4.dp))
                // Calls the same onCheckStatus as the automatic loop, so manual and periodic
                // checks take one path.
                TvDialogButton(
                    "I've Paid — Check Status", AppColors.Accent, onCheckStatus,
                )
                TvDialogButton(
                    "Cancel", AppColors.TextSecondary, onCancel,
                )
            }
        }
    }

    /**
     * Stateless list of registered devices; loading, empty and populated states are chosen from
     * the arguments alone, and all edits are reported back through the two callbacks.
     */
    @Composable
    fun DeviceListSection(
        devices: List<RegisteredDevice>,
        isLoading: Boolean,
        message: String?,
        onDeviceClick: (RegisteredDevice) -> Unit,
        onDeviceAction: (RegisteredDevice, String) -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(8.dp))
                .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Loading is checked first, so a non-empty list passed while isLoading is true is not
            // drawn. Each row's remove callback calls onDeviceClick with that device, and its
            // rename callback passes the entered value to onDeviceAction.
            when {
                isLoading -> Text("Loading devices...", color = AppColors.TextSecondary, fontSize = 13.sp)
                devices.isEmpty() -> Text("No devices registered", color = AppColors.TextSecondary, fontSize = 13.sp)
                else -> devices.forEach { device ->
                    DeviceRow(
                        device = device,
                        onRemove = { onDeviceClick(device) },
                        onRename = { value -> onDeviceAction(device, value) },
                    )
                }
            }
            // The message is drawn in red beneath whichever branch is shown, including the loading
            // text; a null message adds nothing.
            if (message != null) {
                Text(message, color = Color(0xFFFF5252), fontSize = 12.sp)
            }
        }
    }
}
