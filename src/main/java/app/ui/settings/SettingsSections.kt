package app.ui.settings

import theme.AppColors
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.state.RegisteredDevice
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Account settings screen. Which plan block appears is decided by isPremium and isLifetime
 * together; isLifetime is only read when isPremium is true, so a non-premium account with
 * isLifetime set still sees the purchase options.
 */
@Composable
internal fun AccountSection(
    email: String?,
    deviceCount: Int,
    isPremium: Boolean,
    lastSyncedMs: Long,
    devices: List<RegisteredDevice>,
    devicesLoading: Boolean,
    showDevices: Boolean,
    selectedDeviceId: String?,
    checkoutUrl: String?,
    isLoading: Boolean,
    warningText: String?,
    onLogout: () -> Unit,
    onLoginSuccess: () -> Unit,
    onToggleDevices: () -> Unit,
    onRemoveDevice: (String) -> Unit,
    onSelectDevice: (String, String) -> Unit,
    isLifetime: Boolean,
    renewsAtMs: Long?,
    onPurchase: (Boolean) -> Unit,
    onCancelCheckout: () -> Unit,
    onRestore: () -> Unit,
    portalUrl: String?,
    portalLoading: Boolean,
    errorText: String?,
    onManageSubscription: () -> Unit,
    onOpenPortal: () -> Unit,
    isSessionExpired: Boolean,
    slotCount: Int,
    slotLimit: Int,
    deviceLimit: Int,
    slotsEnabled: Boolean,
    slotLabel: String,
    onSlotChange: (Int) -> Unit,
) {
    // With no email there is no signed-in account, so only the login route is shown and none of
    // the account, plan or device controls are composed.
    if (email == null) {
        LoginRoute(onLoginSuccess = onLoginSuccess)
        return
    }

    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        SettingsSectionHeader(title = "Account")

        // Expired session warning prompting the user to sign out and sign in again.
        if (isSessionExpired) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .roundedBackground(radiusPx = 8f, color = Color(0xFF2D1A1A))
                    .border(
                        width = 1.dp,
                        color = Color(0xFFFF6B6B).copy(alpha = 0.6f),
                        shape = RoundedCornerShape(8.dp),
                    )
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = "Session expired",
                        color = Color(0xFFFF6B6B),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "Sign out and sign in again to keep your devices in sync.",
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.sp,
                    )
                }
            }
        }

        // Account info
        InfoRow(label = "Email", value = email)
        // Shows usage against the limit, for example 3 registered devices with a limit of 5 reads
        // "3 / 5".
        InfoRow(
            label = "Devices",
            value = "$deviceCount / $deviceLimit",
        )
        // A zero or negative timestamp is treated as never synced and the row is left out.
        if (lastSyncedMs > 0) {
            // Keyed on lastSyncedMs, so the relative text is computed once per sync time and is
            // not refreshed while the value stays the same; it will not advance from one minute to
            // the next on its own.
            val lastSyncedText = remember(lastSyncedMs) { timeAgo(lastSyncedMs) }
            InfoRow(
                label = "Last Synced",
                value = lastSyncedText,
            )
        }

        // Device management toggle
        val deviceToggleText = if (showDevices) {
            "Hide Devices"
        } else {
            "Manage Devices"
        }
        showPlayerOptionRow(
            title = deviceToggleText,
            subtitle = if (devicesLoading) "Loading..." else "",
            handler = { onToggleDevices() },
        )
        if (showDevices) {
            deviceListSection(
                devices = devices,
                isLoading = devicesLoading,
                selectedDeviceId = selectedDeviceId,
                onRemove = onRemoveDevice,
                onSelect = onSelectDevice,
            )
        }

        Spacer(modifier = Modifier.height(4.dp))

        // Plan-specific sections
        if (isPremium && isLifetime) {
            // Lifetime Premium — no renewal
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .roundedBackground(radiusPx = 8f, color = AppColors.accent().copy(alpha = 0.15f))
                    .border(
                        width = 1.dp,
                        color = AppColors.accent().copy(alpha = 0.3f),
                        shape = RoundedCornerShape(8.dp),
                    )
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = "Lifetime Premium",
                        color = AppColors.accent(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "All features unlocked forever across all devices.",
                        color = AppColors.accent().copy(alpha = 0.75f),
                        fontSize = 11.sp,
                    )
                }
            }
            // In each premium branch a pending checkout QR takes priority over the portal QR, and
            // the manage button only appears when neither URL is set.
            if (checkoutUrl != null) {
                checkoutQrSection(checkoutUrl, onCancelCheckout, onRestore)
            } else if (portalUrl != null) {
                portalQrSection(
                    portalUrl = portalUrl,
                    onOpen = onOpenPortal,
                )
            } else {
                if (errorText != null) {
                    Text(
                        text = errorText,
                        color = Color(0xFFEF5350),
                        fontSize = 11.sp,
                    )
                }
                showPlayerOptionRow(
                    title = when {
                        portalLoading -> "Loading..."
                        else -> "Manage Subscription"
                    },
                    subtitle = "",
                    handler = { if (!portalLoading) onManageSubscription() },
                )
            }
        } else if (isPremium) {
            // Yearly Premium — show renewal date, allow upgrade to Lifetime
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .roundedBackground(radiusPx = 8f, color = AppColors.accent().copy(alpha = 0.15f))
                    .border(
                        width = 1.dp,
                        color = AppColors.accent().copy(alpha = 0.3f),
                        shape = RoundedCornerShape(8.dp),
                    )
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The date is formatted with Locale.US and the device's default time zone, so a
                // timestamp near midnight can show a different day than in UTC. A null renewsAtMs
                // falls back to "Active".
                val renewText = renewsAtMs?.let { ts ->
                    val fmt = SimpleDateFormat("MMM dd, yyyy", Locale.US)
                    "Renews ${fmt.format(Date(ts))}"
                } ?: "Active"
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = "Yearly Premium",
                        color = AppColors.accent(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = "All features unlocked. $renewText",
                        color = AppColors.accent().copy(alpha = 0.75f),
                        fontSize = 11.sp,
                    )
                }
            }
            if (checkoutUrl != null) {
                checkoutQrSection(checkoutUrl, onCancelCheckout, onRestore)
            } else if (portalUrl != null) {
                portalQrSection(
                    portalUrl = portalUrl,
                    onOpen = onOpenPortal,
                )
            } else {
                // In-app lifetime upgrade banner
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .roundedBackground(radiusPx = 8f, color = AppColors.accent().copy(alpha = 0.08f))
                        .border(
                            width = 1.dp,
                            color = AppColors.accent().copy(alpha = 0.2f),
                            shape = RoundedCornerShape(8.dp),
                        )
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(
                            text = "Upgrade to Lifetime",
                            color = AppColors.accent(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = "Pay once, own it forever. No more renewals.",
                            color = AppColors.subtle(),
                            fontSize = 11.sp,
                        )
                        Text(
                            text = "Upgrade within 24 hours of purchase and only pay the difference ($15.00).",
                            color = Color(0xFF4CAF50),
                            fontSize = 10.sp,
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // Passing true to onPurchase requests the lifetime plan; false requests
                        // yearly.
                        TvDialogButton(
                            label = when {
                                isLoading -> "Loading..."
                                else -> "Upgrade to Lifetime"
                            },
                            accentColor = AppColors.accent(),
                            onClick = { if (!isLoading) onPurchase(true) },
                        )
                    }
                }
                // Here the warning sits outside the upgrade banner; in the non-premium branch it
                // is shown inside the banner, under the description.
                if (warningText != null) {
                    Text(
                        text = warningText,
                        color = Color(0xFFEF5350),
                        fontSize = 11.sp,
                    )
                }
                if (errorText != null) {
                    Text(
                        text = errorText,
                        color = Color(0xFFEF5350),
                        fontSize = 11.sp,
                    )
                }
                showPlayerOptionRow(
                    title = when {
                        portalLoading -> "Loading..."
                        else -> "Manage Subscription"
                    },
                    subtitle = "",
                    handler = { if (!portalLoading) onManageSubscription() },
                )
            }
        } else {
            // Not premium — show upgrade options
            if (checkoutUrl != null) {
                // Only the checkout QR is checked for non-premium accounts; portalUrl is not
                // consulted in this branch.
                checkoutQrSection(checkoutUrl, onCancelCheckout, onRestore)
            } else {
                // Premium upgrade section
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .roundedBackground(radiusPx = 10f, color = AppColors.accent().copy(alpha = 0.08f))
                        .border(
                            width = 1.dp,
                            color = AppColors.accent().copy(alpha = 0.25f),
                            shape = RoundedCornerShape(10.dp),
                        )
                        .padding(16.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = "Upgrade to Premium",
                            color = AppColors.accent(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = "Unlock all features across up to 5 devices.\nCloud sync, profiles, and more.",
                            color = AppColors.subtle(),
                            fontSize = 12.sp,
                            lineHeight = 18.sp,
                        )
                        if (warningText != null) {
                            Text(
                                text = warningText,
                                color = Color(0xFFEF5350),
                                fontSize = 11.sp,
                            )
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // While isLoading is true both buttons show "Loading..." and ignore
                        // presses, so only one purchase request can be started at a time.
                        TvDialogButton(
                            label = if (isLoading) "Loading..." else "Yearly — $19.99/year",
                            accentColor = AppColors.accent(),
                            onClick = { if (!isLoading) onPurchase(false) },
                        )
                        TvDialogButton(
                            label = if (isLoading) "Loading..." else "Lifetime — $44.99 (one-time)",
                            accentColor = AppColors.accent(),
                            onClick = { if (!isLoading) onPurchase(true) },
                        )
                    }
                }
            }
        }

        // Device slot controls, hidden while a checkout or portal QR is shown
        if (isPremium && checkoutUrl == null && portalUrl == null) {
            // Shown only for premium accounts and only when no QR is on screen, so slot changes
            // cannot be made while a checkout or portal session is open.
            slotTierSection(
                slotCount = slotCount,
                slotLimit = slotLimit,
                deviceLimit = deviceLimit,
                deviceCount = deviceCount,
                slotsEnabled = slotsEnabled,
                slotLabel = slotLabel,
                onSlotChange = onSlotChange,
            )
        }

        // Restore Purchases
        showPlayerOptionRow(
            title = "Restore Purchases",
            subtitle = "",
            handler = { onRestore() },
        )

        Spacer(modifier = Modifier.height(4.dp))
        // Sign out needs two presses; the first press only arms the button.
        val isArmed = remember { mutableStateOf(false) }
        TvDialogButton(
            label = if (isArmed.value) "Press again to sign out" else "Sign Out",
            accentColor = if (isArmed.value) Color(0xFFFF5252) else AppColors.defaultTint(),
            onClick = {
                if (isArmed.value) {
                    // Reached only on the second press while armed; isArmed is not reset here, so
                    // the flag stays set until focus moves away or the composition is left.
                    onLogout()
                } else {
                    isArmed.value = true
                }
            },
            onFocusLost = { isArmed.value = false },
        )

        Spacer(modifier = Modifier.height(16.dp))
    }
}

