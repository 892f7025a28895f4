/*
 * Draws four full-screen dialogs for managing a playlist, all driven by key events: an action
 * menu, a name editor, a URL editor and a three-field server, username and password editor. Each
 * dialog dims the screen and centers a panel. The panel takes focus through a FocusRequester,
 * reads key events itself, and keeps the highlighted row or button in integer state that the
 * drawing code reads back. In the three editors, each field shows as a read-only box until Enter
 * sets editingIndex, which puts an OutlinedTextField in its place and gives it focus. Setting
 * editingIndex back to -1 hides the keyboard and returns focus to the panel. Results leave only
 * through the callbacks passed in.
 */
package app.ui.settings

import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Sync
import theme.AppColors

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Block
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text as styledText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

// ── Playlist Dialogs (options, rename, URL, credentials) ─────────────────────

@Composable
internal fun PlaylistOptionsDialog(
    name: String,
    expiry: Long?,
    hasInputs: Boolean,
    isActive: Boolean,
    isEnabled: Boolean,
    onDismiss: () -> Unit,
    onSelect: () -> Unit,
    onRefresh: () -> Unit,
    onRename: () -> Unit,
    onEditUrl: () -> Unit,
    onReimport: () -> Unit,
    onToggleEnabled: (Boolean) -> Unit,
    onDelete: () -> Unit
) {
    // An empty string from formatExpiry hides the expiry line under the name, so the header can be
    // a single line.
    val expiryText = formatExpiry(expiry)
    // Pairs each menu row's look with its callback, so OptionsRow and the Enter handler index the
    // same list and a row always runs the action it shows.
    data class ActionItem(val icon: ImageVector, val label: String, val color: Color, val action: () -> Unit)

    // Rebuilt on every recomposition in display order. With hasInputs true the list holds 5 items
    // (Rename, Edit, Refresh, Reimport, Delete). With hasInputs false it holds 7, because the
    // enable toggle and Set as Active are inserted before Delete.
    val items = buildList {
        // Actions that leave the menu call onDismiss before their own handler, so the caller hears
        // that the menu is closing before it is asked to open a follow-up such as the rename
        // dialog.
        add(ActionItem(Icons.Rounded.Edit, "Rename", AppColors.outline(), { onDismiss(); onRename() }))
        // Only the label follows isEnabled. The icon and the callback are the same either way, so
        // the caller's onEditUrl decides which editor to open.
        val editLabel = if (isEnabled) "Edit Credentials" else "Edit URL"
        val editIcon = Icons.Rounded.Link
        add(ActionItem(editIcon, editLabel, Color(0xFF42A5F5), { onDismiss(); onEditUrl() }))
        add(ActionItem(Icons.Rounded.Refresh, "Refresh", Color(0xFF4CAF50), { onDismiss(); onRefresh() }))
        add(ActionItem(Icons.Rounded.Sync, "Reimport", Color(0xFFFFB300), { onDismiss(); onReimport() }))
        // The enable toggle and Set as Active exist only when hasInputs is false. With hasInputs
        // true, Delete moves up from index 6 to index 4.
        if (!hasInputs) {
            // The toggle offers the opposite of the current state and does not call onDismiss.
            // When isEnabled changes and the list is rebuilt, selected keeps its index, so the
            // highlight stays on the toggle row while its label flips.
            if (isEnabled) {
                add(ActionItem(Icons.Rounded.Block, "Disable", Color(0xFFFF9800), { onToggleEnabled(false) }))
            } else {
                add(ActionItem(Icons.Rounded.CheckCircle, "Enable", Color(0xFF4CAF50), { onToggleEnabled(true) }))
            }
            // Set as Active shares the CheckCircle icon with Enable. Only the label and color tell
            // the two rows apart.
            add(ActionItem(Icons.Rounded.CheckCircle, "Set as Active", AppColors.outline(), { onDismiss(); onSelect() }))
        }
        // Delete is always the last row. It calls onDismiss and then onDelete, and this dialog
        // asks for no confirmation.
        add(ActionItem(Icons.Rounded.Delete, "Delete", Color(0xFFEF5350), { onDismiss(); onDelete() }))
    }

    // Index into items of the highlighted row. It starts on the first row, Rename, each time the
    // dialog enters composition.
    var selected by remember { mutableIntStateOf(0) }
    // Gates the key handler. Until the first effect has requested focus, the handler consumes key
    // events without acting on them.
    var dialogReady by remember { mutableStateOf(false) }
    val focusReq = remember { FocusRequester() }
    // Runs once per entry into composition. It focuses the panel so that its onKeyEvent receives
    // keys, and only then arms the handler.
    LaunchedEffect(Unit) { focusReq.requestFocus(); dialogReady = true }

    // This backdrop handler returns false and so consumes nothing. Back and Escape for this dialog
    // are handled by the panel.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.54f)).onKeyEvent {
        false
    }, contentAlignment = Alignment.Center) {
        // Fixed 300 dp panel. The focusRequester and onKeyEvent come before focusable in the
        // chain, so the focus request targets this panel and its handler sees the panel's key
        // events.
        Column(
            modifier = Modifier
                .width(300.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(vertical = 16.dp)
                .focusRequester(focusReq).onKeyEvent { e ->
                    // Ignore keys until the dialog has taken focus
                    if (!dialogReady || e.type != KeyEventType.KeyDown) return@onKeyEvent true
                    // Up wraps by adding items.size before the modulo, because Kotlin's % keeps
                    // the sign of the left operand. With 7 items and selected 0, Up gives (0 - 1 +
                    // 7) % 7 = 6, which is Delete. Down from 6 gives (6 + 1) % 7 = 0. Every branch
                    // returns true, so the panel consumes every key event it receives.
                    when (e.key) {
                        Key.DirectionUp -> { selected = (selected - 1 + items.size) % items.size; true }
                        Key.DirectionDown -> { selected = (selected + 1) % items.size; true }
                        // Runs the highlighted item's action. Most actions dismiss the dialog
                        // first; the enable toggle does not.
                        Key.Enter, Key.DirectionCenter -> { items[selected].action(); true }
                        // Closes the menu and runs no item action.
                        Key.Back, Key.Escape -> { onDismiss(); true }
                        else -> true
                    }
                }.focusable(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top) {
                // The playlist name is kept to one line, and longer names end in an ellipsis so
                // the panel width stays fixed.
                styledText(
                    text = name, color = AppColors.textPrimary,
                    fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1
                )
                // A 3 dp gap is added only when there is expiry text, so a playlist with no expiry
                // leaves no blank space.
                if (expiryText.isNotEmpty()) {
                    Spacer(Modifier.height(3.dp))
                    // The color comes from the text itself and the first match wins. A text
                    // starting with "Expired" is red even if it also contains "today". Otherwise a
                    // text such as "Expires in 3 days" contains "in " and is amber. Any other text
                    // is dim white. The checks are case-sensitive substring matches.
                    val expColor = when {
                        expiryText.startsWith("Expired") -> Color(0xFFEF9A9A)
                        expiryText.contains("today") || expiryText.contains("in ") -> Color(0xFFFFE082)
                        else -> Color.White.copy(alpha = 0.45f)
                    }
                    styledText(text = expiryText, color = expColor, fontSize = 11.sp)
                }
            }
            // Separates the header from the action rows with a 1 dp faint line, with 12 dp of
            // space above and 4 dp below.
            Spacer(Modifier.height(12.dp))
            Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.12f)))
            Spacer(Modifier.height(4.dp))
            // The rows are drawn only. They are not focusable, and which row is highlighted comes
            // entirely from the selected index kept by the panel's key handler.
            items.forEachIndexed { i, item ->
                OptionsRow(item.icon, item.label, item.color, i == selected)
            }
        }
    }
}

