/*
 * Holds the profile editor screen and the small focusable controls it is built from.
 * ProfileEditorScreen keeps every edited field in local Compose state, seeded once from the given
 * profile. It hands the result to onSave only when the user presses Save. Three overlays are drawn
 * after the form in the same composition: the adult-PIN prompt, the profile PIN setter and the
 * delete confirmation. Each is shown by its own boolean flag. When an overlay closes, focus is
 * sent back to the button that opened it, so the D-pad resumes from there.
 */
package app.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.ProfileManager
import app.solvitix.PinReminderOverlay
import app.ui.settings.ConfirmDialog
import com.almenix.tv.data.db.ProfileEntity
import theme.AppColors

/**
 * The background turns the accent colour while focused; otherwise it stays a faint white.
 */
@Composable
fun ActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier.onFocusChanged { focused = it.isFocused }.dpadClickable(onClick)
            .background(if (focused) AppColors.accent else Color.White.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
            .padding(horizontal = 20.dp, vertical = 10.dp)
    ) { Text(text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold) }
}

/**
 * A fixed-width toggle row. The right side reads On or Off from selected, and onClick decides what
 * flips.
 */
@Composable
fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Row(
        Modifier.width(420.dp).onFocusChanged { focused = it.isFocused }.dpadClickable(onClick)
            .background(if (focused) Color.White.copy(alpha = 0.12f) else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = AppColors.primaryText, fontSize = 15.sp)
        Text(if (selected) "On" else "Off", color = if (selected) AppColors.accent else AppColors.mutedText, fontSize = 15.sp)
    }
}

/** The settings' confirm overlay (D-pad: Left/Right pick, Center runs, Back cancels). */
@Composable
fun DeleteProfileConfirmDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit) = ConfirmDialog(
    title, "Its favourites, history and settings on this device are removed too.", "Delete", Color(0xFFEF5350), onDismiss, onConfirm)

/**
 * Create (profile == null) or edit a profile: name, avatar, colour, kids flag and, for kids, the allowed
 * live/movie/series groups; when editing also the profile PIN and delete. Saving a kids profile while no
 * adult has a PIN first offers to set one (onSetAdultPin).
 */
