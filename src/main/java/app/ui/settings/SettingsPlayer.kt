/*
 * Renders the player settings section for D-pad input. PlayerSection shows rows and toggles built
 * from fixed code-to-label option lists, and each row either flips a value through its callback or
 * opens a modal. Which dialog is open lives in local remember state, while the setting values
 * arrive as parameters and leave only through the on* callbacks, so the caller must recompose with
 * the new values. OptionPickerDialog, PreviewWarningDialog and SetPinDialog take all input from
 * key events on a focused container rather than from clicks, and draw their own highlights. The
 * PIN flows chain dialogs: turning the lock off or changing the PIN first opens a verify dialog,
 * and its result decides whether the change dialog opens or the lock is turned off.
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppColors
import app.ui.settings.SettingsSectionHeader as SectionHeader
import app.ui.settings.PlayerOptionRow as SettingRow
import app.ui.settings.PlayerToggleRow as SettingToggle

/**
 * Code-to-label pairs shared by the audio and subtitle pickers. The first element is what
 * onAudioLang and onSubtitleLang receive and what incoming values are matched against; the second
 * is only shown. Picker indexes are mapped back through this same list, so list order is picker
 * order.
 */
private val languages = listOf(
    "auto" to "Auto",
    "en" to "English",
    "ar" to "Arabic",
    "de" to "German",
    "es" to "Spanish",
    "fr" to "French",
    "it" to "Italian",
    "ja" to "Japanese",
    "ko" to "Korean",
    "nl" to "Dutch",
    "pl" to "Polish",
    "pt" to "Portuguese",
    "ru" to "Russian",
    "tr" to "Turkish",
    "zh" to "Chinese",
    "off" to "Off",
)

/**
 * Builds pairs such as 1 to "1 second" and 10 to "10 seconds", then appends " (default)" to the
 * entry whose value is 3, giving 3 to "3 seconds (default)". The marker is only text:
 * PlayerSection never substitutes 3 for an unknown value.
 */
private val bufferSeconds = listOf(1, 3, 5, 10, 15, 30).map { it to "$it second${if (it == 1) "" else "s"}" }.let {
    it.mapIndexed { i, (v, l) -> if (v == 3) v to "$l (default)" else v to l }
}

/**
 * Used only by the Sports Language picker. It has no "auto" or "off" entry, so either stored value
 * shows as the raw code and opens the picker highlighting English.
 */
private val sportsLanguages = listOf(
    "en" to "English",
    "es" to "Spanish",
    "fr" to "French",
    "de" to "German",
    "it" to "Italian",
    "pt" to "Portuguese",
    "ar" to "Arabic",
    "tr" to "Turkish",
)

/**
 * Same labelling scheme as bufferSeconds: 1 to "1 Day", 5 to "5 Days", and 3 to "3 Days
 * (default)".
 */
private val catchUpDays = listOf(1, 3, 5, 7).map { it to "$it Day${if (it == 1) "" else "s"}" }.let {
    it.mapIndexed { i, (v, l) -> if (v == 3) v to "$l (default)" else v to l }
}

/**
 * onStreamFormat receives the codes "auto", "hls" and "ts". PlayerSection compares the current
 * value with "auto" to decide whether to show the restart hint.
 */
private val streamFormats = listOf(
    "auto" to "Auto (recommended)",
    "hls" to "Force HLS",
    "ts" to "Force TS (MPEG-TS)",
)

/**
 * Offsets in milliseconds offered by the A/V Sync picker. Index 2 is the 0 entry, and the picker
 * falls back to that index for offsets not in this list, so inserting entries before it would move
 * the fallback.
 */
private val avSyncOffsets = listOf(
    -500 to "-500ms",
    -250 to "-250ms",
    0 to "Off (0ms)",
    250 to "+250ms",
    500 to "+500ms",
    1000 to "+1000ms",
)

/**
 * Modal list picker driven only by key events. It keeps its own highlighted index, separate from
 * the selected one, and reports just an index through onSelect, so the caller must map it back
 * into the list it built options from. Nothing here closes the dialog; the callbacks PlayerSection
 * passes clear the flag that shows it.
 */
