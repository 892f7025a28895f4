/*
 * Renders a full-screen modal that collects the settings for one of three playlist kinds (M3U,
 * Xtream, portal) and passes them to the matching callback; it is driven entirely by directional
 * keys and Enter/Back. One 12-slot string array holds the values for every kind, each kind owning
 * its own slice, so switching kinds keeps what was typed for the others. Focus is a row index
 * (type selector, fields, buttons) plus a column index within the selector and button rows, and
 * `editingIndex` switches one field from a read-only box into a live text field. `fieldsFor`,
 * `fieldOffset` and `getFieldValue` map a field position to its slot.
 */
package app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.DialogBackground
import theme.FieldBackground
import theme.OutlineColor
import theme.TextPrimary
import theme.TextSecondary
import theme.accentColor

@Composable
fun AddPlaylistDialog(
    onAddM3u:    (url: String, name: String) -> Unit,
    onAddXtream: (server: String, user: String, pass: String, name: String) -> Unit,
    onAddPortal: (portalUrl: String, mac: String, user: String, password: String, deviceId: String, name: String) -> Unit,
    onDismiss: () -> Unit,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    var pType by remember { mutableStateOf(PlaylistType.M3U) }
    // Twelve slots are the sum of the field counts 2 + 4 + 6. M3U uses slots 0–1, Xtream 2–5 and
    // Portal 6–11, as `fieldOffset` defines.
    val states = remember { Array(12) { mutableStateOf("") } }
    val types = PlaylistType.entries.toList()
    // This is recomputed on every recomposition, so `lastRow` follows the selected kind: M3U gives
    // 3, Xtream 5, Portal 7.
    val fields = fieldsFor(pType)
    // Rows: 0 = type selector, 1..fields.size = fields, last = buttons
    val lastRow = fields.size + 1
    // This holds the focused row, not a field index. Field row r shows field r - 1.
    val focusedFieldIndex = remember { mutableIntStateOf(0) }
    val focusedTypeIndex = remember { mutableIntStateOf(0) }
    // The button row starts on index 1 (Add Playlist); 0 is Cancel.
    val focusedButton = remember { mutableIntStateOf(1) }
    // A value of -1 means no field is being edited. Otherwise it is the 0-based index of the field
    // shown as a text field.
    val editingIndex = remember { mutableIntStateOf(-1) }
    val firstItemFocusRequester = remember { FocusRequester() }
    val addButtonFocusRequester = remember { FocusRequester() }

    // This clamps a row left past the end by a kind with more fields. For example, row 7 from
    // Portal is pulled back to 3, the button row of M3U.
    if (focusedFieldIndex.intValue > lastRow) focusedFieldIndex.intValue = lastRow

    // A field index from the old kind would point at a different field in the new one, so editing
    // is cancelled on every kind change.
    LaunchedEffect(pType) { editingIndex.intValue = -1 }
    LaunchedEffect(Unit) {
        firstItemFocusRequester.requestFocus()
        keyboard?.hide()
    }
    // This also runs on first composition, since the key starts at -1. It then repeats the initial
    // focus request and keyboard hide.
    LaunchedEffect(editingIndex.intValue) {
        // Leaving edit mode returns focus to the dialog
        if (editingIndex.intValue < 0) {
            keyboard?.hide()
            firstItemFocusRequester.requestFocus()
        }
    }

    // This is the enable condition for Add. M3U needs its URL (slot 0), Xtream needs server,
    // username and password (slots 2–4), and Portal needs only its URL (slot 6).
    val canConfirm = when (pType) {
        PlaylistType.M3U -> states[0].value.isNotBlank()
        PlaylistType.XTREAM -> states[2].value.isNotBlank() && states[3].value.isNotBlank() && states[4].value.isNotBlank()
        PlaylistType.PORTAL -> states[6].value.isNotBlank() // portal URL
    }
    // Portal shows six fields, so its rows are made shorter to keep the dialog height manageable.
    val fieldHeight = if (pType == PlaylistType.PORTAL) 42.dp else 50.dp

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.75f))
            .onPreviewKeyEvent { false } // let the dialog content see key events first
            .onKeyEvent { event ->
                // Back dismisses; all other key events are consumed so they don't reach the background
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) onDismiss()
                // Returning true for every event, not just Back, keeps keys from reaching whatever
                // is behind the overlay.
                true
            },
        contentAlignment = Alignment.Center
    ) {
        // The Column is the focus target whenever no field is edited. Its preview handler
        // therefore sees every key before any child, including the text field in edit mode.
        Column(
            modifier = Modifier
                .width(520.dp)
                .background(DialogBackground, RoundedCornerShape(16.dp))
                .padding(24.dp, 18.dp)
                .focusRequester(firstItemFocusRequester)
                .onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // The row is read once here, so each branch below acts on the row that was
                    // focused when the key arrived.
                    val row = focusedFieldIndex.intValue
                    if (editingIndex.intValue >= 0) {
                        // While editing, only Back leaves the text field
                        if (event.key == Key.Back) {
                            editingIndex.intValue = -1
                            return@onPreviewKeyEvent true
                        }
                        // Returning false passes arrows, Enter and characters on to the focused
                        // text field.
                        return@onPreviewKeyEvent false
                    }
                    when (event.key) {
                        Key.DirectionUp -> {
                            // Up and Down stop at the ends and do not wrap. The key is consumed
                            // even when the row does not change.
                            if (row > 0) focusedFieldIndex.intValue = row - 1
                            true
                        }
                        Key.DirectionDown -> {
                            if (row < lastRow) focusedFieldIndex.intValue = row + 1
                            true
                        }
                        Key.DirectionLeft -> {
                            // On the type row, Left moves the highlighted kind but stops at 0. On
                            // the button row it picks Cancel, and on field rows it does nothing.
                            if (row == 0) focusedTypeIndex.intValue = (focusedTypeIndex.intValue - 1).coerceAtLeast(0)
                            else if (row == lastRow) focusedButton.intValue = 0
                            true
                        }
                        Key.DirectionRight -> {
                            // This stops at the last kind. Only Enter (see below) changes the
                            // selected kind.
                            if (row == 0) focusedTypeIndex.intValue = (focusedTypeIndex.intValue + 1).coerceAtMost(types.size - 1)
                            else if (row == lastRow) focusedButton.intValue = 1
                            true
                        }
                        Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                            when (row) {
                                // Selecting a kind changes `pType`, which changes `fields` and
                                // `lastRow` on the next composition and triggers the editing reset
                                // above.
                                0 -> pType = types[focusedTypeIndex.intValue]
                                // On the button row, index 0 dismisses. Index 1 fires the callback
                                // only when `canConfirm` holds; otherwise the key is consumed with
                                // no effect.
                                lastRow -> if (focusedButton.intValue == 0) {
                                    onDismiss()
                                } else if (canConfirm) {
                                    when (pType) {
                                        // All values are trimmed before they are passed on.
                                        // Optional fields that were left empty arrive as empty
                                        // strings.
                                        PlaylistType.M3U -> onAddM3u(states[0].value.trim(), states[1].value.trim())
                                        PlaylistType.XTREAM -> onAddXtream(states[2].value.trim(), states[3].value.trim(), states[4].value.trim(), states[5].value.trim())
                                        PlaylistType.PORTAL -> onAddPortal(
                                            states[6].value.trim(),                    // portalUrl
                                            states[7].value.trim().uppercase(),         // mac  (uppercase)
                                            states[8].value.trim(),                    // username
                                            states[9].value.trim(),                    // password
                                            states[10].value.trim(),                   // deviceId
                                            states[11].value.trim()                    // playlist name
                                        )
                                    }
                                }
                                else -> editingIndex.intValue = row - 1
                            }
                            // Enter on a field row r starts editing field r - 1. For example, row
                            // 2 on Xtream edits Username, which is stored in slot 3.
                            true
                        }
                        Key.Back -> {
                            // Back outside edit mode closes the dialog without saving. Inside edit
                            // mode it was handled earlier and only leaves the field.
                            onDismiss()
                            true
                        }
                        else -> false
                    }
                }
                .onKeyEvent { true } // consume all key events so they don't reach the background
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // In the list built below, the selected kind and the focused kind are styled
            // separately, because the highlight can move without changing the selection.
            Text("Add Playlist", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)

            // Type selector
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                types.forEachIndexed { idx, t ->
                    val sel = t == pType
                    // A kind is drawn as focused only while the type row itself has focus.
                    val isFocused = idx == focusedTypeIndex.intValue && focusedFieldIndex.intValue == 0
                    // The selected-and-focused state gets the full accent colour, selected alone a
                    // strong tint, and focused alone a faint tint.
                    val background = when {
                        sel && isFocused -> accentColor()
                        sel -> accentColor().copy(alpha = 0.75f)
                        isFocused -> accentColor().copy(alpha = 0.35f)
                        else -> Color.White.copy(alpha = 0.07f)
                    }
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .background(background, RoundedCornerShape(8.dp))
                            .border(
                                if (isFocused) 2.dp else 1.dp,
                                if (isFocused) TextPrimary else if (sel) accentColor().copy(alpha = 0.5f) else Color.White.copy(alpha = 0.12f),
                                RoundedCornerShape(8.dp)
                            )
                            .padding(14.dp, 0.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = when (t) { PlaylistType.M3U -> "M3U URL"; PlaylistType.XTREAM -> "Xtream"; PlaylistType.PORTAL -> "Portal" },
                            color = if (sel || isFocused) TextPrimary else TextSecondary,
                            fontSize = 12.sp,
                            fontWeight = if (sel || isFocused) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }

            Spacer(Modifier.height(2.dp))

            // The `idx` used here is the field index, so its row number is idx + 1 when compared
            // with `focusedFieldIndex`.
            fields.forEachIndexed { idx, meta ->
                val highlighted = focusedFieldIndex.intValue == idx + 1 && editingIndex.intValue < 0
                // Only the field being edited becomes a real text field; every other field stays a
                // static box that cannot take input.
                if (editingIndex.intValue == idx) {
                    // Writes go straight into this kind's slot, so the read-only box and
                    // `canConfirm` pick up the new text on the next composition.
                    val state = states[fieldOffset(pType) + idx]
                    OutlinedTextField(
                        value = state.value,
                        onValueChange = { state.value = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(fieldHeight)
                            .focusRequester(addButtonFocusRequester),
                        placeholder = { Text(meta.placeholder) },
                        singleLine = true,
                        visualTransformation = if (meta.isPassword) PasswordVisualTransformation() else VisualTransformation.None,
                        keyboardOptions = KeyboardOptions(keyboardType = if (meta.isPassword) KeyboardType.Password else KeyboardType.Uri),
                        shape = RoundedCornerShape(8.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = TextPrimary,
                            unfocusedTextColor = TextPrimary,
                            focusedContainerColor = FieldBackground,
                            unfocusedContainerColor = FieldBackground,
                            cursorColor = accentColor(),
                            focusedBorderColor = TextPrimary,
                            unfocusedBorderColor = OutlineColor
                        )
                    )
                    // This effect is keyed on Unit inside the branch, so it runs each time the
                    // field enters composition. That moves focus from the Column into the text
                    // field when editing starts.
                    LaunchedEffect(Unit) { addButtonFocusRequester.requestFocus() }
                } else {
                    // The value is read through the same offset mapping used when writing, so what
                    // is shown always matches what Enter will submit.
                    val value = getFieldValue(idx, pType, states)
                    // Password values are masked; empty fields show their hint
                    val shown = if (value.isNotBlank()) {
                        // There is one bullet per character. A 6-character password shows as six
                        // dots, so its length is visible but not its content.
                        if (meta.isPassword) "\u2022".repeat(value.length) else value
                    } else {
                        // The placeholder is drawn in the outline colour (see below), so a blank
                        // field is not mistaken for a value.
                        meta.placeholder
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(fieldHeight)
                            .background(
                                if (highlighted) FieldBackground.copy(alpha = 0.8f) else FieldBackground,
                                RoundedCornerShape(8.dp)
                            )
                            .border(
                                if (highlighted) 2.dp else 1.dp,
                                if (highlighted) accentColor() else OutlineColor,
                                RoundedCornerShape(8.dp)
                            )
                            .padding(14.dp, 0.dp),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Text(
                            shown,
                            color = if (value.isNotBlank()) TextPrimary else OutlineColor,
                            fontSize = 13.sp,
                            maxLines = 1
                        )
                    }
                }
            }

            Spacer(Modifier.height(4.dp))

            // Buttons
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                // The Cancel and Add styles apply only while the button row has focus. Elsewhere
                // `focusedButton` is remembered but not shown.
                val onButtons = focusedFieldIndex.intValue == lastRow
                val cancelFocused = onButtons && focusedButton.intValue == 0
                Box(
                    modifier = Modifier
                        .background(
                            if (cancelFocused) accentColor().copy(alpha = 0.25f) else Color.White.copy(alpha = 0.06f),
                            RoundedCornerShape(8.dp)
                        )
                        .border(
                            if (cancelFocused) 2.dp else 1.dp,
                            if (cancelFocused) accentColor() else Color.White.copy(alpha = 0.15f),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(28.dp, 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "Cancel",
                        color = if (cancelFocused) accentColor() else TextSecondary,
                        fontSize = 14.sp,
                        fontWeight = if (cancelFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }

                val addFocused = onButtons && focusedButton.intValue == 1
                // The Add button has four looks, set by focus and `canConfirm`. It appears dimmed
                // but reachable when the required fields are blank, which matches the Enter
                // handler ignoring it in that case.
                val addBackground = when {
                    addFocused && canConfirm -> accentColor()
                    addFocused -> accentColor().copy(alpha = 0.4f)
                    canConfirm -> accentColor().copy(alpha = 0.18f)
                    else -> Color.White.copy(alpha = 0.04f)
                }
                val addBorder = when {
                    addFocused && canConfirm -> accentColor()
                    addFocused -> accentColor().copy(alpha = 0.6f)
                    canConfirm -> accentColor().copy(alpha = 0.3f)
                    else -> Color.White.copy(alpha = 0.08f)
                }
                Box(
                    modifier = Modifier
                        .background(addBackground, RoundedCornerShape(8.dp))
                        .border(if (addFocused) 2.dp else 1.dp, addBorder, RoundedCornerShape(8.dp))
                        .padding(28.dp, 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // When focused but not confirmable, the label uses the same 0.7-alpha accent
                    // as the unfocused confirmable state. Bold weight is what sets the focused
                    // label apart.
                    val addTextColor = when {
                        addFocused && canConfirm -> TextPrimary
                        addFocused -> accentColor().copy(alpha = 0.7f)
                        canConfirm -> accentColor().copy(alpha = 0.7f)
                        else -> TextSecondary.copy(alpha = 0.3f)
                    }
                    Text(
                        "Add Playlist",
                        color = addTextColor,
                        fontSize = 14.sp,
                        fontWeight = if (addFocused) FontWeight.Bold else FontWeight.SemiBold
                    )
                }
            }
        }
    }
}

/**
 * This is the first slot of each kind in the shared array. It must agree with the field order in
 * `fieldsFor` and the slot numbers hard-coded in `canConfirm` and the submit branch.
 */
private fun fieldOffset(type: PlaylistType): Int = when(type) {
    PlaylistType.M3U -> 0
    PlaylistType.XTREAM -> 2
    PlaylistType.PORTAL -> 6
}

/**
 * An index outside the kind's field list yields an empty string instead of reading another kind's
 * slot. For example, index 4 on M3U would otherwise reach slot 4, Xtream's password.
 */
fun getFieldValue(index: Int, type: PlaylistType, states: Array<MutableState<String>>): String =
    if (index in 0 until fieldsFor(type).size) states[fieldOffset(type) + index].value else ""

/**
 * List order defines the slot order. Reordering entries here changes which slot each field writes,
 * so `canConfirm` and the callbacks would then read the wrong values.
 */
fun fieldsFor(type: PlaylistType): List<FieldMeta> = when (type) {
    PlaylistType.M3U -> listOf(
        FieldMeta("M3U URL  (http://server/get.php?...&type=m3u_plus)"),
        FieldMeta("Playlist name (optional)")
    )
    // Xtream fields map to slots 2–5: server, username, password, name. The password entry is
    // masked both in the box and in the text field.
    PlaylistType.XTREAM -> listOf(
        FieldMeta("Server URL  (http://server:port)"),
        FieldMeta("Username"),
        FieldMeta("Password", isPassword = true),
        FieldMeta("Playlist name (optional)")
    )
    // Portal fields map to slots 6–11 in the same order as the `onAddPortal` arguments. Only the
    // first entry is required by `canConfirm`, even though the MAC hint carries no "optional"
    // label.
    PlaylistType.PORTAL -> listOf(
        FieldMeta("Portal URL  (http://server/stalker_portal/c/)"),
        FieldMeta("MAC Address  (00:1A:79:xx:xx:xx)"),
        FieldMeta("Username (optional)"),
        FieldMeta("Password (optional)", isPassword = true),
        FieldMeta("Device ID (optional)"),
        FieldMeta("Playlist name (optional)")
    )
}