// ─── EPG BUTTON CONTAINER (ROW PARAMETERS) ────────────────────────────

@Composable
fun EpgButtonRow(list: List<ActionButton>) {
    // An empty list draws nothing and takes no focus.
    if (list.isEmpty()) return
    // selIdx is not reset when the list changes, so it can end up outside list.indices; the Enter
    // branch checks this before indexing.
    var selIdx by remember { mutableIntStateOf(0) }
    var active by remember { mutableStateOf(false) }

    // Left/right move the highlighted button, center/enter triggers it
    val btnRow: (KeyEvent) -> Boolean = remember(list) {
        { event ->
            if (event.type != KeyEventType.KeyDown) false
            else when (event.key) {
                // Movement stops at both ends instead of wrapping; returning false lets the key
                // event propagate so focus can leave the row.
                Key.DirectionLeft -> if (selIdx > 0) { selIdx--; true } else false
                Key.DirectionRight -> if (selIdx < list.lastIndex) { selIdx++; true } else false
                Key.DirectionCenter, Key.Enter ->
                    if (selIdx in list.indices && list[selIdx].enabled) {
                        list[selIdx].onClick(); true
                    } else false
                else -> false
            }
        }
    }

    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top,
        modifier = Modifier.onFocusChanged { active = it.isFocused }.onKeyEvent(btnRow).focusable()) {
        list.forEachIndexed { idx, btn ->
            val isFocused = active && idx == selIdx
            val baseMod = if (isFocused) Modifier.background(AppColors.accent, RoundedCornerShape(6.dp))
                              .border(2.dp, AppColors.accent, RoundedCornerShape(6.dp))
                          else Modifier.border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(6.dp))

            Box(Modifier.then(baseMod).padding(horizontal = 14.dp, vertical = 7.dp), Alignment.TopStart) {
                // A focused disabled button keeps the primary colour at half alpha, so the
                // highlight stays visible while showing it cannot be triggered.
                Text(btn.label, color = when { isFocused && btn.enabled -> AppColors.primary; isFocused -> AppColors.primary.copy(alpha = 0.5f)
                    !btn.enabled -> AppColors.muted.copy(alpha = 0.4f); else -> AppColors.muted.copy(alpha = 0.8f) }, fontSize = 12.sp, fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Medium)
            }
        }
    }
}