@Composable
private fun OptionPickerDialog(
    title: String,
    options: List<String>,
    selectedIndex: Int,
    onDismiss: () -> Unit,
    onSelect: (Int) -> Unit,
) {
    // Read on each composition; the key handler uses it to stop the highlight at the last option.
    val size = options.size
    // Remembered once, so the highlight starts on the current value and is not reset if
    // selectedIndex changes while the dialog is open.
    var focusedIndex by remember { mutableIntStateOf(selectedIndex) }
    // Starting the list scrolled to the selected row makes it visible on the first frame, without
    // waiting for the scroll effect.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    val focusRequester = remember { FocusRequester() }
    // Key events reach onKeyEvent only while the Box or something inside it holds focus, so focus
    // is requested once when the dialog first composes.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Runs again on every highlight change and animates that row into view. This matters once the
    // list is taller than the 320.dp height cap.
    LaunchedEffect(focusedIndex) { listState.animateScrollToItem(focusedIndex) }
    
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.65f)).focusRequester(focusRequester)
            .onKeyEvent { event ->
                // Up/down moves the highlight, center/enter picks it, back closes the dialog
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Each handled key returns true so ancestors of the dialog do not also act on it,
                // in particular on Back.
                when (event.key) {
                    Key.DirectionUp -> {
                        // Movement clamps at both ends rather than wrapping: with 6 options the
                        // index stays within 0..5.
                        if (focusedIndex > 0) focusedIndex--
                        true
                    }
                    Key.DirectionDown -> {
                        if (focusedIndex < size - 1) focusedIndex++
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        onSelect(focusedIndex)
                        true
                    }
                    Key.Back -> {
                        onDismiss()
                        true
                    }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        // The full-size outer Box dims everything behind the dialog; this fixed-width panel holds
        // the title and the list.
        Column(
            modifier = Modifier.width(340.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(vertical = 16.dp),
        ) {
            Text(
                text = title,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = AppColors.text,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            Spacer(Modifier.height(8.dp))
            Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.1f)))
            Spacer(Modifier.height(4.dp))
            // heightIn caps the list at 320.dp, so a longer list scrolls inside the panel instead
            // of growing it.
            LazyColumn(
                state = listState,
                modifier = Modifier.heightIn(max = 320.dp),
            ) {
                itemsIndexed(options) { index, label ->
                    val focused = focusedIndex == index
                    // Items are plain visuals with no click handling. A pick happens only through
                    // the key handler above, so touch or mouse input does not choose an option.
                    DialogBtn(
                        text = label,
                        selected = index == selectedIndex,
                        focused = focused,
                    )
                }
            }
        }
    }
}

/**
 * Stateless button look used by the picker and the preview warning. Selected marks the current
 * value or the primary action, and focused marks the key highlight. The four combinations get
 * distinct fills: focused and selected gives the full primary color, while selected alone uses it
 * at 0.8 alpha. Callers pass both Booleans by name, since focused comes before selected here.
 */
