/*
 * Builds the account and device settings screens for a D-pad-driven TV interface, as Compose
 * functions that hold only local UI state and send every action out through callbacks.
 * AccountSection picks its content from the sign-in state, the plan flags and whichever checkout
 * or portal URL is set. EpgButtonRow and DeviceRow each handle arrow and Enter keys on one
 * focusable container rather than on focusable children, and they track a highlighted index
 * themselves. DeviceRow runs a small state machine of drill-in levels that Back steps out of and
 * that is reset whenever the row loses focus.
 */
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
import androidx.compose.runtime.LaunchedEffect
import com.almenix.tv.data.models.RegisteredDevice
import app.login.screen.LoginRoute

/**
 * Takes every value and callback from its caller and keeps only a scroll position and a sign-out
 * arming flag of its own, so a change in plan or URL appears only after the caller passes new
 * arguments.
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
    // A null email means no signed-in account, so the login route takes the whole section and the
    // early return keeps the rest of the account UI from composing. After sign-in the caller must
    // supply an email for this screen to render.
    if (email == null) {
        LoginRoute(onLoginSuccess = onLoginSuccess)
        return
    }

    // Remembered so the scroll offset survives recomposition. The column below can grow long when
    // the device list and QR sections are shown together.
    val scrollState = rememberScrollState()

    // One scrolling column with 10dp spacing holds every child below, so each optional block adds
    // or drops a gap on its own.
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
            // Shown only when isSessionExpired is set and placed above the account rows, so the
            // prompt appears whatever the plan.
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
        // Built as count over limit, so 3 devices with a limit of 5 reads "3 / 5". Neither value
        // is checked against the other.
        InfoRow(
            label = "Devices",
            value = "$deviceCount / $deviceLimit",
        )
        // A zero or negative timestamp counts as never synced, and the row is left out entirely.
        if (lastSyncedMs > 0) {
            // Keyed on the timestamp, so the text is computed once per value and does not age
            // while the screen stays open with the same timestamp.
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
        // The value slot shows "Loading..." while devices load. The click still goes through to
        // the toggle callback, so the list can be shown or hidden during loading.
        PlayerOptionRow(
            title = deviceToggleText,
            value = if (devicesLoading) "Loading..." else "",
            onClick = { onToggleDevices() },
        )
        if (showDevices) {
            // Composed only while showDevices is true. A device click is sent to onRemoveDevice
            // with its id, and the action callback passes the id and the given name to
            // onSelectDevice.
            SettingsItemsUi.DeviceListSection(
                devices = devices,
                isLoading = devicesLoading,
                message = selectedDeviceId,
                onDeviceClick = { onRemoveDevice(it.deviceId) },
                onDeviceAction = { device, name -> onSelectDevice(device.deviceId, name) },
            )
        }

        // The plan block below branches three ways: lifetime needs both isPremium and isLifetime,
        // any other premium is treated as yearly, and isLifetime without isPremium falls into the
        // non-premium upgrade branch.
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
            // A checkout URL takes priority over a portal URL, and the manage row appears only
            // when both are null. So once either QR is open it replaces the manage controls.
            if (checkoutUrl != null) {
                SettingsItemsUi.CheckoutQrSection(checkoutUrl, onCancelCheckout, onRestore)
            } else if (portalUrl != null) {
                // onOpenPortal is handed over as the portal's done action. The caller clears
                // portalUrl to bring the manage row back.
                portalQrSection(
                    subscriptionUrl = portalUrl,
                    onDone = onOpenPortal,
                )
            } else {
                // Shown only in the fallback branch, directly above the manage row whose request
                // probably produced it.
                if (errorText != null) {
                    Text(
                        text = errorText,
                        color = Color(0xFFEF5350),
                        fontSize = 11.sp,
                    )
                }
                // While portalLoading is set, the label reads "Loading..." and the click is
                // dropped, so repeated presses do not start more portal requests.
                PlayerOptionRow(
                    title = when {
                        portalLoading -> "Loading..."
                        else -> "Manage Subscription"
                    },
                    value = "",
                    onClick = { if (!portalLoading) onManageSubscription() },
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
                // A null renewal time gives "Active". Otherwise the time is formatted with a fixed
                // US-locale pattern (abbreviated month, two-digit day, four-digit year) in the
                // JVM's default time zone. A new formatter is built on each composition of this
                // box.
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
            // Same priority as the lifetime branch: checkout QR first, then portal QR, then the
            // upgrade banner and manage row.
            if (checkoutUrl != null) {
                SettingsItemsUi.CheckoutQrSection(checkoutUrl, onCancelCheckout, onRestore)
            } else if (portalUrl != null) {
                portalQrSection(
                    subscriptionUrl = portalUrl,
                    onDone = onOpenPortal,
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
                    // The upgrade banner appears only for yearly subscribers with no QR open, and
                    // it disappears as soon as a checkout URL arrives.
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
                        // Passes true to onPurchase, the same argument the non-premium lifetime
                        // button uses. Presses are ignored while isLoading, and the label reads
                        // "Loading..." meanwhile.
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
                // Warning and error texts are drawn below the banner and above the manage row,
                // each only when it is non-null.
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
                // Guarded by portalLoading in the same way as the lifetime branch's manage row.
                PlayerOptionRow(
                    title = when {
                        portalLoading -> "Loading..."
                        else -> "Manage Subscription"
                    },
                    value = "",
                    onClick = { if (!portalLoading) onManageSubscription() },
                )
            }
        } else {
            // Not premium — show upgrade options
            if (checkoutUrl != null) {
                // The non-premium branch has no portal case, so portalUrl has no effect here. A
                // checkout URL replaces the whole upgrade box with the QR section.
                SettingsItemsUi.CheckoutQrSection(checkoutUrl, onCancelCheckout, onRestore)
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
                    // Both purchase buttons share this box, and the warning text sits between the
                    // description and the buttons.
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
                        // Drawn inside the bordered box, unlike the yearly branch, where warnings
                        // sit outside the banner.
                        if (warningText != null) {
                            Text(
                                text = warningText,
                                color = Color(0xFFEF5350),
                                fontSize = 11.sp,
                            )
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // onPurchase(false) requests the yearly option. Both buttons read the same
                        // isLoading flag, so while either request runs both show "Loading..." and
                        // ignore presses.
                        TvDialogButton(
                            label = if (isLoading) "Loading..." else "Yearly — $19.99/year",
                            accentColor = AppColors.accent(),
                            onClick = { if (!isLoading) onPurchase(false) },
                        )
                        // onPurchase(true) requests the lifetime option, matching the argument of
                        // the yearly-to-lifetime upgrade button.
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
            // Shown only to premium users with neither QR open. onSlotChange is passed through
            // unchanged as the selection callback.
            SlotTierSection(
                slotsUsed = slotCount,
                slotsSelected = slotLimit,
                activeDevices = deviceLimit,
                tier = deviceCount,
                updating = slotsEnabled,
                warning = slotLabel,
                onSelectSlots = onSlotChange,
            )
        }

        // Restore Purchases
        PlayerOptionRow(
            title = "Restore Purchases",
            value = "",
            onClick = { onRestore() },
        )

        // Restore Purchases stays outside the plan branches, so it is reachable in every plan and
        // while a QR is shown.
        Spacer(modifier = Modifier.height(4.dp))
        // Sign out needs two presses; the first press only arms the button.
        val isArmed = remember { mutableStateOf(false) }
        // The first click only sets the flag and changes label and color; the second click calls
        // onLogout. Losing focus disarms the button, so a press made after navigating away starts
        // over. The flag is not cleared after onLogout runs.
        TvDialogButton(
            label = if (isArmed.value) "Press again to sign out" else "Sign Out",
            accentColor = if (isArmed.value) Color(0xFFFF5252) else AppColors.defaultTint(),
            onClick = {
                if (isArmed.value) {
                    onLogout()
                } else {
                    isArmed.value = true
                }
            },
            onFocusLost = { isArmed.value = false },
        )

        // Bottom padding lets the last button scroll fully into view above the screen edge.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

// ─── EPG BUTTON CONTAINER (ROW PARAMETERS) ────────────────────────────

@Composable
fun EpgButtonRow(list: List<ActionButton>) {
    // With an empty list nothing is composed, not even the focusable row, so the index logic below
    // never sees an empty list.
    if (list.isEmpty()) return
    // Starts at the first button and is not reset when a new list arrives. Enter checks the index
    // against list.indices, so a stale index after the list shrinks triggers nothing.
    var selIdx by remember { mutableIntStateOf(0) }
    // Mirrors the row's focus state, so the highlight is drawn only while the row itself holds
    // focus.
    var active by remember { mutableStateOf(false) }

    // Left/right move the highlighted button, center/enter triggers it
    val btnRow: (KeyEvent) -> Boolean = remember(list) {
        { event ->
            if (event.type != KeyEventType.KeyDown) false
            else when (event.key) {
                // Stops at the first button without wrapping and returns false there, so the
                // unconsumed key lets focus leave the row to the left.
                Key.DirectionLeft -> if (selIdx > 0) { selIdx--; true } else false
                // Stops at lastIndex without wrapping, and the unconsumed key at the edge lets
                // focus move on to the right.
                Key.DirectionRight -> if (selIdx < list.lastIndex) { selIdx++; true } else false
                // Fires only for an enabled button. A disabled one returns false, so the key
                // reaches the parent's handlers.
                Key.DirectionCenter, Key.Enter ->
                    if (selIdx in list.indices && list[selIdx].enabled) {
                        list[selIdx].onClick(); true
                    } else false
                else -> false
            }
        }
    }

    // The whole row is one focus target, and the buttons are only drawn boxes. onFocusChanged sits
    // before focusable so it observes that target, and onKeyEvent receives keys while the row is
    // focused.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top,
        modifier = Modifier.onFocusChanged { active = it.isFocused }.onKeyEvent(btnRow).focusable()) {
        list.forEachIndexed { idx, btn ->
            val isFocused = active && idx == selIdx
            // The selected button gets a filled background and a 2dp accent border when the row
            // has focus. Every other button, and all buttons when the row is unfocused, get a
            // faint 1dp border.
            val baseMod = if (isFocused) Modifier.background(AppColors.accent, RoundedCornerShape(6.dp))
                              .border(2.dp, AppColors.accent, RoundedCornerShape(6.dp))
                          else Modifier.border(1.dp, Color.White.copy(alpha = 0.15f), RoundedCornerShape(6.dp))

            Box(Modifier.then(baseMod).padding(horizontal = 14.dp, vertical = 7.dp), Alignment.TopStart) {
                // Four text colors: focused and enabled uses full primary, focused but disabled
                // uses primary at half alpha, unfocused disabled uses muted at 0.4, and any other
                // case uses muted at 0.8.
                Text(btn.label, color = when { isFocused && btn.enabled -> AppColors.primary; isFocused -> AppColors.primary.copy(alpha = 0.5f)
                    !btn.enabled -> AppColors.muted.copy(alpha = 0.4f); else -> AppColors.muted.copy(alpha = 0.8f) }, fontSize = 12.sp, fontWeight = if (isFocused) FontWeight.Bold else FontWeight.Medium)
            }
        }
    }
}

/**
 * Handles every key in a single onKeyEvent on the outer column, and the drill level decides what
 * each key means. Rename and remove reach the caller only after Enter is pressed at level 2 or 3.
 */
