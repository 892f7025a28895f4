package app.login.screen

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.almenix.tv.R
import com.almenix.tv.ui.auth.LoginViewModel
import kotlinx.coroutines.delay
import theme.AppColors

/** Device code sign-in panel. */
@Composable
fun DeviceCodeScreen(
    deviceCode: String?,
    isLoading: Boolean,
    errorMessage: String?,
    onRequestNewCode: () -> Unit,
    onSwitchToEmail: () -> Unit,
) {
    // Remembered so the same requester survives recomposition and is shared between the effect
    // below and the email button it is attached to; requesting focus before that button is
    // composed would have nothing to target.
    val emailBtnFocus = remember { FocusRequester() }

    // Move focus to the email button whenever the code changes.
    LaunchedEffect(deviceCode) {
        // The effect reruns each time deviceCode changes value, but only a non-null code triggers
        // the request, so the loading state with no code leaves focus where it is.
        if (deviceCode != null) {
            emailBtnFocus.requestFocus()
        }
    }

    // Fixed 520dp width, wider than the 400dp email and chooser panels, to fit the spaced-out code
    // and the QR row.
    Column(
        modifier = Modifier.width(520.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("NOVA", fontSize = 32.sp, fontWeight = FontWeight.Black,
            color = AppColors.Primary, letterSpacing = 6.sp)

        // Branch order matters: a non-null code is shown even while isLoading is true, so an old
        // code stays visible during a reload. When the code is null and nothing is loading, no
        // branch content appears and errorMessage is not shown, leaving only the title and the
        // email button.
        when {
            isLoading && deviceCode == null -> {
                Text("Getting your code...", fontSize = 16.sp, color = AppColors.TextSecondary)
            }
            deviceCode != null -> {
                Text("Enter this code on your phone",
                    fontSize = 14.sp, color = AppColors.TextSecondary)

                // Bordered card holding the code; the border reuses the primary color at 40%
                // alpha.
                Box(
                    modifier = Modifier
                        .background(AppColors.PlayerSurface, RoundedCornerShape(12.dp))
                        .border(2.dp, AppColors.Primary.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                        .padding(horizontal = 40.dp, vertical = 16.dp),
                ) {
                    // The code is split into groups of three joined by two spaces, e.g. "ABC123XY"
                    // becomes "ABC  123  XY"; a last group can be shorter than three.
                    Text(
                        text = deviceCode.chunked(3).joinToString("  "),
                        fontSize = 40.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 8.sp,
                        color = AppColors.TextAccent,
                    )
                }

                // QR + link + step-by-step instructions
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(10.dp))
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Fixed 96dp white tile so the image sits on a light background whatever the
                    // theme behind it.
                    Box(
                        modifier = Modifier
                            .size(96.dp)
                            .background(Color.White, RoundedCornerShape(6.dp))
                            .padding(3.dp),
                    ) {
                        // The image URL is built by plain concatenation as qr_base_url, then
                        // "?size=200x200&data=", then link_url, and Coil loads it asynchronously;
                        // the same link resource is also shown as text beside the image.
                        AsyncImage(
                            model = stringResource(R.string.qr_base_url) +
                                    "?size=200x200&data=" + stringResource(R.string.link_url),
                            contentDescription = "QR Code to " + stringResource(R.string.link_url),
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                    // weight(1f) lets the text column take all width left in the row after the
                    // 96dp tile and the 14dp spacing.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        modifier = Modifier.weight(1f),
                    ) {
                        Text("Scan QR code or visit:", fontSize = 11.sp, color = AppColors.TextSecondary)
                        Text(stringResource(R.string.link_url), fontSize = 14.sp,
                            fontWeight = FontWeight.Bold, color = AppColors.Primary)
                        InstructionStep("1", "Scan or open the link")
                        InstructionStep("2", "Sign in and enter the code")
                    }
                }

                // Countdown timer (600 seconds = 10 minutes)
                var secondsLeft by remember { mutableIntStateOf(600) }
                // Keyed on deviceCode so a new code cancels the previous loop and restarts at 600.
                // The counter lives in remember inside this branch, so leaving the branch (code
                // back to null) discards it and re-entering starts fresh.
                LaunchedEffect(deviceCode) {
                    secondsLeft = 600
                    // One decrement per 1000ms delay; the loop stops once the count reaches 0, so
                    // the value never goes negative.
                    while (secondsLeft > 0) {
                        delay(1000)
                        secondsLeft--
                    }
                }
                // Split for display, e.g. 125 seconds gives mins 2 and secs 5.
                val mins = secondsLeft / 60
                val secs = secondsLeft % 60
                // First matching threshold wins: 60 or less is red, 61 to 120 is amber, above 120
                // the dimmed primary color; e.g. 90 seconds shows amber.
                val timerColor = when {
                    secondsLeft <= 60  -> Color(0xFFFF5252)
                    secondsLeft <= 120 -> Color(0xFFFFB300)
                    else               -> AppColors.Primary.copy(alpha = 0.7f)
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text("Waiting for verification...", fontSize = 12.sp,
                        color = AppColors.Primary.copy(alpha = 0.7f))
                    // Seconds are zero-padded to two digits, so 65 seconds prints "1:05" and 0
                    // prints "0:00".
                    Text("%d:%02d".format(mins, secs), fontSize = 12.sp,
                        fontWeight = FontWeight.Bold, color = timerColor,
                        fontFamily = FontFamily.Monospace)
                }

                // Error text is shown only inside this branch, between the timer row and the
                // expiry line.
                errorMessage?.let {
                    Text(it, fontSize = 12.sp, color = Color(0xFFFF5252))
                }

                // Once the countdown reaches zero this line switches to the expiry notice and a
                // button to request a new code appears; the timer loop has stopped by then.
                Text(
                    text = if (secondsLeft <= 0)
                        "Code expired — select Get new code below"
                    else "Expires in $mins:${"%02d".format(secs)}",
                    fontSize = 10.sp,
                    color = if (secondsLeft <= 60) Color(0xFFFF5252) else AppColors.TextHint,
                )
                // The button appears only at zero. Its callback starts a new device code; once the
                // code value changes, the keyed effect above resets the count to 600 and the
                // button disappears again.
                if (secondsLeft <= 0) {
                    TvButton(
                        text     = "Get new code",
                        onClick  = onRequestNewCode,
                        modifier = Modifier.width(300.dp),
                    )
                }
            }
            else -> {}
        }

        // The email fallback sits outside the when, so it is shown in every branch and is the
        // element the effect above focuses.
        Spacer(Modifier.height(4.dp))
        TvButton(
            text           = "Sign in with email instead",
            onClick        = onSwitchToEmail,
            modifier       = Modifier.width(300.dp),
            isPrimary      = false,
            focusRequester = emailBtnFocus,
        )
    }
}

/** Email and password sign-in panel. */
@Composable
fun EmailLoginScreen(
    state: LoginState,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSignIn: () -> Unit,
    onCreateAccount: () -> Unit,
    onBack: () -> Unit,
) {
    // Narrower 400dp column with larger 16dp spacing than the device code panel.
    Column(
        modifier = Modifier.width(400.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("NOVA", fontSize = 42.sp, fontWeight = FontWeight.Black,
            color = AppColors.Primary, letterSpacing = 6.sp)
        Text("Sign in with email", fontSize = 14.sp, color = AppColors.TextSecondary)

        Spacer(Modifier.height(16.dp))

        // Read once per recomposition; it drives both the button label and the enabled flag below.
        val isLoading = state.isLoading
        // Both fields are controlled: their text comes from state, and each keystroke goes through
        // the callback, so input only appears after the new state flows back down.
        TvTextField(
            value         = state.email,
            onValueChange = onEmailChange,
            label         = "Email address",
            keyboardType  = KeyboardType.Email,
        )
        // isPassword masks the value both while editing and in the inactive box.
        TvTextField(
            value         = state.password,
            onValueChange = onPasswordChange,
            label         = "Password",
            keyboardType  = KeyboardType.Password,
            isPassword    = true,
        )

        // Error text uses the primary color here, unlike the device code panel, which uses a fixed
        // red.
        state.error?.let {
            Text(it, fontSize = 12.sp, color = AppColors.Primary)
        }

        Spacer(Modifier.height(8.dp))

        // While loading, Sign In and Create Account are both disabled, so neither request can be
        // sent again until loading ends.
        val enabled = !isLoading
        // The label switches to "Signing in…" for the whole loading period.
        TvButton(
            text     = if (isLoading) "Signing in…" else "Sign In",
            onClick  = onSignIn,
            modifier = Modifier.fillMaxWidth(),
            enabled  = enabled,
        )
        TvButton(
            text      = "Create Account",
            onClick   = onCreateAccount,
            modifier  = Modifier.fillMaxWidth(),
            enabled   = enabled,
            isPrimary = false,
        )

        Spacer(Modifier.height(4.dp))
        // Back receives no enabled flag and keeps the default of true, so it stays active during
        // loading.
        TvButton(
            text      = "Back",
            onClick   = onBack,
            modifier  = Modifier.width(200.dp),
            isPrimary = false,
        )

        Text(
            "You can use the same account across all your Nova apps.",
            fontSize = 11.sp,
            color = AppColors.TextHint,
            textAlign = TextAlign.Center,
        )
    }
}

/** Numbered instruction line shown next to the QR code. */
@Composable
fun InstructionStep(number: String, text: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A 28dp box with 14dp corner radius, half its size, draws as a circle behind the number.
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(AppColors.Primary.copy(alpha = 0.2f), RoundedCornerShape(14.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Text(number, fontSize = 13.sp, fontWeight = FontWeight.Bold, color = AppColors.Primary)
        }
        Text(text, fontSize = 14.sp, color = Color.White.copy(alpha = 0.8f))
    }
}

/** First screen: choose between code and email sign-in. */
@Composable
fun LoginChooser(
    onCodeLogin: () -> Unit,
    onEmailLogin: () -> Unit,
) {
    // Remembered so the requester passed to the code button is the same one the effect asks for
    // focus.
    val codeBtnFocus = remember { FocusRequester() }

    // Unit key runs this once each time the chooser enters composition, giving D-pad users a
    // starting focus on the code button.
    LaunchedEffect(Unit) {
        codeBtnFocus.requestFocus()
    }

    Column(
        modifier = Modifier.width(400.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("NOVA", fontSize = 42.sp, fontWeight = FontWeight.Black,
            color = AppColors.Primary, letterSpacing = 6.sp)
        Text(
            "Sign in to sync your data across devices",
            fontSize = 14.sp,
            color = AppColors.TextSecondary,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(16.dp))

        // The code option is the primary button and the only one with a focus requester; the email
        // option uses the secondary style.
        TvButton(
            text           = "Sign in with code",
            onClick        = onCodeLogin,
            modifier       = Modifier.fillMaxWidth(),
            focusRequester = codeBtnFocus,
        )
        TvButton(
            text      = "Sign in with email",
            onClick   = onEmailLogin,
            modifier  = Modifier.fillMaxWidth(),
            isPrimary = false,
        )

        Spacer(Modifier.height(8.dp))
        Text(
            "Use the same account across all your Nova apps.",
            fontSize = 11.sp,
            color = AppColors.TextHint,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Collects the view model's login state, picks one of the three panels by its mode, and forwards
 * each panel's callbacks to view model calls. It also triggers onLoginSuccess when the logged-in
 * flag turns true.
 */
@Composable
fun LoginRoute(
    onLoginSuccess: () -> Unit,
    viewModel: LoginViewModel = viewModel(),
) {
    // Kept as a State and read through .value at each use, so every read subscribes this
    // composable to recomposition on new emissions.
    val uiState = viewModel.state.collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on the flag, so the effect reruns whenever it changes, and also on first composition,
    // when it is already true. The comparison with true means only an actual true calls
    // onLoginSuccess.
    LaunchedEffect(uiState.value.isLoggedIn) {
        if (uiState.value.isLoggedIn == true) {
            onLoginSuccess()
        }
    }

    // Runs once on entry; the safe call covers a null controller, in which case nothing is hidden.
    LaunchedEffect(Unit) {
        keyboardController?.hide()
    }

    // Full-screen radial gradient from the highlight to the background color, with the radius in
    // pixels. The chosen panel is centered.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.radialGradient(
                    listOf(AppColors.BackgroundHighlight, AppColors.Background),
                    radius = 1200f,
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        when (uiState.value.mode) {
            // The code button calls startDeviceCode directly, the same call used for "Get new
            // code", while the email button only changes mode.
            LoginMode.CHOOSER -> LoginChooser(
                onCodeLogin  = { viewModel.startDeviceCode() },
                onEmailLogin = { viewModel.switchMode(LoginMode.EMAIL) },
            )
            // Only the fields the device code panel reads are passed, not the whole state.
            LoginMode.DEVICE_CODE -> DeviceCodeScreen(
                deviceCode       = uiState.value.deviceCode,
                isLoading        = uiState.value.isLoading,
                errorMessage     = uiState.value.error,
                onRequestNewCode = { viewModel.startDeviceCode() },
                onSwitchToEmail  = { viewModel.switchMode(LoginMode.EMAIL) },
            )
            // The email panel receives the whole state and reads email, password, isLoading and
            // error from it.
            LoginMode.EMAIL -> EmailLoginScreen(
                state            = uiState.value,
                onEmailChange    = { viewModel.onEmailChange(it) },
                onPasswordChange = { viewModel.onPasswordChange(it) },
                onSignIn         = { viewModel.login() },
                onCreateAccount  = { viewModel.register() },
                onBack           = { viewModel.switchMode(LoginMode.CHOOSER) },
            )
        }
    }
}

/** D-pad friendly button with focus highlight. */
@Composable
fun TvButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = true,
    isPrimary: Boolean = true,
    focusRequester: FocusRequester? = null,
) {
    // Secondary buttons use a fixed color instead of the theme primary; both feed the alpha values
    // below.
    val baseColor = if (isPrimary) AppColors.Primary else Color(0xFF78909C)
    // Local focus flag set by onFocusChanged; it drives only the background and border styling.
    var isFocused by remember { mutableStateOf(false) }

    // Disabled is checked first, so a focused disabled button still gets the faint 0.08 background
    // rather than the focus highlight.
    val bgAlpha = when {
        !enabled  -> 0.08f
        isFocused -> 0.38f
        else      -> 0.22f
    }
    // Same precedence as the background: disabled dims the border even when focused, and focus
    // switches to the accent color.
    val borderColor = when {
        !enabled  -> baseColor.copy(alpha = 0.15f)
        isFocused -> AppColors.TextAccent
        else      -> baseColor.copy(alpha = 0.55f)
    }

    // The focus requester, focus listener and key handler are chained ahead of focusable(), so
    // they apply to this box's focus target; the requester is added only when one is passed. A
    // disabled button can still take focus, and only its key handling is turned off.
    Box(
        modifier = modifier
            .height(48.dp)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            // Enter / D-pad centre activates the button when enabled.
            .onKeyEvent { event ->
                if (enabled && event.type == KeyEventType.KeyUp &&
                    (event.key == Key.Enter || event.key == Key.DirectionCenter)
                ) {
                    // Acts on key-up only, so one press gives one click. Returning true consumes
                    // the event; key-downs and other keys return false and pass on.
                    onClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .background(baseColor.copy(alpha = bgAlpha), RoundedCornerShape(8.dp))
            .border(1.5.dp, borderColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Text uses the secondary color when disabled, alongside the dimmed background and border.
        Text(
            text,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            color = if (enabled) AppColors.TextAccent else AppColors.TextSecondary,
        )
    }
}

/**
 * Text field that shows a focusable box until activated, then switches to a
 * real text field for input.
 */
@Composable
fun TvTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType,
    isPassword: Boolean = false,
) {
    // Picks which of the two layouts is composed; remembered so the choice survives recomposition.
    var isEditing by remember { mutableStateOf(false) }
    var isFocused by remember { mutableStateOf(false) }
    // One requester per layout, because the box and the text field are different focus targets and
    // only one exists at a time.
    val editFocus = remember { FocusRequester() }
    val boxFocus = remember { FocusRequester() }

    if (isEditing) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(editFocus)
                // Back leaves edit mode.
                .onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
                        // Only a Back key-up leaves edit mode; the box branch is then composed and
                        // its effect pulls focus back onto the box.
                        isEditing = false
                        true
                    } else {
                        false
                    }
                },
            placeholder = { Text(label) },
            visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AppColors.TextAccent,
                unfocusedTextColor = AppColors.TextAccent,
                focusedContainerColor = AppColors.PlayerSurface,
                unfocusedContainerColor = AppColors.PlayerSurface,
                cursorColor = AppColors.Primary,
                focusedBorderColor = AppColors.TextAccent,
                unfocusedBorderColor = AppColors.TextHint,
            ),
        )

        // Being inside the editing branch, this Unit-keyed effect runs each time editing starts,
        // so the field takes focus right away and typing can begin without another press.
        LaunchedEffect(Unit) {
            editFocus.requestFocus()
        }
    } else {
        // A blank value, including spaces only, shows the label as a hint. A password shows one
        // dot per character, e.g. "abc" becomes "•••".
        val displayText = if (value.isNotBlank()) {
            if (isPassword) "•".repeat(value.length) else value
        } else {
            label
        }
        // Hint color marks the label placeholder; the accent color marks real content.
        val textColor = if (value.isNotBlank()) AppColors.TextAccent else AppColors.TextHint
        // Border follows the local focus flag, the only focus cue for the inactive box.
        val borderColor = if (isFocused) AppColors.TextAccent else AppColors.TextHint

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .focusRequester(boxFocus)
                .onFocusChanged { isFocused = it.isFocused }
                // Enter / D-pad centre switches to edit mode.
                .onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyUp &&
                        (event.key == Key.Enter || event.key == Key.DirectionCenter)
                    ) {
                        // The key-up switches to edit mode; the editing branch then composes and
                        // requests focus on the text field.
                        isEditing = true
                        true
                    } else {
                        false
                    }
                }
                .focusable()
                .background(AppColors.PlayerSurface, RoundedCornerShape(8.dp))
                .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.CenterStart,
        ) {
            Text(displayText, fontSize = 14.sp, color = textColor, maxLines = 1)
        }

        // isEditing is always false inside this branch, so the effect runs on every entry into it,
        // both on first display and after leaving edit mode, and moves focus back onto the box.
        LaunchedEffect(isEditing) {
            if (!isEditing) {
                boxFocus.requestFocus()
            }
        }
    }
}