@Composable
private fun DialogBtn(
    text: String,
    focused: Boolean,
    selected: Boolean,
) {
    val bg = when {
        focused && selected -> AppColors.primary
        selected -> AppColors.primary.copy(alpha = 0.8f)
        focused -> Color.White.copy(alpha = 0.14f)
        else -> Color.Transparent
    }
    val borderCol = when {
        focused && selected -> Color.White.copy(alpha = 0.6f)
        focused -> Color.White.copy(alpha = 0.55f)
        selected -> AppColors.primary.copy(alpha = 0.6f)
        else -> Color.White.copy(alpha = 0.3f)
    }
    // Text dims only when the button is neither selected nor focused.
    val textCol = if (selected || focused) Color.White else Color.White.copy(alpha = 0.75f)
    
    Box(
        modifier = Modifier
            .background(bg, RoundedCornerShape(8.dp))
            .border(if (focused) 1.5.dp else 1.dp, borderCol, RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(
            text = text,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            color = textCol,
        )
    }
}

/**
 * Confirmation shown before channel preview is first turned on. It reports only which button was
 * activated; PlayerSection decides what each button stores.
 */
@Composable
private fun PreviewWarningDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Starts on index 1, the "Turn on" button, so pressing center right away confirms; index 0 is
    // Cancel.
    var focusedButton by remember { mutableIntStateOf(1) }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.65f)).focusRequester(focusRequester)
            .onKeyEvent { event ->
                // Left/right switches between the two buttons, center/enter activates the focused one
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    Key.DirectionLeft -> {
                        // Left and right set the index directly instead of stepping, because there
                        // are only two buttons.
                        focusedButton = 0
                        true
                    }
                    Key.DirectionRight -> {
                        focusedButton = 1
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        if (focusedButton == 0) onDismiss() else onConfirm()
                        true
                    }
                    // Back always acts as Cancel, whichever button is highlighted.
                    Key.Back -> {
                        onDismiss()
                        true
                    }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(420.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(20.dp),
        ) {
            Text(text = "Heads up", color = AppColors.text, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(10.dp))
            Text(text = "Channel preview opens a second video stream from your IPTV provider while you browse.", color = AppColors.text.copy(alpha = 0.85f), fontSize = 13.sp)
            Spacer(Modifier.height(8.dp))
            Text(text = "Some providers limit you to 1 stream at a time. If yours does, preview will quietly stop and you can turn it off here.", color = AppColors.text.copy(alpha = 0.85f), fontSize = 13.sp)
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
            ) {
                // "Turn on" is always drawn as selected, so it keeps the primary fill even while
                // focus is on Cancel.
                DialogBtn("Cancel", focused = focusedButton == 0, selected = false)
                DialogBtn("Turn on", focused = focusedButton == 1, selected = true)
            }
        }
    }
}

/**
 * Two-field PIN entry, reused for setting, changing and verifying a PIN. It reports only the first
 * field's text through onSetPin, and only once both fields match and each is 4 characters long.
 * Input alternates between two modes. In navigation mode the column handles the D-pad over three
 * rows; in editing mode one row becomes a real text field that owns the keys.
 */
