/*
 * Draws the TV profile overlays: a full-screen profile manager that switches between picker, PIN
 * entry, editor and management screens by the view model's navigation state, plus two four-digit
 * PIN-setting screens driven by remote or number keys. ProfilePickerOverlay collects the view
 * model's flows and sends every user action back to it, so the view model owns all profile state
 * and this code only renders and routes. Both PIN screens keep the typed digits, the first entry
 * and a step flag in local state. An effect keyed on the typed PIN moves from entry to
 * confirmation at four digits and reports the PIN only when both entries match. PinPadButton is
 * the shared focusable key for both pads.
 */
package app.solvitix

import androidx.compose.material.icons.rounded.Backspace
import androidx.compose.material.icons.rounded.Lock
import theme.AppColors
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_0
import android.view.KeyEvent.KEYCODE_9
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DEL
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import app.backtotop.PremiumGateToast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.profile.AvatarUtils
import app.ui.profile.ProfileEditorScreen
import app.ui.profile.ProfileNavState
import app.ui.profile.PinEntryScreen
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.ui.profile.ProfileViewModel

/**
 * Parent PIN set overlay.
 * Requires entering and confirming a 4-digit PIN.
 */
@Composable
fun ParentPinSetOverlay(
    entity: ProfileEntity,
    onSetPin: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Used by the pad rows to move focus sideways explicitly when left or right is pressed.
    val focusManager = LocalFocusManager.current
    // step selects which entry is being typed: 0 is the first PIN, 1 is the confirmation that is
    // compared against firstPin.
    var step by remember { mutableStateOf(0) } // 0 = enter, 1 = confirm
    var firstPin by remember { mutableStateOf("") }
    // Holds only the digits of the entry in progress, from zero to four characters; both the key
    // handler and the on-screen keys append to it.
    var pin by remember { mutableStateOf("") }
    // Set when the confirmation differs from the first entry, and cleared only when a new first
    // entry reaches four digits, so the warning stays while the user retypes.
    var mismatch by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // Only the first colour of the avatar's gradient pair is used, for the background tint, the
    // filled dots and the focused keys.
    val (avatarColor, _) = AvatarUtils.gradientFor(entity.avatarColor)
    // The short delay gives the pad time to compose so that focusRequester is attached to the top
    // middle key; if it still is not, the exception is swallowed and focus stays where it was.
    LaunchedEffect(Unit) {
        kotlinx.coroutines.delay(100)
        try { focusRequester.requestFocus() } catch (_: Exception) {}
    }

    // Runs each time pin changes but acts only at exactly four digits. Example: typing 1234 in
    // step 0 stores it as firstPin, clears pin and moves to step 1; typing 1234 again calls
    // onSetPin, while 1243 sets mismatch and returns to step 0 with both values cleared. Clearing
    // pin re-runs this effect with an empty value, which does nothing.
    LaunchedEffect(pin) {
        if (pin.length == 4) {
            if (step == 0) {
                firstPin = pin
                step = 1
                pin = ""
                mismatch = false
            } else {
                if (firstPin == pin) {
                    // pin is left at four digits here, so the length checks on both input paths
                    // ignore further digits for as long as this overlay stays on screen.
                    onSetPin(firstPin)
                } else {
                    mismatch = true
                    firstPin = ""
                    pin = ""
                    step = 0
                }
            }
        }
    }

    // The outer box previews keys before any pad button sees them, so number and delete keys work
    // whichever key has focus, and it is focusable itself so it can still receive them when no
    // button has focus. Only key-down events are handled, so each press acts once.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    colors = listOf(avatarColor.copy(alpha = 0.08f), Color(0xFF0A0A0A)),
                    radius = 1200f
                )
            )
            .onPreviewKeyEvent { event ->
                if (event.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                when (event.nativeKeyEvent.keyCode) {
                    // Back and delete undo one step at a time: remove the last digit, else leave
                    // the confirmation for the first entry, else close through onDismiss. Example:
                    // in step 1 with two digits typed, three presses clear both digits and return
                    // to step 0, and a fourth dismisses.
                    KEYCODE_BACK, KEYCODE_DEL -> {
                        if (pin.isNotEmpty()) {
                            pin = pin.dropLast(1)
                        } else if (step == 1) {
                            step = 0
                            firstPin = ""
                        } else {
                            onDismiss()
                        }
                        true
                    }
                    in KEYCODE_0..KEYCODE_9 -> {
                        if (pin.length < 4) {
                            // Android numbers the digit key codes in order, so subtracting
                            // KEYCODE_0 gives the digit, for example KEYCODE_7 yields 7. Digits
                            // past the fourth are still consumed, but they have no effect.
                            pin += (event.nativeKeyEvent.keyCode - KEYCODE_0).toString()
                        }
                        true
                    }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                "Set a Parent PIN",
                color = AppColors.primaryText,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The mismatch message takes priority over the step text, so it replaces the
            // first-entry prompt until the next first entry completes.
            Text(
                when {
                    mismatch -> "PINs don't match — try again"
                    step == 0 -> "A PIN is required to switch away from the kids profile.\nEnter a 4-digit PIN for \"${entity.name}\"."
                    else -> "Re-enter your PIN to confirm"
                },
                color = if (mismatch) Color(0xFFEF5350) else AppColors.mutedText.copy(alpha = 0.7f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(4.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                // The four dots mirror pin.length. After a mismatch all four take the error colour
                // and lose their outline, whatever number of digits is typed.
                repeat(4) { i ->
                    val filled = i < pin.length
                    Box(
                        modifier = Modifier.size(18.dp).background(
                            if (mismatch) Color(0xFFEF5350) else if (filled) avatarColor else Color.Transparent,
                            CircleShape
                        ).border(
                            if (!filled && !mismatch) 2.dp else 0.dp,
                            Color.White.copy(alpha = 0.25f), CircleShape
                        )
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            // Keypad layout row by row. The empty label becomes a blank spacer that keeps the 0
            // key centred, and back is a delete key drawn as an icon.
            val digits = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "back"))
            digits.forEachIndexed { rowIdx, row ->
                Row(
                    modifier = Modifier.focusGroup().onPreviewKeyEvent { e ->
                        if (e.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                        // Left and right are moved by hand within each row's focus group. Up and
                        // down are not handled here and fall through to the default focus search.
                        when (e.nativeKeyEvent.keyCode) { KEYCODE_DPAD_LEFT -> { focusManager.moveFocus(FocusDirection.Left); true }; KEYCODE_DPAD_RIGHT -> { focusManager.moveFocus(FocusDirection.Right); true }; else -> false }
                    },
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    row.forEachIndexed { colIdx, label ->
                        if (label.isEmpty()) { Spacer(Modifier.size(60.dp)) } else {
                            // Only the key at row 0, column 1, the 2 key, gets focusRequester, so
                            // the initial focus lands there.
                            PinPadButton(label, avatarColor,
                                focusRequester = if (rowIdx == 0 && colIdx == 1) focusRequester else null) {
                                // On-screen keys apply the same four-digit limit and delete rule
                                // as the hardware keys, and they feed the same pin state and
                                // confirmation effect.
                                if (label == "back") { if (pin.isNotEmpty()) pin = pin.dropLast(1) }
                                else if (pin.length < 4) pin += label
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one round pad key whose colours follow its own focus state and which calls onClick on
 * centre or enter. The optional requester is attached ahead of focusable so another composable can
 * focus this key; a null requester adds nothing to the modifier chain.
 */
@Composable
fun PinPadButton(
    label: String,
    accentColor: Color,
    focusRequester: FocusRequester?,
    onClick: () -> Unit
) {
    // Updated by onFocusChanged and read by the background, border, icon and text, so every visual
    // change of the key comes from this one flag.
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier.size(60.dp)
            .background(if (focused) accentColor.copy(alpha = 0.85f) else Color.White.copy(alpha = 0.06f), CircleShape)
            .border(if (focused) 2.dp else 1.dp,
                Color.White.copy(alpha = if (focused) 0.8f else 0.1f), CircleShape)
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .onFocusChanged { focused = it.isFocused }
            .onPreviewKeyEvent { e ->
                if (e.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                // focusable alone does not act on the select keys, so centre and enter are turned
                // into onClick here; key-up events pass through unhandled.
                if (e.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER || e.nativeKeyEvent.keyCode == KEYCODE_ENTER) { onClick(); true } else false
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        // The label back is drawn as a backspace icon, and every other label is drawn as text.
        if (label == "back") Icon(Icons.Rounded.Backspace, "Delete", Modifier.size(20.dp),
            if (focused) Color.White else AppColors.mutedText.copy(alpha = 0.7f))
        else Text(label, color = if (focused) Color.White else AppColors.primaryText.copy(alpha = 0.85f),
            fontSize = 22.sp, fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal)
    }
}

/**
 * PIN reminder shown when a kids profile is on the device.
 * Dismissible via "Later"; "Set PIN Now" opens the PIN pad.
 */
@Composable
fun PinReminderOverlay(
    profileName: String,
    accentColor: Color = AppColors.accent,
    onSetPin: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Switches between the reminder card and the PIN pad inside the same overlay; the PIN state
    // below is used only while the pad is shown.
    var showPinPad by remember { mutableStateOf(false) }
    var pin by remember { mutableStateOf("") }
    var firstPin by remember { mutableStateOf("") }
    var step by remember { mutableIntStateOf(0) }
    var mismatch by remember { mutableStateOf(false) }
    // Three requesters are used: the Set PIN Now button, the Later button and the pad's top middle
    // key. Up and down on the card move between the first two by hand.
    val setButtonFocus = remember { FocusRequester() }
    val laterFocus = remember { FocusRequester() }
    val pinFocus = remember { FocusRequester() }
    // Initial focus goes to Set PIN Now after a short delay so the button has been attached first;
    // a failed request is ignored.
    LaunchedEffect(Unit) {
        kotlinx.coroutines.delay(100)
        try { setButtonFocus.requestFocus() } catch (_: Exception) {}
    }

    // Same two-step confirmation as in ParentPinSetOverlay: four digits in step 0 become firstPin,
    // and four digits in step 1 either go to onSetPin when equal or set mismatch and restart from
    // step 0.
    LaunchedEffect(pin) {
        if (pin.length == 4) {
            if (step == 0) {
                firstPin = pin
                step = 1
                pin = ""
                mismatch = false
            } else {
                if (firstPin == pin) {
                    onSetPin(firstPin)
                } else {
                    mismatch = true
                    firstPin = ""
                    pin = ""
                    step = 0
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.85f))
            .onPreviewKeyEvent { event ->
                if (event.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                // Back on the pad returns to the card, clearing the typed digits, the first entry
                // and the step, then refocuses Set PIN Now. Back on the card closes the reminder
                // through onDismiss. At this level back never deletes single digits, and number
                // keys are not read.
                if (event.nativeKeyEvent.keyCode == KEYCODE_BACK && showPinPad) {
                    showPinPad = false; pin = ""; firstPin = ""; step = 0
                    try { setButtonFocus.requestFocus() } catch (_: Exception) {}
                    true
                } else if (event.nativeKeyEvent.keyCode == KEYCODE_BACK) {
                    onDismiss()
                    true
                } else false
            }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        // The card and the pad are never shown together. The branch not taken leaves composition,
        // and its remembered focus flags go with it.
        if (!showPinPad) {
            Column(
                modifier = Modifier
                    .width(380.dp)
                    .background(Color(0xFF1A1A1A), RoundedCornerShape(16.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(Icons.Rounded.Lock, null, Modifier.size(40.dp), accentColor)
                Spacer(Modifier.height(4.dp))
                Text(
                    "Set a PIN for $profileName",
                    color = AppColors.primaryText, fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center
                )
                Text(
                    "A kids profile is on this device.\nSet a 4-digit PIN to prevent kids\nfrom accessing your profile.",
                    color = AppColors.mutedText.copy(alpha = 0.7f),
                    fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp
                )
                Spacer(Modifier.height(8.dp))
                // Set PIN Now button
                var setFocused by remember { mutableStateOf(false) }
                // The focus flag above is remembered inside this branch, so it starts false each
                // time the card is shown again.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            if (setFocused) accentColor else Color.White.copy(alpha = 0.08f),
                            RoundedCornerShape(10.dp)
                        )
                        .border(
                            1.dp,
                            Color.White.copy(alpha = if (setFocused) 0.5f else 0.1f),
                            RoundedCornerShape(10.dp)
                        )
                        .focusRequester(setButtonFocus)
                        .onFocusChanged { setFocused = it.isFocused }
                        .onPreviewKeyEvent { e ->
                            if (e.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                            // Centre or enter opens the pad, and down moves focus to Later
                            // explicitly.
                            if (e.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER || e.nativeKeyEvent.keyCode == KEYCODE_ENTER) {
                                showPinPad = true
                                true
                            } else if (e.nativeKeyEvent.keyCode == KEYCODE_DPAD_DOWN) {
                                try { laterFocus.requestFocus() } catch (_: Exception) {}
                                true
                            } else false
                        }
                        .focusable()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Set PIN Now",
                        color = if (setFocused) Color.White else AppColors.primaryText.copy(alpha = 0.8f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Later button
                var laterFocused by remember { mutableStateOf(false) }
                // Later has no background of its own, so only its text colour shows focus. Centre
                // or enter dismisses the reminder, and up returns focus to Set PIN Now.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(laterFocus)
                        .onFocusChanged { laterFocused = it.isFocused }
                        .onPreviewKeyEvent { e ->
                            if (e.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                            if (e.nativeKeyEvent.keyCode == KEYCODE_DPAD_CENTER || e.nativeKeyEvent.keyCode == KEYCODE_ENTER) {
                                onDismiss()
                                true
                            } else if (e.nativeKeyEvent.keyCode == KEYCODE_DPAD_UP) {
                                try { setButtonFocus.requestFocus() } catch (_: Exception) {}
                                true
                            } else false
                        }
                        .focusable()
                        .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Later",
                        color = if (laterFocused) Color.White else AppColors.mutedText.copy(alpha = 0.5f),
                        fontSize = 14.sp, fontWeight = FontWeight.Normal
                    )
                }
            }
        } else {
            // Move focus onto the PIN pad once it is shown
            LaunchedEffect(showPinPad) {
                // The effect is keyed on showPinPad and composed only in this branch, so it runs
                // each time the pad appears and moves focus to the top middle key once the pad has
                // had time to attach.
                kotlinx.coroutines.delay(100)
                try { pinFocus.requestFocus() } catch (_: Exception) {}
            }
            // PIN pad
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    if (step == 0) "Enter a 4-digit PIN" else "Re-enter PIN to confirm",
                    color = AppColors.primaryText, fontSize = 20.sp, fontWeight = FontWeight.SemiBold
                )
                // The mismatch line is added above the dots rather than replacing the prompt, and
                // it stays until the next first entry completes.
                if (mismatch) Text("PINs don't match — try again", color = Color(0xFFEF5350), fontSize = 14.sp)
                Spacer(Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
                    repeat(4) { i ->
                        val filled = i < pin.length
                        Box(modifier = Modifier.size(18.dp).background(
                            if (mismatch) Color(0xFFEF5350) else if (filled) accentColor else Color.Transparent,
                            CircleShape
                        ).border(if (!filled && !mismatch) 2.dp else 0.dp, Color.White.copy(alpha = 0.25f), CircleShape))
                    }
                }
                Spacer(Modifier.height(8.dp))
                // Same keypad layout and row focus handling as ParentPinSetOverlay, with pinFocus
                // on the 2 key and the accent colour for focused keys.
                val digits = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "back"))
                digits.forEachIndexed { rowIdx, row ->
                    Row(
                        modifier = Modifier.focusGroup().onPreviewKeyEvent { e ->
                            if (e.nativeKeyEvent.action != ACTION_DOWN) return@onPreviewKeyEvent false
                            when (e.nativeKeyEvent.keyCode) {
                                KEYCODE_DPAD_LEFT -> { focusManager.moveFocus(FocusDirection.Left); true }
                                KEYCODE_DPAD_RIGHT -> { focusManager.moveFocus(FocusDirection.Right); true }
                                else -> false
                            }
                        },
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        row.forEachIndexed { colIdx, label ->
                            if (label.isEmpty()) Spacer(Modifier.size(60.dp)) else {
                                PinPadButton(label, accentColor,
                                    focusRequester = if (rowIdx == 0 && colIdx == 1) pinFocus else null
                                ) {
                                    // Tapping or selecting a key follows one rule: delete removes
                                    // one digit, and a digit is appended only while fewer than
                                    // four are typed.
                                    if (label == "back") { if (pin.isNotEmpty()) pin = pin.dropLast(1) }
                                    else if (pin.length < 4) pin += label
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// ────────────────────────────────────────────────────────────────────────────
//  Profile Picker Overlay
// ────────────────────────────────────────────────────────────────────────────

/**
 * Full-screen profile management overlay.
 */
@Composable
fun ProfilePickerOverlay(
    onProfileSelected: () -> Unit,
    onDismiss: () -> Unit,
    initialNav: ProfileNavState
) {
    // The view model is scoped to the nearest view model store owner, so it survives recomposition
    // and holds navigation, profiles and PIN modes; this composable keeps no state of its own.
    val viewModel: ProfileViewModel = viewModel()

    androidx.compose.runtime.LaunchedEffect(Unit) {
        // Runs once when the overlay first enters composition, not on later recompositions.
        viewModel.loadProfile("")
    }

    // Channel groups for the profile editor
    val editorLiveGroups by viewModel.editorLiveGroups.collectAsState()
    // These three group lists are passed unchanged to both the create and edit editors.
    val editorMoviesGroups by viewModel.editorMoviesGroups.collectAsState()
    val editorSeriesGroups by viewModel.editorSeriesGroups.collectAsState()

    // Apply initial nav state once (e.g., launch directly into create/manage).
    remember {
        // The remember block runs only on first composition, so initialNav sets the starting
        // screen once and later changes to it are ignored. EDITOR_CREATE and MANAGE open those
        // screens, and any other value opens the picker.
        when (initialNav) {
            ProfileNavState.EDITOR_CREATE -> viewModel.showCreateProfile()
            ProfileNavState.MANAGE -> viewModel.showManageProfiles()
            else -> viewModel.showPicker()
        }
    }

    val navState by viewModel.navState.collectAsState()
    val profiles by viewModel.profiles.collectAsState()
    val selectedProfile by viewModel.selectedProfile.collectAsState()
    val parentPinMode by viewModel.parentPinMode.collectAsState()
    val parentPinSetMode by viewModel.parentPinSetMode.collectAsState()
    // Passing an initial value means isLoggedIn reads false until the flow first emits.
    val isLoggedIn by viewModel.isLoggedIn.collectAsState(initial = false)

    // Trigger callback when profile is selected
    androidx.compose.runtime.LaunchedEffect(navState) {
        // The effect restarts whenever navState changes, so onProfileSelected fires once each time
        // the state enters DONE.
        if (navState == ProfileNavState.DONE) {
            onProfileSelected()
        }
    }

    val premiumGate by viewModel.premiumGateMessage.collectAsState()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.surface)
            // The D-pad stays inside the overlay: focus does not move on to the shell behind it.
            .focusProperties { onExit = { cancelFocusChange() } }
            .focusGroup(),
        contentAlignment = Alignment.TopStart
    ) {
        // Exactly one screen is drawn for the current navState. Picker and manage share the grid
        // composable and differ only in the click action, the back target and manageMode.
        when (navState) {
            ProfileNavState.PICKER -> {
                AvatarUtils.ProfileGridComposable(
                    profiles = profiles,
                    onProfileClick = { viewModel.onProfileTapped(it) },
                    onManageProfiles = { viewModel.showManageProfiles() },
                    onCreateProfile = { viewModel.showCreateProfile() },
                    onBack = onDismiss,
                    isLoggedIn = isLoggedIn
                )
            }
            // The PIN step draws nothing when no profile is selected. parentPinSetMode chooses
            // between creating a parent PIN, whose dismissal calls skipPinAndSelect, and entering
            // an existing PIN, which is checked by verifyPin.
            ProfileNavState.PIN_ENTRY -> {
                selectedProfile?.let { profile ->
                    if (parentPinSetMode) {
                        ParentPinSetOverlay(
                            entity = profile,
                            onSetPin = { viewModel.setParentPinAndSwitch(it) },
                            onDismiss = { viewModel.skipPinAndSelect() }
                        )
                    } else {
                        PinEntryScreen(
                            profile,
                            {},
                            { viewModel.onPinBack() },
                            { viewModel.verifyPin(it) },
                            parentPinMode
                        )
                    }
                }
            }
            ProfileNavState.EDITOR_CREATE -> {
                // Creating passes no profile. anyAdultHasPin() is read again on each recomposition
                // of this branch, and saving hands the five editor values to createProfile.
                ProfileEditorScreen(
                    liveGroups = editorLiveGroups,
                    moviesGroups = editorMoviesGroups,
                    seriesGroups = editorSeriesGroups,
                    onLoadGroups = { viewModel.loadAllGroupsForEditor() },
                    onSave = { name, icon, color, kids, groups ->
                        viewModel.createProfile(name, icon, color, kids, groups)
                    },
                    onCancel = { viewModel.showPicker() },
                    anyAdultHasPin = viewModel.anyAdultHasPin(),
                    onSetAdultPin = { viewModel.setAdultPin(it) }
                )
            }
            // Editing needs a selected profile and draws nothing without one. Setting and clearing
            // a PIN use this profile's id, and onDelete is passed as null when canDeleteProfile
            // rejects the profile.
            ProfileNavState.EDITOR_EDIT -> {
                selectedProfile?.let { profile ->
                    ProfileEditorScreen(
                        profile = profile,
                        liveGroups = editorLiveGroups,
                        moviesGroups = editorMoviesGroups,
                        seriesGroups = editorSeriesGroups,
                        onLoadGroups = { viewModel.loadAllGroupsForEditor() },
                        onSave = { name, icon, color, kids, groups ->
                            viewModel.updateProfile(name, icon, color, kids, groups)
                        },
                        onDelete = if (viewModel.canDeleteProfile(profile)) {
                            { viewModel.deleteProfile() }
                        } else null,
                        onSetPin = { viewModel.setPin(profile.profileId, it) },
                        onClearPin = { viewModel.clearPin(profile.profileId) },
                        onCancel = { viewModel.showPicker() },
                        anyAdultHasPin = viewModel.anyAdultHasPin(),
                        onSetAdultPin = { viewModel.setAdultPin(it) }
                    )
                }
            }
            // Manage mode opens the editor for the clicked profile instead of selecting it, and
            // back returns to the picker rather than closing the overlay.
            ProfileNavState.MANAGE -> {
                AvatarUtils.ProfileGridComposable(
                    profiles = profiles,
                    onProfileClick = { viewModel.showEditProfile(it) },
                    onManageProfiles = { viewModel.showManageProfiles() },
                    onCreateProfile = { viewModel.showCreateProfile() },
                    onBack = { viewModel.showPicker() },
                    manageMode = true,
                    isLoggedIn = isLoggedIn
                )
            }
            ProfileNavState.DONE -> {
                // Nothing rendered; onProfileSelected fires from the effect above.
            }
        }

        // Premium gate toast — rendered over all states
        PremiumGateToast(message = premiumGate) {
            // Dismissing the toast clears its message through the view model. The toast is the
            // box's last child, so it draws above whichever screen is shown.
            viewModel.dismissPremiumGate()
        }
    }
}