/**
 * Draws one menu row without state. isSelected switches the background to the item color at 35%
 * alpha, the border from 1 dp faint white to 2 dp in the item color, the icon tint from 65% to
 * full, and the label from normal weight at 75% to bold at full.
 */
@Composable
internal fun OptionsRow(
    icon: ImageVector,
    label: String,
    color: Color,
    isSelected: Boolean
) {
    // The padding comes before background and border in the chain, so the highlight is inset 8 dp
    // on each side and 2 dp top and bottom inside the 48 dp row, and neighboring highlights never
    // touch.
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 8.dp, vertical = 2.dp)
            .background(
                if (isSelected) color.copy(alpha = 0.35f) else Color.Transparent,
                RoundedCornerShape(8.dp)
            ).border(
                if (isSelected) 2.dp else 1.dp,
                if (isSelected) color else Color.White.copy(alpha = 0.10f),
                RoundedCornerShape(8.dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(14.dp))
        // The content description is null because the label text next to the icon names the
        // action.
        Icon(icon, null, Modifier.size(20.dp), tint = if (isSelected) color else color.copy(alpha = 0.65f))
        Spacer(Modifier.width(12.dp))
        styledText(
            text = label,
            color = if (isSelected) AppColors.textPrimary else AppColors.textPrimary.copy(alpha = 0.75f),
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Edits one name, with two focus rows: the name box (0) and the Cancel and Save buttons (1). Save
 * passes the trimmed name to onConfirm, and only when the name is not blank.
 */
@Composable
internal fun RenamePlaylistDialog(
    currentName: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Can be null when no software keyboard controller is provided, so each use below is a safe
    // call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Seeded from currentName once, on entry into composition. A later change to currentName does
    // not reset text already typed.
    var name by remember { mutableStateOf(currentName) }
    // 0 = name field, 1 = button row
    var initialFocus by remember { mutableIntStateOf(0) }
    // 0 = Cancel, 1 = Save
    var focusedButton by remember { mutableIntStateOf(1) }
    // -1 = not editing, 0 = editing the name field
    var editingIndex by remember { mutableIntStateOf(-1) }
    // Two requesters are needed: one returns focus to the panel for navigation, the other hands
    // focus to the text field while editing.
    val containerFocusReq = remember { FocusRequester() }
    val nameReq = remember { FocusRequester() }
    // Recomputed on every recomposition from the current text. For "   ", isNotBlank is false, so
    // Enter on Save matches no branch and does nothing.
    val isConfirmed = name.isNotBlank()
    // On entry, hides the keyboard, waits 100 ms, then focuses the panel so the preview handler
    // starts receiving D-pad keys.
    LaunchedEffect(Unit) { keyboardController?.hide(); delay(100); containerFocusReq.requestFocus() }
    // Restarts whenever editingIndex changes. When editing ends and the value returns to -1, it
    // hides the keyboard and moves focus back to the panel, so arrow keys navigate again instead
    // of moving the text cursor.
    LaunchedEffect(editingIndex) {
        if (editingIndex < 0) {
            keyboardController?.hide()
            containerFocusReq.requestFocus()
        }
    }

    // Back or Escape on key down that bubbles up to the backdrop dismisses the dialog. The &&
    // chain reaches run only when the first two tests hold, and run returns true so the event is
    // consumed.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.54f))
            .onKeyEvent { it.type == KeyEventType.KeyDown && it.key in arrayOf(Key.Back, Key.Escape) && run { onDismiss(); true } }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        // The 460 dp panel holds the title, the name row and the buttons, with 16 dp between them.
        Column(
            modifier = Modifier
                .width(460.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(24.dp)
                .focusRequester(containerFocusReq)
                .onPreviewKeyEvent { e ->
                    // While the field is being edited, keys go to the text field
                    if (e.type != KeyEventType.KeyDown || editingIndex >= 0) return@onPreviewKeyEvent false
                    // Up and Down set the row directly rather than stepping, because there are
                    // only two rows. Left and Right move between the buttons only on the button
                    // row, but consume the key on either row. focusedButton starts at 1, so the
                    // first Down lands on Save.
                    when (e.key) {
                        Key.DirectionUp -> { initialFocus = 0; true }
                        Key.DirectionDown -> { initialFocus = 1; true }
                        Key.DirectionLeft -> { if (initialFocus == 1) focusedButton = 0; true }
                        Key.DirectionRight -> { if (initialFocus == 1) focusedButton = 1; true }
                        // Checked in order. On the name row, Enter starts editing. On the button
                        // row, Cancel dismisses, and Save confirms only when the name is not
                        // blank. The key is consumed even when no branch runs.
                        Key.Enter, Key.DirectionCenter -> {
                            when {
                                initialFocus == 0 -> editingIndex = 0
                                focusedButton == 0 -> onDismiss()
                                isConfirmed -> onConfirm(name.trim())
                            }
                            true
                        }
                        // Back or Escape closes the dialog here only while no field is being
                        // edited. During editing, the preview handler has already returned false
                        // before this point.
                        Key.Back, Key.Escape -> { onDismiss(); true }
                        else -> false
                    }
                }
                .onKeyEvent {
                    // During editing, the preview handler returns false, so Back or Escape goes to
                    // the text field first. If it bubbles up to here, editing ends instead of the
                    // dialog closing, and returning true keeps the backdrop's dismiss handler from
                    // running.
                    if (editingIndex >= 0 && it.type == KeyEventType.KeyDown && it.key in arrayOf(Key.Back, Key.Escape)) { editingIndex = -1; true }
                    else false
                }.focusable(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Static title for the dialog.
            styledText("Rename Playlist", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)

            // The row highlight shows only while not editing, because the text field draws its own
            // focus border then.
            val isFocused = initialFocus == 0 && editingIndex < 0
            // Both branches read and write the same name state, so text typed in the field stays
            // in the read-only box after editing ends.
            if (editingIndex == 0) {
                OutlinedTextField(
                    value = name, onValueChange = { name = it }, singleLine = true,
                    placeholder = {
                        styledText("Playlist name", color = AppColors.textMuted, fontSize = 14.sp)
                    },
                    modifier = Modifier.fillMaxWidth().focusRequester(nameReq),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textPrimary,
                        unfocusedTextColor = AppColors.textPrimary,
                        focusedContainerColor = AppColors.primary,
                        unfocusedContainerColor = AppColors.primary,
                        cursorColor = AppColors.outline(),
                        focusedBorderColor = AppColors.textPrimary,
                        unfocusedBorderColor = AppColors.textMuted
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
                // Enters composition each time editing starts, so every editing session requests
                // focus for the field again after a 100 ms pause.
                LaunchedEffect(Unit) { delay(100); nameReq.requestFocus() }
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth().height(56.dp)
                        .background(if (isFocused) AppColors.primary.copy(alpha = 0.8f) else AppColors.primary, RoundedCornerShape(8.dp))
                        .border(
                            if (isFocused) 2.dp else 1.dp,
                            if (isFocused) AppColors.outline() else AppColors.textMuted,
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart
                ) {
                    // A blank name shows the muted placeholder "Playlist name". Other text is
                    // shown untrimmed on one line.
                    styledText(
                        text = name.ifBlank { "Playlist name" },
                        color = if (name.isNotBlank()) AppColors.textPrimary else AppColors.textMuted,
                        fontSize = 14.sp, maxLines = 1
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                // Neither button is highlighted until Down moves focus to the button row.
                val buttonsFocused = initialFocus == 1
                val cancelFocused = buttonsFocused && focusedButton == 0
                // The Cancel button is always drawn the same way apart from focus, because
                // cancelling needs no valid input.
                Box(
                    modifier = Modifier
                        .background(
                            if (cancelFocused) AppColors.outline().copy(alpha = 0.8f) else Color.White.copy(alpha = 0.1f),
                            RoundedCornerShape(8.dp)
                        )
                        .border(
                            if (cancelFocused) 2.dp else 1.dp,
                            if (cancelFocused) AppColors.textPrimary else Color.White.copy(alpha = 0.2f),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    styledText(
                        "Cancel", color = AppColors.textPrimary, fontSize = 13.sp,
                        fontWeight = if (cancelFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }
                val saveFocused = buttonsFocused && focusedButton == 1
                // Validity is checked before focus. A blank name keeps Save at 12% alpha even when
                // it is highlighted, so Save never looks active when Enter on it would do nothing.
                val saveBackground = when {
                    !isConfirmed -> AppColors.outline().copy(alpha = 0.12f)
                    saveFocused -> AppColors.outline().copy(alpha = 0.85f)
                    else -> AppColors.outline().copy(alpha = 0.25f)
                }
                // Border color follows the same order. A focused but invalid Save still gets the 2
                // dp width from saveFocused, drawn in the dim invalid color.
                val saveBorder = when {
                    !isConfirmed -> AppColors.outline().copy(alpha = 0.25f)
                    saveFocused -> AppColors.textPrimary
                    else -> AppColors.outline().copy(alpha = 0.5f)
                }
                Box(
                    modifier = Modifier
                        .background(saveBackground, RoundedCornerShape(8.dp))
                        .border(if (saveFocused) 2.dp else 1.dp, saveBorder, RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label dims to the secondary color whenever the name is blank, whether or
                    // not Save is focused.
                    styledText(
                        "Save", color = if (isConfirmed) AppColors.textPrimary else AppColors.textSecondary, fontSize = 13.sp,
                        fontWeight = if (saveFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}

/**
 * Edits a single URL with the same two-row focus model as the rename dialog. The only check on the
 * input is that it is not blank; the button reads "Save & Reimport" and onConfirm receives the
 * trimmed text.
 */
@Composable
internal fun EditM3uUrlDialog(
    currentUrl: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // Seeded from currentUrl once, on entry into composition, so text typed in survives
    // recompositions even if the caller's value changes.
    var url by remember { mutableStateOf(currentUrl) }
    // 0 = URL field, 1 = button row
    var focusedRow by remember { mutableIntStateOf(0) }
    // 0 = Cancel, 1 = Save
    var focusedButton by remember { mutableIntStateOf(1) }
    // -1 = not editing, 0 = editing the URL field
    var editingIndex by remember { mutableIntStateOf(-1) }
    // The panel requester takes the D-pad after editing ends, and urlReq takes focus while the
    // text field is shown.
    val containerFocusReq = remember { FocusRequester() }
    val urlReq = remember { FocusRequester() }
    // Decides both whether Enter on Save confirms and how the Save button is drawn. A URL made
    // only of spaces counts as empty.
    val isConfirmed = url.isNotBlank()
    // Hides any open keyboard on entry and focuses the panel after 100 ms, so the first key press
    // moves the highlight rather than typing.
    LaunchedEffect(Unit) { keyboardController?.hide(); delay(100); containerFocusReq.requestFocus() }
    // Runs once with -1 on entry and again each time editing ends, always returning focus to the
    // panel and hiding the keyboard.
    LaunchedEffect(editingIndex) {
        if (editingIndex < 0) {
            keyboardController?.hide()
            containerFocusReq.requestFocus()
        }
    }

    // The backdrop dismisses only for Back or Escape that reach it. During editing, the panel's
    // own onKeyEvent consumes those keys first.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.54f))
            .onKeyEvent { it.type == KeyEventType.KeyDown && it.key in arrayOf(Key.Back, Key.Escape) && run { onDismiss(); true } }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .width(460.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(24.dp)
                .focusRequester(containerFocusReq)
                .onPreviewKeyEvent { e ->
                    // While the field is being edited, keys go to the text field
                    if (e.type != KeyEventType.KeyDown || editingIndex >= 0) return@onPreviewKeyEvent false
                    // focusedRow 0 is the URL box and 1 is the button row. Left and Right are
                    // ignored on the URL row but still consumed.
                    when (e.key) {
                        Key.DirectionUp -> { focusedRow = 0; true }
                        Key.DirectionDown -> { focusedRow = 1; true }
                        Key.DirectionLeft -> { if (focusedRow == 1) focusedButton = 0; true }
                        Key.DirectionRight -> { if (focusedRow == 1) focusedButton = 1; true }
                        Key.Enter, Key.DirectionCenter -> {
                            when {
                                focusedRow == 0 -> editingIndex = 0
                                focusedButton == 0 -> onDismiss()
                                // Leading and trailing spaces are removed before the URL is passed
                                // on, so " abc " becomes "abc". Inner spaces are kept.
                                isConfirmed -> onConfirm(url.trim())
                            }
                            true
                        }
                        Key.Back, Key.Escape -> { onDismiss(); true }
                        else -> false
                    }
                }
                .onKeyEvent {
                    // Ends editing instead of closing the dialog, which returns the user to the
                    // read-only URL box with the typed text kept.
                    if (editingIndex >= 0 && it.type == KeyEventType.KeyDown && it.key in arrayOf(Key.Back, Key.Escape)) { editingIndex = -1; true }
                    else false
                }.focusable(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Static title for the dialog.
            styledText("Edit Playlist URL", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)

            val isFocused = focusedRow == 0 && editingIndex < 0
            // Only one URL field exists, so editingIndex is either -1 or 0 here.
            if (editingIndex == 0) {
                OutlinedTextField(
                    value = url, onValueChange = { url = it }, singleLine = true,
                    placeholder = {
                        styledText("Playlist URL", color = AppColors.textMuted, fontSize = 14.sp)
                    },
                    modifier = Modifier.fillMaxWidth().focusRequester(urlReq),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textPrimary,
                        unfocusedTextColor = AppColors.textPrimary,
                        focusedContainerColor = AppColors.primary,
                        unfocusedContainerColor = AppColors.primary,
                        cursorColor = AppColors.outline(),
                        focusedBorderColor = AppColors.textPrimary,
                        unfocusedBorderColor = AppColors.textMuted
                    ),
                    shape = RoundedCornerShape(8.dp)
                )
                // Waits 100 ms after the text field appears before giving it focus.
                LaunchedEffect(Unit) { delay(100); urlReq.requestFocus() }
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth().height(56.dp)
                        .background(if (isFocused) AppColors.primary.copy(alpha = 0.8f) else AppColors.primary, RoundedCornerShape(8.dp))
                        .border(
                            if (isFocused) 2.dp else 1.dp,
                            if (isFocused) AppColors.outline() else AppColors.textMuted,
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart
                ) {
                    // A long URL ends in an ellipsis on one line, so the 56 dp box keeps its
                    // height.
                    styledText(
                        text = url.ifBlank { "Playlist URL" },
                        color = if (url.isNotBlank()) AppColors.textPrimary else AppColors.textMuted,
                        fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons highlight only on row 1. focusedButton is remembered while the user
                // moves up to the URL box.
                val buttonsFocused = focusedRow == 1
                val cancelFocused = buttonsFocused && focusedButton == 0
                Box(
                    modifier = Modifier
                        .background(
                            if (cancelFocused) AppColors.outline().copy(alpha = 0.8f) else Color.White.copy(alpha = 0.1f),
                            RoundedCornerShape(8.dp)
                        )
                        .border(
                            if (cancelFocused) 2.dp else 1.dp,
                            if (cancelFocused) AppColors.textPrimary else Color.White.copy(alpha = 0.2f),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    styledText(
                        "Cancel", color = AppColors.textPrimary, fontSize = 13.sp,
                        fontWeight = if (cancelFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }
                val saveFocused = buttonsFocused && focusedButton == 1
                // Same three states as in the rename dialog: invalid input is dimmest, valid and
                // focused is strongest, valid and unfocused is in between.
                val saveBackground = when {
                    !isConfirmed -> AppColors.outline().copy(alpha = 0.12f)
                    saveFocused -> AppColors.outline().copy(alpha = 0.85f)
                    else -> AppColors.outline().copy(alpha = 0.25f)
                }
                val saveBorder = when {
                    !isConfirmed -> AppColors.outline().copy(alpha = 0.25f)
                    saveFocused -> AppColors.textPrimary
                    else -> AppColors.outline().copy(alpha = 0.5f)
                }
                Box(
                    modifier = Modifier
                        .background(saveBackground, RoundedCornerShape(8.dp))
                        .border(if (saveFocused) 2.dp else 1.dp, saveBorder, RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label promises a reimport, but this dialog only calls onConfirm with the
                    // URL. Any reimport is up to the caller's handler.
                    styledText(
                        "Save & Reimport", color = if (isConfirmed) AppColors.textPrimary else AppColors.textSecondary, fontSize = 13.sp,
                        fontWeight = if (saveFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}

/**
 * Edits server, username and password in four focus rows: fields 0 to 2 and the button row 3. Save
 * requires all three to be non-blank, and passes the trimmed server and username with the password
 * exactly as typed.
 */
@Composable
internal fun EditPlaylistDialog(
    currentServer: String,
    currentUsername: String,
    currentPassword: String,
    onDismiss: () -> Unit,
    onConfirm: (String, String, String) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // The three fields are each seeded once from the caller's values, on entry into composition.
    var server by remember { mutableStateOf(currentServer) }
    var username by remember { mutableStateOf(currentUsername) }
    // Kept as typed. The password is passed to onConfirm without trimming.
    var password by remember { mutableStateOf(currentPassword) }
    // 0..2 = fields, 3 = button row
    var focusedRow by remember { mutableIntStateOf(0) }
    // 0 = Cancel, 1 = Save
    var focusedButton by remember { mutableIntStateOf(1) }
    // -1 = not editing, otherwise the index of the field being edited
    var editingIndex by remember { mutableIntStateOf(-1) }
    // The panel requester takes focus back when editing ends.
    val containerFocusReq = remember { FocusRequester() }
    // One requester serves all three fields, because only the field whose index equals
    // editingIndex is a text field at any time.
    val fieldReq = remember { FocusRequester() }
    // All three must hold. For example, a filled server and username with a blank password leave
    // Save dim and Enter on it inactive.
    val isValid = server.isNotBlank() && username.isNotBlank() && password.isNotBlank()
    // On entry, hides the keyboard, waits 100 ms, then focuses the panel so navigation starts at
    // the Server URL row.
    LaunchedEffect(Unit) { keyboardController?.hide(); delay(100); containerFocusReq.requestFocus() }
    // Each time editing ends, returns focus to the panel so the next arrow key moves between rows.
    LaunchedEffect(editingIndex) {
        if (editingIndex < 0) {
            keyboardController?.hide()
            containerFocusReq.requestFocus()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.54f))
            .onKeyEvent { it.type == KeyEventType.KeyDown && it.key in arrayOf(Key.Back, Key.Escape) && run { onDismiss(); true } }
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .width(460.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(24.dp)
                .focusRequester(containerFocusReq)
                .onPreviewKeyEvent { e ->
                    // While a field is being edited, keys go to the text field
                    if (e.type != KeyEventType.KeyDown || editingIndex >= 0) return@onPreviewKeyEvent false
                    when (e.key) {
                        // Up and Down step one row at a time and stop at the ends without
                        // wrapping. Up on row 0 stays at 0, Down on row 3 stays at 3.
                        Key.DirectionUp -> { if (focusedRow > 0) focusedRow -= 1; true }
                        Key.DirectionDown -> { if (focusedRow < 3) focusedRow += 1; true }
                        // Left and Right only choose between Cancel and Save on row 3, and are
                        // consumed without effect on the field rows.
                        Key.DirectionLeft -> { if (focusedRow == 3) focusedButton = 0; true }
                        Key.DirectionRight -> { if (focusedRow == 3) focusedButton = 1; true }
                        Key.Enter, Key.DirectionCenter -> {
                            when {
                                // On rows 0 to 2, the row index becomes the field being edited.
                                // For example, Enter on row 2 turns the password box into a text
                                // field.
                                focusedRow < 3 -> editingIndex = focusedRow
                                focusedButton == 0 -> onDismiss()
                                // The non-blank check runs on the untrimmed values, and the
                                // password is forwarded without trimming, so spaces at its ends
                                // are kept.
                                isValid -> onConfirm(server.trim(), username.trim(), password)
                            }
                            true
                        }
                        Key.Back, Key.Escape -> { onDismiss(); true }
                        else -> false
                    }
                }
                .onKeyEvent {
                    // A Back or Escape that the text field does not consume returns to navigation,
                    // with focus still on the row that was being edited.
                    if (editingIndex >= 0 && it.type == KeyEventType.KeyDown && it.key in arrayOf(Key.Back, Key.Escape)) { editingIndex = -1; true }
                    else false
                }.focusable(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            styledText("Edit Credentials", color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)

            // The list is rebuilt on every recomposition. Each entry holds a label, the current
            // value and a setter, and its index must match focusedRow and editingIndex. The
            // constant 3 used for the button row assumes exactly three fields.
            val fields = listOf<Triple<String, String, (String) -> Unit>>(
                Triple("Server URL", server, { server = it }),
                Triple("Username", username, { username = it }),
                Triple("Password", password, { password = it })
            )
            // Each field is drawn either as a text field or as a labeled box, depending on whether
            // its index is being edited.
            fields.forEachIndexed { index, (label, value, onValueChange) ->
                val isFocused = focusedRow == index && editingIndex < 0
                // Only this field becomes a text field. The others stay as read-only boxes.
                if (editingIndex == index) {
                    OutlinedTextField(
                        value = value, onValueChange = onValueChange, singleLine = true,
                        label = { styledText(text = label) },
                        placeholder = { styledText(text = label, color = AppColors.textMuted) },
                        modifier = Modifier.fillMaxWidth().focusRequester(fieldReq),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppColors.textPrimary,
                            unfocusedTextColor = AppColors.textPrimary,
                            focusedContainerColor = AppColors.primary,
                            unfocusedContainerColor = AppColors.primary,
                            cursorColor = AppColors.outline(),
                            focusedBorderColor = AppColors.textPrimary,
                            unfocusedBorderColor = AppColors.textMuted,
                            focusedLabelColor = AppColors.outline(),
                            unfocusedLabelColor = AppColors.textSecondary
                        ),
                        shape = RoundedCornerShape(8.dp)
                    )
                    // Unlike the other two editors, this one requests focus with no delay. Keyed
                    // on Unit, it runs once each time this field's text field enters composition.
                    LaunchedEffect(Unit) { fieldReq.requestFocus() }
                } else {
                    // A blank value shows its own label, in the muted color, as a placeholder.
                    val display = if (value.isBlank()) label else value
                    Column {
                        // The small label above the box stays visible, so each row is named even
                        // when it has a value.
                        styledText(text = label, color = AppColors.textSecondary, fontSize = 11.sp)
                        Spacer(Modifier.height(4.dp))
                        Box(
                            modifier = Modifier.fillMaxWidth().height(48.dp)
                                .background(if (isFocused) AppColors.primary.copy(alpha = 0.8f) else AppColors.primary, RoundedCornerShape(8.dp))
                                .border(
                                    if (isFocused) 2.dp else 1.dp,
                                    if (isFocused) AppColors.outline() else AppColors.textMuted,
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 16.dp), contentAlignment = Alignment.CenterStart
                        ) {
                            styledText(
                                text = display,
                                color = if (value.isNotBlank()) AppColors.textPrimary else AppColors.textMuted,
                                fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1
                            )
                        }
                    }
                }
            }
            // Adds space between the last field and the buttons, on top of the 12 dp column
            // spacing.
            Spacer(Modifier.height(4.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                // Row 3 is the button row. Both buttons are unhighlighted while a field row is
                // selected.
                val buttonsFocused = focusedRow == 3
                val cancelFocused = buttonsFocused && focusedButton == 0
                Box(
                    modifier = Modifier
                        .background(
                            if (cancelFocused) AppColors.outline().copy(alpha = 0.8f) else Color.White.copy(alpha = 0.1f),
                            RoundedCornerShape(8.dp)
                        )
                        .border(
                            if (cancelFocused) 2.dp else 1.dp,
                            if (cancelFocused) AppColors.textPrimary else Color.White.copy(alpha = 0.2f),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    styledText(
                        "Cancel", color = AppColors.textPrimary, fontSize = 13.sp,
                        fontWeight = if (cancelFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }
                // Save appears focused only when row 3 is selected and focusedButton is 1.
                val saveFocused = buttonsFocused && focusedButton == 1
                // An invalid form keeps Save at its dimmest even when highlighted, matching Enter
                // on it doing nothing.
                val saveBackground = when {
                    !isValid -> AppColors.outline().copy(alpha = 0.12f)
                    saveFocused -> AppColors.outline().copy(alpha = 0.85f)
                    else -> AppColors.outline().copy(alpha = 0.25f)
                }
                val saveBorder = when {
                    !isValid -> AppColors.outline().copy(alpha = 0.25f)
                    saveFocused -> AppColors.textPrimary
                    else -> AppColors.outline().copy(alpha = 0.5f)
                }
                Box(
                    modifier = Modifier
                        .background(saveBackground, RoundedCornerShape(8.dp))
                        .border(if (saveFocused) 2.dp else 1.dp, saveBorder, RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label dims whenever any of the three fields is blank.
                    styledText(
                        "Save & Reimport", color = if (isValid) AppColors.textPrimary else AppColors.textSecondary, fontSize = 13.sp,
                        fontWeight = if (saveFocused) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}