@Composable
private fun SetPinDialog(
    title: String,
    onCancel: () -> Unit,
    onSetPin: (String) -> Unit,
) {
    val keyboard = LocalSoftwareKeyboardController.current
    var pinCode by remember { mutableStateOf("") }
    var pinConfirm by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var focusedRow by remember { mutableIntStateOf(0) } // 0=first field, 1=second field, 2=buttons
    var focusedButton by remember { mutableIntStateOf(1) } // 0=Cancel, 1=Set PIN
    var editingField by remember { mutableIntStateOf(-1) } // -1 = no field being edited
    
    val focusRequester = remember { FocusRequester() }
    // A separate requester for whichever text field is being edited. Only one field exists at a
    // time, so one requester serves both rows.
    val pinTextFieldFocusRequester = remember { FocusRequester() }
    
    // Only lengths are checked here. With "123" in both fields the Set PIN button stays dimmed and
    // Enter does nothing. With "1234" and "1243", Enter shows the mismatch error.
    val canSubmit = pinCode.length == 4 && pinConfirm.length == 4
    
    // Hides any open soft keyboard and moves focus to the column, so its preview handler starts
    // receiving D-pad keys.
    LaunchedEffect(Unit) {
        keyboard?.hide()
        focusRequester.requestFocus()
    }
    // Keyed on editingField. Whenever editing ends and the value returns to -1, the keyboard
    // closes and focus goes back to the column. The first run, at -1, repeats the work of the
    // effect above.
    LaunchedEffect(editingField) {
        if (editingField < 0) {
            keyboard?.hide()
            focusRequester.requestFocus()
        }
    }
    
    // This handler sees only events that neither the column nor the text field consumed, since
    // onKeyEvent runs after the focused child's handlers.
    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.54f))
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                    onCancel()
                    true
                } else {
                    false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(380.dp)
                .background(Color(0xFF1A1F2E), RoundedCornerShape(14.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                .padding(24.dp)
                .focusRequester(focusRequester)
                .onPreviewKeyEvent { event ->
                    // D-pad navigation between the PIN fields and the buttons; left to the text field while editing
                    if (editingField >= 0 || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // As a preview handler this runs before the focused text field sees the key.
                    // It has to return false while editing, or the D-pad and Enter would never
                    // reach the field.
                    when (event.key) {
                        Key.DirectionUp -> {
                            if (focusedRow > 0) focusedRow--
                            true
                        }
                        Key.DirectionDown -> {
                            // focusedRow ranges over 0..2, and Up and Down clamp at those ends.
                            if (focusedRow < 2) focusedRow++
                            true
                        }
                        Key.DirectionLeft -> {
                            // Left and right only matter on the button row; on a field row they
                            // are consumed with no effect.
                            if (focusedRow == 2) focusedButton = 0
                            true
                        }
                        Key.DirectionRight -> {
                            if (focusedRow == 2) focusedButton = 1
                            true
                        }
                        Key.DirectionCenter, Key.Enter -> {
                            // Order decides the outcome. On a field row, Enter starts editing that
                            // row. On the buttons, Cancel wins first, then the mismatch check,
                            // then submission. So with pinCode "1234" and pinConfirm "", the error
                            // appears, and onSetPin fires only for matching 4-character values.
                            when {
                                focusedRow < 2 -> editingField = focusedRow
                                focusedButton == 0 -> onCancel()
                                pinCode != pinConfirm -> error = "PINs do not match"
                                canSubmit -> onSetPin(pinCode)
                            }
                            true
                        }
                        // Outside editing mode, Back closes the whole dialog.
                        Key.Back -> {
                            onCancel()
                            true
                        }
                        else -> false
                    }
                }
                .onKeyEvent { event ->
                    // Back while a field is being edited returns to navigation
                    if (editingField >= 0 && event.type == KeyEventType.KeyDown && event.key == Key.Back) {
                        // Setting -1 swaps the text field back to the read-only box and triggers
                        // the editingField effect, which refocuses the column.
                        editingField = -1
                        true
                    } else {
                        false
                    }
                }
                .focusable(),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppColors.text)
            
            // Pairs each label with the focusedRow value it answers to: row 0 is pinCode and row 1
            // is pinConfirm.
            val rows = listOf("4-digit PIN" to 0, "Confirm PIN" to 1)
            rows.forEach { (fieldLabel, rowIndex) ->
                val highlighted = focusedRow == rowIndex && editingField < 0
                if (editingField == rowIndex) {
                    // The else branch is never reached, because rows holds only 0 and 1.
                    val value = when (rowIndex) {
                        0 -> pinCode
                        1 -> pinConfirm
                        else -> ""
                    }
                    // onValueChange writes into the state this row owns and clears any earlier
                    // error, so the mismatch message disappears on the next keystroke.
                    OutlinedTextField(
                        value = value,
                        onValueChange = { input ->
                            if (rowIndex == 0) pinCode = input else pinConfirm = input
                            error = null
                        },
                        modifier = Modifier.fillMaxWidth().height(50.dp).focusRequester(pinTextFieldFocusRequester),
                        placeholder = { Text(fieldLabel) },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppColors.text,
                            unfocusedTextColor = AppColors.text,
                            focusedContainerColor = AppColors.surface,
                            unfocusedContainerColor = AppColors.surface,
                            cursorColor = AppColors.primary,
                            focusedBorderColor = AppColors.text,
                            unfocusedBorderColor = AppColors.outline,
                        ),
                    )
                    // Keyed on Unit but placed inside the editing branch, so it runs each time a
                    // field enters composition and hands focus to the new text field. Because only
                    // one field exists at a time, the shared requester always targets it.
                    LaunchedEffect(Unit) { pinTextFieldFocusRequester.requestFocus() }
                } else {
                    val value = when (rowIndex) {
                        0 -> pinCode
                        1 -> pinConfirm
                        else -> ""
                    }
                    // Outside editing mode the row is a plain Box. It shows one dot per entered
                    // character, so "1234" shows four dots, and it shows the label while the value
                    // is blank.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(50.dp)
                            .background(
                                if (highlighted) AppColors.surface.copy(alpha = 0.8f) else AppColors.surface,
                                RoundedCornerShape(8.dp),
                            )
                            .border(
                                if (highlighted) 2.dp else 1.dp,
                                if (highlighted) AppColors.primary else AppColors.outline,
                                RoundedCornerShape(8.dp),
                            )
                            .padding(horizontal = 14.dp),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        Text(
                            text = if (value.isNotBlank()) "•".repeat(value.length) else fieldLabel,
                            color = if (value.isNotBlank()) AppColors.text else AppColors.outline,
                            fontSize = 13.sp,
                            maxLines = 1,
                        )
                    }
                }
            }
            
            // The error stays until the next edit in either field clears it.
            error?.let { 
                Text(text = it, fontSize = 12.sp, color = AppColors.primary)
            }
            
            val buttonsFocused = focusedRow == 2
            // A button counts as focused only when the button row is active and focusedButton
            // matches. focusedButton keeps its value while the user is on a field row, so
            // returning to the buttons restores the last one.
            val cancelFocused = buttonsFocused && focusedButton == 0
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .background(
                            if (cancelFocused) AppColors.primary.copy(alpha = 0.25f) else Color.White.copy(alpha = 0.06f),
                            RoundedCornerShape(8.dp),
                        )
                        .border(
                            if (cancelFocused) 2.dp else 1.dp,
                            if (cancelFocused) AppColors.primary else Color.White.copy(alpha = 0.15f),
                            RoundedCornerShape(8.dp),
                        )
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Cancel",
                        color = if (cancelFocused) AppColors.primary else AppColors.textSecondary,
                        fontSize = 13.sp,
                        fontWeight = if (cancelFocused) FontWeight.Bold else FontWeight.Normal,
                    )
                }
                val setFocused = buttonsFocused && focusedButton == 1
                // Set PIN has four looks, chosen from focus and canSubmit. For example, focused
                // while canSubmit is false gives the primary color at 0.4 alpha instead of the
                // full color.
                val setBg = when {
                    setFocused && canSubmit -> AppColors.primary
                    setFocused -> AppColors.primary.copy(alpha = 0.4f)
                    canSubmit -> AppColors.primary.copy(alpha = 0.18f)
                    else -> Color.White.copy(alpha = 0.04f)
                }
                val setBorder = when {
                    setFocused && canSubmit -> AppColors.primary
                    setFocused -> AppColors.primary.copy(alpha = 0.6f)
                    canSubmit -> AppColors.primary.copy(alpha = 0.3f)
                    else -> Color.White.copy(alpha = 0.08f)
                }
                Box(
                    modifier = Modifier.background(setBg, RoundedCornerShape(8.dp))
                        .border(if (setFocused) 2.dp else 1.dp, setBorder, RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    val setText = when {
                        setFocused && canSubmit -> AppColors.text
                        setFocused -> AppColors.primary.copy(alpha = 0.7f)
                        canSubmit -> AppColors.primary.copy(alpha = 0.7f)
                        else -> AppColors.textSecondary.copy(alpha = 0.3f)
                    }
                    Text(
                        "Set PIN",
                        color = setText,
                        fontSize = 13.sp,
                        fontWeight = if (setFocused) FontWeight.Bold else FontWeight.SemiBold,
                    )
                }
            }
        }
    }
}