@Composable
fun DeviceRow(
    device: RegisteredDevice,
    onRemove: () -> Unit,
    onRename: (String) -> Unit
) {
    // Drill-in levels: 0 row focused, 1 action buttons, 2 name picker, 3 remove confirmation
    var drillLevel by remember { mutableIntStateOf(0) }
    // Set from hasFocus, so it stays true while any child has focus, not only while the column
    // itself does.
    var focused by remember { mutableStateOf(false) }
    // 0 selects Rename and 1 selects Remove, matching the order of the button list drawn at level
    // 1.
    var actionIndex by remember { mutableIntStateOf(0) }
    // Index into names. It is reset to 0 each time the name picker opens.
    var nameIndex by remember { mutableIntStateOf(0) }
    // Eight fixed names, remembered without a key, so the list never changes for the life of the
    // row.
    val names = remember { listOf("Living Room TV", "Bedroom TV", "Kitchen TV", "Office TV", "Kids Room TV", "Basement TV", "Guest Room TV", "Game Room TV") }
    // With eight names and four columns, the picker is two full rows. Up and down below move by
    // this many entries.
    val columns = 4
    // Any level above 0 keeps the highlighted background and border even when focused is false.
    val isExpanded = drillLevel > 0

    // Background and border depend on focus or expansion. onKeyEvent sits before focusable, so
    // keys reach the handler while the row is focused.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (focused || isExpanded) AppColors.TextPrimary.copy(alpha = 0.08f) else Color.White.copy(alpha = 0.03f), RoundedCornerShape(6.dp))
            .border(1.dp,
                if (focused || isExpanded) {
                    // The current device keeps its own border color, at full alpha when
                    // highlighted and at 0.4 alpha otherwise, so it stays marked even when
                    // unfocused.
                    if (device.isCurrentDevice) Color(4283215696L) else AppColors.TextPrimary.copy(alpha = 0.5f)
                }
                else if (device.isCurrentDevice) Color(4283215696L).copy(alpha = 0.4f)
                else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(6.dp))
            .onFocusChanged { focused = it.hasFocus }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Arrow keys return drillLevel != 0. At level 0 they stay unconsumed, so normal
                // focus movement between rows still works, while at any open level they are held
                // inside the row.
                when (event.key) {
                    Key.DirectionLeft -> {
                        if (drillLevel == 1) {
                            // Adding 2 before % 2 keeps the left operand non-negative, because
                            // Kotlin's % keeps the sign of the dividend. From 0 it gives (0 - 1 +
                            // 2) % 2 = 1, so left wraps from Rename to Remove.
                            actionIndex = (actionIndex - 1 + 2) % 2
                        } else if (drillLevel == 2) {
                            // Wraps within the row-major list, so left from index 0 gives (0 - 1 +
                            // 8) % 8 = 7, the last name.
                            nameIndex = (nameIndex - 1 + names.size) % names.size
                        }
                        // At level 3 nothing moves, but the key is still consumed, so focus cannot
                        // slip away from the confirmation.
                        drillLevel != 0
                    }
                    Key.DirectionRight -> {
                        if (drillLevel == 1) {
                            // Right from 1 gives (1 + 1) % 2 = 0, wrapping back to Rename.
                            actionIndex = (actionIndex + 1) % 2
                        } else if (drillLevel == 2) {
                            // Right from the last name, 7, gives (7 + 1) % 8 = 0, wrapping to the
                            // first.
                            nameIndex = (nameIndex + 1) % names.size
                        }
                        drillLevel != 0
                    }
                    Key.DirectionUp -> {
                        if (drillLevel == 2) {
                            // Moves one grid row up and wraps vertically. From 5, (5 - 4 + 8) % 8
                            // = 1; from 1, (1 - 4 + 8) % 8 = 5.
                            nameIndex = (nameIndex - columns + names.size) % names.size
                        }
                        // Up and down change nothing at level 1, yet the key is consumed so focus
                        // stays on the open row.
                        drillLevel != 0
                    }
                    Key.DirectionDown -> {
                        if (drillLevel == 2) {
                            // Down from 2 gives 6, and down from 6 gives 10 % 8 = 2, so with two
                            // rows up and down both toggle between the same pair.
                            nameIndex = (nameIndex + columns) % names.size
                        }
                        drillLevel != 0
                    }
                    Key.Enter, Key.DirectionCenter -> {
                        // Opening the actions always preselects Rename, whatever was chosen last
                        // time.
                        if (drillLevel == 0) {
                            drillLevel = 1
                            actionIndex = 0
                        } else if (drillLevel == 1) {
                            // Rename opens the picker at the first name. Remove opens the
                            // confirmation level without calling anything yet.
                            if (actionIndex == 0) {
                                drillLevel = 2
                                nameIndex = 0
                            } else {
                                drillLevel = 3
                            }
                        } else if (drillLevel == 2) {
                            // Sends the highlighted name and collapses fully to level 0, not back
                            // to the action buttons.
                            onRename(names[nameIndex])
                            drillLevel = 0
                        } else if (drillLevel == 3) {
                            // The only path to onRemove is level 3, so removing takes three Enter
                            // presses from the collapsed row.
                            onRemove()
                            drillLevel = 0
                        }
                        // Enter is consumed at every level, including level 0, where it opens the
                        // actions.
                        true
                    }
                    Key.Back, Key.Escape -> {
                        if (drillLevel == 0) {
                            false
                        } else {
                            // Back from the name picker or the confirmation returns to the action
                            // buttons, and back from level 1 collapses the row.
                            drillLevel = if (drillLevel == 2) 1 else if (drillLevel == 3) 1 else 0
                            // Back is consumed only when a level was open. At level 0 the false
                            // above lets the screen handle Back itself.
                            true
                        }
                    }
                    else -> false
                }
            }
            .focusable()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name column all the remaining width, so the prompt text is
            // pushed to the right edge.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = device.deviceName,
                        color = AppColors.TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The badge is drawn only for the current device, in the same color family as
                    // its border.
                    if (device.isCurrentDevice) {
                        Box(modifier = Modifier
                            .background(Color(4283215696L).copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)) {
                            Text("THIS DEVICE", color = Color(4283215696L), fontSize = 9.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // A non-positive lastSeenAt shows "Never". Otherwise integer division buckets the
                // age: 90_000 ms gives "1m ago", 7_500_000 ms gives "2h ago", and from seven days
                // on a default-locale "MMM d" date is shown. The text is not remembered, so it
                // refreshes only when the row recomposes.
                Text(
                    text = "${device.deviceType} · Last seen ${run {
                        val ts = device.lastSeenAt
                        if (ts <= 0L) "Never" else {
                            val diff = System.currentTimeMillis() - ts
                            if (diff < 60_000) "Just now"
                            else if (diff < 3_600_000) "${diff / 60_000}m ago"
                            else if (diff < 86_400_000) "${diff / 3_600_000}h ago"
                            else if (diff < 604_800_000) "${diff / 86_400_000}d ago"
                            else SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(ts))
                        }
                    }
                    }",
                    color = AppColors.TextSecondary.copy(alpha = 0.7f),
                    fontSize = 11.sp
                )
            }
            // DPAD prompt
            if (focused && drillLevel == 0) {
                // Shown only at level 0 while focused, because once a level is open that level's
                // own hint takes over.
                Text("Press to manage", color = AppColors.TextSecondary, fontSize = 11.sp)
            }
        }
        // Level 1: Action buttons
        if (drillLevel == 1) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // The button's index matches actionIndex, and index 1 is treated as the danger
                // action, with its own highlight color.
                listOf("Rename", "Remove").forEachIndexed { i, action ->
                    val isActive = actionIndex == i
                    val isDanger = i == 1
                    Box(
                        modifier = Modifier
                            .background(
                                if (isActive) (if (isDanger) Color(4294922834L) else AppColors.accent()).copy(alpha = 0.2f)
                                else Color.White.copy(alpha = 0.06f),
                                RoundedCornerShape(6.dp)
                            )
                            .border(1.dp,
                                if (isActive) (if (isDanger) Color(4294922834L) else AppColors.accent())
                                else Color.White.copy(alpha = 0.1f),
                                RoundedCornerShape(6.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Text(
                            action,
                            color = if (isActive) AppColors.TextPrimary else AppColors.TextSecondary,
                            fontSize = 13.sp,
                            fontWeight = if (isActive) FontWeight.SemiBold else FontWeight.Normal
                        )
                    }
                }
            }
            // A hint only: the handler above also lets Back step out of this level.
            Text("LEFT/RIGHT to select · ENTER to confirm · BACK to cancel", modifier = Modifier.padding(top = 4.dp), color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
        }
        // Level 2: Name sub-list
        if (drillLevel == 2) {
            Spacer(modifier = Modifier.height(8.dp))
            Text("Choose a name:", color = AppColors.TextSecondary, fontSize = 11.sp)
            Spacer(modifier = Modifier.height(4.dp))
            // Stepping by columns gives row starts 0 and 4, and minOf caps each row at the list
            // end, so a list whose size is not a multiple of four would end with a short last row.
            for (rowStart in names.indices step columns) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    for (i in rowStart until minOf(rowStart + columns, names.size)) {
                        val isActive = nameIndex == i
                        Box(
                            modifier = Modifier
                                .background(
                                    if (isActive) AppColors.accent().copy(alpha = 0.25f) else Color.White.copy(alpha = 0.06f),
                                    RoundedCornerShape(6.dp)
                                )
                                .border(1.dp,
                                    if (isActive) AppColors.accent() else Color.White.copy(alpha = 0.1f),
                                    RoundedCornerShape(6.dp))
                                .padding(horizontal = 10.dp, vertical = 6.dp)
                        ) {
                            Text(
                                names[i],
                                color = if (isActive) AppColors.TextPrimary else AppColors.TextSecondary,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                // The spacer follows only the row starting at 0, which with eight names is exactly
                // the gap between the two rows.
                if (rowStart == 0) {
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
            Text("D-pad to select · ENTER to confirm · BACK to go back", modifier = Modifier.padding(top = 4.dp), color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
        }
        // Level 3: Remove confirmation
        if (drillLevel == 3) {
            // Nothing here can be selected: the box is a prompt, and the Enter branch at level 3
            // performs the removal.
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier
                    .background(Color(4294922834L).copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                    .border(1.dp, Color(4294922834L), RoundedCornerShape(6.dp))
                    .padding(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Text("Press ENTER to confirm removal", color = Color(4294922834L), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            Text("BACK to cancel", modifier = Modifier.padding(top = 4.dp), color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
        }
    }
    // Losing focus closes any open level
    LaunchedEffect(focused) {
        // The effect restarts each time focused changes. When focus leaves the row and its
        // children, the row collapses to level 0, and a lost-focus event at any level throws away
        // the pending rename or removal.
        if (!focused) {
            drillLevel = 0
        }
    }
}

/**
 * Passes the receiver as the middle argument, so the rounded background is chained onto the
 * existing modifier. The radius is passed through as a raw Float rather than in dp.
 */
internal fun Modifier.roundedBackground(radiusPx: Float, color: Color): Modifier = app.login.screen.BorderModifiers.roundedBackground(radiusPx, this, color)