@Composable
fun ProfileEditorScreen(
    profile: ProfileEntity? = null,
    liveGroups: Map<String, Int>,
    moviesGroups: Map<String, Int>,
    seriesGroups: Map<String, Int>,
    onLoadGroups: (Boolean) -> Unit,
    onSave: (name: String, avatarIcon: String, avatarColor: String, isKids: Boolean, allowedGroups: List<String>?) -> Unit,
    onDelete: (() -> Unit)? = null,
    onSetPin: ((String) -> Unit)? = null,
    onClearPin: (() -> Unit)? = null,
    onCancel: () -> Unit,
    anyAdultHasPin: Boolean,
    onSetAdultPin: ((String) -> Unit)? = null
) {
    // These remember calls have no keys. The fields take their values from profile on the first
    // composition only, so a later change to the profile parameter does not reset them.
    var name by remember { mutableStateOf(profile?.name ?: "") }
    var icon by remember { mutableStateOf(profile?.avatarIcon ?: ProfileManager.avatarIcons[0]) }
    var color by remember { mutableStateOf(profile?.avatarColor ?: ProfileManager.avatarColors[0]) }
    var isKids by remember { mutableStateOf(profile?.isKids ?: false) }
    // A mutable copy of the profile's allowed groups, so toggles do not touch the profile object
    // itself.
    val groups = remember { mutableStateListOf<String>().apply { profile?.allowedGroups?.let { addAll(it) } } }
    // This flag is set once the adult-PIN prompt has been set or dismissed. From then on save() no
    // longer stops to show the prompt in this editor session.
    var adultPinAsked by remember { mutableStateOf(false) }
    var showAdultPin by remember { mutableStateOf(false) }
    var showPinSet by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }

    // Each time isKids turns true, onLoadGroups(true) is called. That lets the caller fill the
    // live, movie and series group maps listed below.
    LaunchedEffect(isKids) { if (isKids) onLoadGroups(true) }
    // The name field takes focus when the editor opens.
    val nameFocus = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // The key handler is rebuilt only when the focus manager changes.
    val moveKeys = remember(focusManager) { FocusMoveKeyHandler(focusManager) }
    val pinFocus = remember { FocusRequester() }
    // After the PIN overlay closes, focus returns to the Set/Change PIN button that opened it.
    fun closePinSet() { showPinSet = false; runCatching { pinFocus.requestFocus() } }
    val deleteFocus = remember { FocusRequester() }
    // The name field is focused once, when the editor first enters composition.
    LaunchedEffect(Unit) { runCatching { nameFocus.requestFocus() } }
    BackHandler(onBack = onCancel)

    // save() is reached from the Save button and again from both callbacks of the adult-PIN
    // overlay.
    fun save() {
        // A blank name makes Save do nothing, and no message is shown.
        if (name.isBlank()) return
        // This check stops the save to show the adult-PIN prompt. It applies only to a kids
        // profile while no adult has a PIN, the prompt has not been shown yet, and a handler
        // exists. The overlay's callbacks then set adultPinAsked and call save() again, which
        // passes this check.
        if (isKids && !anyAdultHasPin && !adultPinAsked && onSetAdultPin != null) { showAdultPin = true; return }
        // allowedGroups is null for an adult profile, even if groups were ticked before Kids was
        // turned off. It is also null for a kids profile with nothing ticked, which the screen
        // describes as no limit.
        onSave(name, icon, color, isKids, if (isKids && groups.isNotEmpty()) groups.toList() else null)
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(if (profile == null) "Add Profile" else "Edit Profile", color = AppColors.primaryText, fontSize = 28.sp, fontWeight = FontWeight.SemiBold)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(20.dp)) {
            AvatarUtils.AvatarContent(icon, color, name, 96.dp)
            // Input is cut to its first 20 characters on every change, so pasted text is truncated
            // instead of rejected.
            BasicTextField(
                name, { name = it.take(20) }, singleLine = true,
                textStyle = TextStyle(color = AppColors.primaryText, fontSize = 20.sp),
                cursorBrush = SolidColor(AppColors.accent),
                modifier = Modifier.width(320.dp).focusRequester(nameFocus).onPreviewKeyEvent { moveKeys(it) == true }.border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp)).padding(12.dp),
                decorationBox = { inner -> if (name.isEmpty()) Text("Enter name", color = AppColors.mutedText, fontSize = 20.sp); inner() }
            )
        }
        // Border precedence for each icon tile: focus gives a solid white border, the currently
        // chosen icon gets half-white, and all others are transparent.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ProfileManager.avatarIcons.forEach { ic ->
                var focused by remember { mutableStateOf(false) }
                Box(Modifier.onFocusChanged { focused = it.isFocused }
                    .border(2.dp, if (focused) Color.White else if (ic == icon) Color.White.copy(alpha = 0.5f) else Color.Transparent, RoundedCornerShape(12.dp)).dpadClickable { icon = ic }) {
                    // Every option is previewed with the chosen colour and the typed name, so a
                    // missing drawable shows the name's letter.
                    AvatarUtils.AvatarContent(ic, color, name, 48.dp)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ProfileManager.avatarColors.forEach { c ->
                var focused by remember { mutableStateOf(false) }
                // The swatch fills with only the first colour of the gradient pair. A chosen
                // swatch keeps a half-white ring while unfocused.
                Box(Modifier.size(32.dp).background(AvatarUtils.gradientFor(c).first, CircleShape).onFocusChanged { focused = it.isFocused }
                    .border(2.dp, if (focused) Color.White else if (c == color) Color.White.copy(alpha = 0.5f) else Color.Transparent, CircleShape).dpadClickable { color = c })
            }
        }
        // The toggle only flips isKids. The groups picked so far are kept in the list.
        OptionRow("Kids profile", isKids) { isKids = !isKids }
        if (isKids) {
            Text("Allowed groups (none selected: no limit)", color = AppColors.textSecondary, fontSize = 14.sp)
            (liveGroups.keys + moviesGroups.keys + seriesGroups.keys).distinct().forEach { g ->
                OptionRow(g, g in groups) { if (!groups.remove(g)) groups.add(g) }
            }
        }
        // The PIN controls appear only when editing an existing adult profile and a PIN handler is
        // supplied.
        if (profile != null && !isKids && onSetPin != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // pinFocus is attached here, so closePinSet can return focus to this button.
                ActionButton(if (profile.pinHash == null) "Set PIN" else "Change PIN", { showPinSet = true }, Modifier.focusRequester(pinFocus))
                // Remove PIN calls onClearPin directly, with no confirmation step.
                if (profile.pinHash != null && onClearPin != null) ActionButton("Remove PIN", onClearPin)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            ActionButton("Save", { save() })
            ActionButton("Cancel", onCancel)
            // The Delete button carries deleteFocus, so a cancelled confirmation can refocus it.
            if (onDelete != null) ActionButton("Delete Profile", { showDelete = true }, Modifier.focusRequester(deleteFocus))
        }
    }

    // Both outcomes mark the prompt as asked and retry save(). Setting a PIN also passes it to
    // onSetAdultPin first.
    if (showAdultPin && onSetAdultPin != null) {
        PinReminderOverlay(
            profileName = "the adult profiles",
            onSetPin = { onSetAdultPin(it); showAdultPin = false; adultPinAsked = true; save() },
            onDismiss = { showAdultPin = false; adultPinAsked = true; save() }
        )
    }
    // The PIN overlay labels the profile with the current, possibly edited, name field.
    if (showPinSet && profile != null && onSetPin != null) {
        PinReminderOverlay(profileName = name, onSetPin = { onSetPin(it); closePinSet() }, onDismiss = { closePinSet() })
    }
    if (showDelete && onDelete != null) {
        // Confirming hides the dialog and then calls onDelete. Cancelling hides it and returns
        // focus to Delete Profile.
        DeleteProfileConfirmDialog("Delete \"${profile?.name}\"?", { showDelete = false; onDelete() }, { showDelete = false; runCatching { deleteFocus.requestFocus() } })
    }
}