/**
 * Stateless with respect to the settings: every value comes in as a parameter and every change
 * goes out through a callback, while this function only remembers which dialog is open. Rows with
 * a picker open a dialog by setting a flag, and toggles and the time format flip the current value
 * directly. Premium-gated actions call onPremiumRequired with the row's title instead of acting.
 */
@Composable
fun PlayerSection(
    audioLang: String,
    subtitleLang: String,
    subsEnabled: Boolean,
    bufferSize: Int,
    streamFormat: String,
    adultFilter: Boolean,
    sportsLang: String,
    avSync: Int,
    pinLockToggle: Boolean,
    hasPin: Boolean,
    onAudioLang: (String) -> Unit,
    onSubtitleLang: (String) -> Unit,
    onSubsEnabled: (Boolean) -> Unit,
    onBufferSize: (Int) -> Unit,
    onStreamFormat: (String) -> Unit,
    onAdultFilter: (Boolean) -> Unit,
    onSportsLang: (String) -> Unit,
    onAvSync: (Int) -> Unit,
    onPinLockToggle: (Boolean) -> Unit,
    onVerifyPin: (String) -> Boolean,
    onSetPin: (String) -> Unit,
    timeFormat: String,
    onTimeFormat: (String) -> Unit,
    catchUpDaysValue: Int,
    onCatchUpDays: (Int) -> Unit,
    premium: Boolean,
    onPremiumRequired: (String) -> Unit,
    startOnBoot: Boolean,
    onStartOnBoot: (Boolean) -> Unit,
    channelPreview: Boolean,
    previewWarningSeen: Boolean,
    onChannelPreview: (Boolean) -> Unit,
    onPreviewWarningSeen: () -> Unit,
) {
    var audioLangExpanded by remember { mutableStateOf(false) }
    var subtitleLangExpanded by remember { mutableStateOf(false) }
    var bufferExpanded by remember { mutableStateOf(false) }
    var streamFormatExpanded by remember { mutableStateOf(false) }
    var avSyncExpanded by remember { mutableStateOf(false) }
    var sportsLangExpanded by remember { mutableStateOf(false) }
    var catchUpDaysExpanded by remember { mutableStateOf(false) }
    var showSetPinDialog by remember { mutableStateOf(false) }
    var showChangePinDialog by remember { mutableStateOf(false) }
    var showVerifyPinDialog by remember { mutableStateOf(false) }
    // Set before opening the verify dialog, so a successful verify opens the change dialog instead
    // of turning the lock off. Every exit from the verify dialog clears it.
    var changePinAfterVerify by remember { mutableStateOf(false) }
    var showPreviewWarningDialog by remember { mutableStateOf(false) }
    
    // Labels fall back to the raw value when it is not in the list. For example, an audioLang of
    // "sv" shows "sv", and a bufferSize of 7 shows "7 seconds".
    val audioLangLabel = languages.find { it.first == audioLang }?.second ?: audioLang
    val subtitleLangLabel = languages.find { it.first == subtitleLang }?.second ?: subtitleLang
    val bufferLabel = bufferSeconds.find { it.first == bufferSize }?.second ?: "$bufferSize seconds"
    val streamFormatLabel = streamFormats.find { it.first == streamFormat }?.second ?: streamFormat
    val sportsLangLabel = sportsLanguages.find { it.first == sportsLang }?.second ?: sportsLang
    // An avSync of 100 is not offered, so the row reads "100ms"; 0 reads "Off (0ms)".
    val avSyncLabel = avSyncOffsets.find { it.first == avSync }?.second ?: "${avSync}ms"
    // A catchUpDaysValue of 2 is not offered, so the row reads "2 Days".
    val catchUpDaysLabel = catchUpDays.find { it.first == catchUpDaysValue }?.second ?: "$catchUpDaysValue Days"
    
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        SectionHeader("Player", "Playback & audio preferences")
        Spacer(Modifier.height(4.dp))
        
        SettingRow("Audio Language", audioLangLabel) { audioLangExpanded = true }
        SettingRow("Subtitle Language", subtitleLangLabel) { subtitleLangExpanded = true }
        SettingToggle("Subtitles", subsEnabled) { onSubsEnabled(!subsEnabled) }
        SettingRow("Stream Buffer", bufferLabel) { bufferExpanded = true }
        SettingRow("Stream Format", streamFormatLabel) { streamFormatExpanded = true }
        
        // The hint shows only while a forced format is chosen; with "auto" it is hidden.
        if (streamFormat != "auto") {
            Text(
                text = "Restart playback after changing stream format",
                color = AppColors.textMuted.copy(alpha = 0.6f),
                fontSize = 10.sp,
                modifier = Modifier.padding(start = 16.dp, top = 2.dp),
            )
        }
        
        SettingRow("A/V Sync", avSyncLabel) { avSyncExpanded = true }
        
        Spacer(Modifier.height(12.dp))
        Text(text = "Display", color = AppColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        
        // No picker here: each press flips between "12h" and "24h". Any value other than "12h"
        // displays as 24-hour and switches to "12h".
        SettingRow("Time Format", if (timeFormat == "12h") "12-hour (AM/PM)" else "24-hour") {
            onTimeFormat(if (timeFormat == "12h") "24h" else "12h")
        }
        
        Spacer(Modifier.height(12.dp))
        Text(text = "Sports", color = AppColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        
        SettingRow("Sports Language", sportsLangLabel) { sportsLangExpanded = true }
        
        Spacer(Modifier.height(12.dp))
        Text(text = "Live TV", color = AppColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        
        SettingToggle("Channel Preview in Drawer", channelPreview) {
            // Turning preview on asks for premium and shows the multi-stream warning once
            when {
                // Turning preview off is never gated. Only enabling it checks premium and then the
                // warning flag, so a premium user who has seen the warning switches straight on.
                channelPreview -> onChannelPreview(false)
                !premium -> onPremiumRequired("Channel Preview in Drawer")
                !previewWarningSeen -> showPreviewWarningDialog = true
                else -> onChannelPreview(true)
            }
        }
        Text(
            text = "Show a small muted preview when you hover a channel in the drawer.\nRequires a provider that allows multiple simultaneous streams.",
            color = AppColors.textMuted.copy(alpha = 0.6f),
            fontSize = 10.sp,
            modifier = Modifier.padding(start = 16.dp, top = 2.dp),
        )
        
        Spacer(Modifier.height(8.dp))
        SettingRow("Catch-Up Window", catchUpDaysLabel) {
            // Only opening the picker is premium-gated; every user sees the current label.
            if (premium) catchUpDaysExpanded = true else onPremiumRequired("Catch-Up Window")
        }
        Text(
            text = "How far back to show past programs in the catch-up list",
            color = AppColors.textMuted.copy(alpha = 0.6f),
            fontSize = 10.sp,
            modifier = Modifier.padding(start = 16.dp, top = 2.dp),
        )
        
        Spacer(Modifier.height(12.dp))
        Text(text = "Content", color = AppColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        
        SettingToggle("Block Adult Content", adultFilter) { onAdultFilter(!adultFilter) }
        
        Spacer(Modifier.height(12.dp))
        Text(text = "Security", color = AppColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        
        SettingToggle("PIN Lock", pinLockToggle) {
            // Turning the lock off asks for the stored PIN; enabling it without one asks for one first
            when {
                pinLockToggle && hasPin -> showVerifyPinDialog = true
                // With the lock on but no stored PIN there is nothing to verify, so the lock turns
                // off directly.
                pinLockToggle -> onPinLockToggle(false)
                // A PIN stored earlier is reused, so turning the lock back on needs no new entry.
                hasPin -> onPinLockToggle(true)
                else -> showSetPinDialog = true
            }
        }
        // Change PIN shows only while the lock is on. Without a stored PIN it skips verification
        // and opens the change dialog directly.
        if (pinLockToggle) {
            // Changing the PIN asks for the stored one first
            SettingRow("Change PIN", "••••") { if (hasPin) { changePinAfterVerify = true; showVerifyPinDialog = true } else showChangePinDialog = true }
        }
        
        Spacer(Modifier.height(12.dp))
        Text(text = "Startup", color = AppColors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        
        SettingToggle("Start on Boot", startOnBoot) { onStartOnBoot(!startOnBoot) }
        Text(
            text = "Pre-loads channels when device turns on for faster startup",
            color = AppColors.textMuted.copy(alpha = 0.6f),
            fontSize = 10.sp,
            modifier = Modifier.padding(start = 16.dp, top = 2.dp),
        )
    }
    
    if (audioLangExpanded) {
        // Each picker shows while its flag is true. onSelect clears the flag, then forwards the
        // code at the chosen index from the list that produced the labels. An unknown audioLang
        // gives -1 from indexOfFirst, and coerceAtLeast(0) opens the picker on "Auto".
        OptionPickerDialog(
            title = "Audio Language",
            options = languages.map { it.second },
            selectedIndex = languages.indexOfFirst { it.first == audioLang }.coerceAtLeast(0),
            onDismiss = { audioLangExpanded = false },
            onSelect = {
                audioLangExpanded = false
                onAudioLang(languages[it].first)
            },
        )
    }
    
    if (subtitleLangExpanded) {
        OptionPickerDialog(
            title = "Subtitle Language",
            options = languages.map { it.second },
            selectedIndex = languages.indexOfFirst { it.first == subtitleLang }.coerceAtLeast(0),
            onDismiss = { subtitleLangExpanded = false },
            onSelect = {
                subtitleLangExpanded = false
                onSubtitleLang(languages[it].first)
            },
        )
    }
    
    if (bufferExpanded) {
        // An unknown bufferSize opens the picker on index 0, "1 second", not on the (default)
        // entry.
        OptionPickerDialog(
            title = "Stream Buffer",
            options = bufferSeconds.map { it.second },
            selectedIndex = bufferSeconds.indexOfFirst { it.first == bufferSize }.coerceAtLeast(0),
            onDismiss = { bufferExpanded = false },
            onSelect = {
                bufferExpanded = false
                onBufferSize(bufferSeconds[it].first)
            },
        )
    }
    
    if (streamFormatExpanded) {
        OptionPickerDialog(
            title = "Stream Format",
            options = streamFormats.map { it.second },
            selectedIndex = streamFormats.indexOfFirst { it.first == streamFormat }.coerceAtLeast(0),
            onDismiss = { streamFormatExpanded = false },
            onSelect = {
                streamFormatExpanded = false
                onStreamFormat(streamFormats[it].first)
            },
        )
    }
    
    if (sportsLangExpanded) {
        OptionPickerDialog(
            title = "Sports Language",
            options = sportsLanguages.map { it.second },
            selectedIndex = sportsLanguages.indexOfFirst { it.first == sportsLang }.coerceAtLeast(0),
            onDismiss = { sportsLangExpanded = false },
            onSelect = {
                sportsLangExpanded = false
                onSportsLang(sportsLanguages[it].first)
            },
        )
    }
    
    if (avSyncExpanded) {
        OptionPickerDialog(
            title = "A/V Sync",
            options = avSyncOffsets.map { it.second },
            // Unknown offsets start on "Off (0ms)"
            selectedIndex = avSyncOffsets.indexOfFirst { it.first == avSync }.takeIf { it >= 0 } ?: 2,
            onDismiss = { avSyncExpanded = false },
            onSelect = {
                avSyncExpanded = false
                onAvSync(avSyncOffsets[it].first)
            },
        )
    }
    
    if (catchUpDaysExpanded) {
        // Reached only through the premium check on the Catch-Up Window row; an unknown value
        // opens on "1 Day".
        OptionPickerDialog(
            title = "Catch-Up Window",
            options = catchUpDays.map { it.second },
            selectedIndex = catchUpDays.indexOfFirst { it.first == catchUpDaysValue }.coerceAtLeast(0),
            onDismiss = { catchUpDaysExpanded = false },
            onSelect = {
                catchUpDaysExpanded = false
                onCatchUpDays(catchUpDays[it].first)
            },
        )
    }
    
    if (showSetPinDialog) {
        // Setting a first PIN hands it to onSetPin and then turns the lock on, in that order, so
        // the lock is enabled only after the PIN has been passed on.
        SetPinDialog(
            title = "Set PIN",
            onCancel = { showSetPinDialog = false },
            onSetPin = {
                onSetPin(it)
                onPinLockToggle(true)
                showSetPinDialog = false
            },
        )
    }
    
    if (showChangePinDialog) {
        // Changing the PIN only stores the new value; the lock state stays as it is.
        SetPinDialog(
            title = "Change PIN",
            onCancel = { showChangePinDialog = false },
            onSetPin = {
                onSetPin(it)
                showChangePinDialog = false
            },
        )
    }
    
    if (showVerifyPinDialog) {
        // Verification reuses SetPinDialog, so the PIN is typed twice and must match, at 4
        // characters, before onVerifyPin sees it. On success it opens the change dialog or turns
        // the lock off, depending on changePinAfterVerify; on failure nothing else changes. Either
        // way the flag is cleared and this dialog closes.
        SetPinDialog(
            title = "Enter PIN",
            onCancel = { showVerifyPinDialog = false; changePinAfterVerify = false },
            onSetPin = {
                if (onVerifyPin(it)) { if (changePinAfterVerify) showChangePinDialog = true else onPinLockToggle(false) }
                changePinAfterVerify = false
                showVerifyPinDialog = false
            },
        )
    }
    
    if (showPreviewWarningDialog) {
        // Confirming records that the warning was seen before enabling preview, so later enables
        // from the toggle skip this dialog. Cancelling records nothing, so the warning appears
        // again next time.
        PreviewWarningDialog(
            onDismiss = { showPreviewWarningDialog = false },
            onConfirm = {
                onPreviewWarningSeen()
                onChannelPreview(true)
                showPreviewWarningDialog = false
            },
        )
    }
}
