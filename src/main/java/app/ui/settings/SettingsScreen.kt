/*
 * Renders the settings screen as a fixed-width section list beside a content pane whose body is
 * chosen by the selected section in the view model's state, with dialogs and overlays stacked on
 * top. Data flows one way: the state flows from SettingsViewModel are collected into Compose
 * state, every child reads from that snapshot, and user actions go back through view model setters
 * or the caller's callbacks. Timed and one-shot work runs in LaunchedEffect blocks: leaving after
 * an import, hiding the sync toast, and taking up a pending request to add a playlist. Focus uses
 * two requesters: f1 for the section list and contentFocus for the content pane. Dialogs send
 * focus back to the content pane, and the Back key sends it back to the list.
 */
package app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import theme.AppColors
import app.backtotop.PremiumGateToast
import recordings.RecordingsScreen

/**
 * The four effects sit above the early return on visible, so they stay in composition while the
 * screen is hidden. A pending import-success or sync-toast timer keeps running and can still call
 * onBack or dismiss the toast while nothing is drawn.
 */
@Composable
fun SettingsContent(
    visible: Boolean,
    model: SettingsViewModel = viewModel(),
    focusRequester: FocusRequester?,
    openAddPlaylistDialog: Boolean,
    onAddPlaylistDialogOpened: () -> Unit,
    contentFocusEnabled: Boolean,
    onOpenProfiles: () -> Unit,
    onBack: () -> Unit,
    onAction: (String) -> Unit,
) {
    // Uses the caller's requester when one is passed, so the caller can focus the section list
    // from outside. Otherwise it uses a local requester that survives recomposition.
    val f1 = focusRequester ?: remember { FocusRequester() }
    val ui by model.state.collectAsState()
    val activeProfile by model.activeProfile.collectAsState()
    val profiles by model.profiles.collectAsState()
    // Badge data is read once and refreshed only when a section is picked. Other changes in the
    // view model do not update the badges until the next selection.
    val newFeatures = remember { mutableStateOf(model.getNewFeatures()) }
    // The cloud playlists' dialogs hand focus back to the section's content when they close.
    val contentFocus = remember { FocusRequester() }

    // ── Navigate away after a successful import ─────
    LaunchedEffect(ui.importSuccess) {
        // The effect is keyed on importSuccess. If OK clears the result within the three seconds,
        // the effect restarts with null and the pending delay is cancelled, so onBack is not
        // called a second time.
        val msg = ui.importSuccess
        if (msg != null) {
            // The ISO-8601 duration "PT3S" is three seconds.
            kotlinx.coroutines.delay(kotlin.time.Duration.parse("PT3S"))
            onBack()
            // Shown once: back in Settings later, the old result would show and leave again.
            model.clearImportResult()
        }
    }
    // Focus the section list when shown.
    LaunchedEffect(visible) {
        // This runs each time visible turns true, so every reopening starts with focus on the
        // section list.
        if (visible) f1.requestFocus()
    }

    // ── Cloud sync toast ──────────────────────────────────────
    val syncToast = ui.syncToast
    // A new non-null toast restarts the three-second timer. Setting the same value again does not
    // restart it, because the effect key has not changed.
    LaunchedEffect(syncToast) {
        if (syncToast != null) {
            kotlinx.coroutines.delay(kotlin.time.Duration.parse("PT3S"))
            model.dismissSyncToast()
        }
    }

    // Keyed on both flags so that it runs again when either one changes. Calling
    // onAddPlaylistDialogOpened is how the caller clears openAddPlaylistDialog; if it never clears,
    // every later reopen will open the add dialog again.
    LaunchedEffect(visible, openAddPlaylistDialog) {
        if (!visible || !openAddPlaylistDialog) return@LaunchedEffect
        // The section is set first so that the add dialog opens over the Playlists content and not
        // over whichever section was showing before.
        model.setSection(Section.PLAYLISTS)
        model.openAddPlaylist()
        onAddPlaylistDialogOpened()
    }
    // Nothing is laid out while the screen is hidden. State and effects above this line are kept.
    if (!visible) return

    // ── Layout ────────────────────────────────────────────────
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The row splits the screen into a 180 dp list, a 1 dp divider, and a content pane that
        // takes all of the remaining width.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.Surface),
            verticalAlignment = Alignment.Top
        ) {
            // Section list
            SettingsNav(
                selectedSection = ui.selectedSection,
                onSectionSelected = {
                    model.setSection(it)
                    newFeatures.value = model.getNewFeatures()
                },
                modifier = Modifier.width(180.dp).fillMaxHeight(),
                navRequester = f1,
                badgedSections = newFeatures.value,
                profile = activeProfile
            )
            // Vertical divider
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp)
                    .background(Color.White.copy(alpha = 0.06f))
            )

            // Content; Back returns focus to the section list
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 28.dp, vertical = 24.dp)
                    .focusRequester(contentFocus)
                    .focusGroup()
                    .focusProperties { left = f1 }
                    .onKeyEvent {
                        // Only key-down is handled, and the event is consumed so Back does not
                        // also reach an outer handler. Events that a focused child inside the pane
                        // has already consumed never get here. Moving left from the pane reaches
                        // f1 through the focusProperties entry above.
                        if (it.type == KeyEventType.KeyDown && it.key == Key.Back) {
                            f1.requestFocus()
                            true
                        } else false
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The pane body is picked from the selected section in the collected state. Each
                // branch gets the model or the values it needs.
                when (ui.selectedSection) {
                    // Picking a provider also calls onBack, so the screen is left at once.
                    Section.PLAYLISTS -> PlaylistsSection(model, ui, onActivated = onBack)
                    Section.EPG -> EpgSection(model, ui)
                    Section.GROUPS -> ManageGroupsAndChannelsSection(model, ui)
                    Section.APPEARANCE -> AppearanceSection(model, ui)
                    // Every value comes from the current state snapshot, and every change goes
                    // through the matching view model setter. The premium flag is read from the
                    // manager each time this branch composes.
                    Section.PLAYER -> PlayerSection(
                        audioLang = ui.audioLang,
                        subtitleLang = ui.subtitleLang,
                        subsEnabled = ui.subsEnabled,
                        bufferSize = ui.bufferSize,
                        streamFormat = ui.streamFormat,
                        adultFilter = ui.adultFilterEnabled,
                        sportsLang = ui.sportsLang,
                        avSync = ui.avSyncMs,
                        pinLockToggle = ui.pinLockEnabled,
                        hasPin = ui.pinIsSet,
                        onAudioLang = { model.setAudioLang(it) },
                        onSubtitleLang = { model.setSubtitleLang(it) },
                        onSubsEnabled = { model.setSubsEnabled(it) },
                        onBufferSize = { model.setBufferSize(it) },
                        onStreamFormat = { model.setStreamFormat(it) },
                        onAdultFilter = { model.setAdultFilter(it) },
                        onSportsLang = { model.setSportsLang(it) },
                        onAvSync = { model.setAvSync(it) },
                        onPinLockToggle = { model.setPinLockEnabled(it) },
                        onVerifyPin = { model.verifyPin(it) },
                        onSetPin = { model.setPin(it) },
                        timeFormat = ui.timeFormat,
                        onTimeFormat = { model.setTimeFormat(it) },
                        catchUpDaysValue = ui.catchupWindowDays,
                        onCatchUpDays = { model.setCatchupWindow(it) },
                        premium = model.premiumManager.isActive(),
                        onPremiumRequired = { model.showPremiumGate(it) },
                        startOnBoot = ui.bootPreloadEnabled,
                        onStartOnBoot = { model.setBootPreload(it) },
                        channelPreview = ui.previewInDrawerEnabled,
                        previewWarningSeen = ui.previewWarningSeen,
                        onChannelPreview = { model.setPreviewInDrawer(it) },
                        onPreviewWarningSeen = { model.setPreviewWarningSeen() },
                    )
                    Section.RECORDINGS -> {
                        // The context is read inside the branch because RecordingController.get
                        // takes it.
                        val appCtx = LocalContext.current
                        // The controller is remembered only for as long as this branch stays
                        // composed. Leaving RECORDINGS and coming back calls get again.
                        val recController = remember { app.epg.RecordingController.get(appCtx) }
                        // Playing a recording passes its file path to the caller's onAction. Back
                        // from the recordings list only moves focus to the section list and does
                        // not leave Settings.
                        RecordingsScreen(
                            controller = recController,
                            onPlay = { onAction(it.filePath) },
                            onBack = { f1.requestFocus() },
                        )
                    }
                    // The switch, manage and add actions all open the same profiles flow through
                    // onOpenProfiles.
                    Section.PROFILES -> ProfilesSection(
                        currentProfile = activeProfile,
                        profiles      = profiles,
                        maxProfiles   = model.maxProfiles,
                        onSwitchProfile = onOpenProfiles,
                        onManageProfiles = onOpenProfiles,
                        onAddProfile  = onOpenProfiles
                    )
                    Section.ACCOUNT -> AccountSettingsSection(model)
                    Section.ABOUT -> AboutSection(model, ui)
                }
            }
        }

        (ui.importError ?: ui.importSuccess)?.let { msg ->
            val dismissBtnFocus = remember { FocusRequester() }
            // Focus moves to the OK button each time the shown message changes, so the remote can
            // dismiss the dialog at once. Because the error is checked first, when both an error
            // and a success are set, the error text is shown.
            LaunchedEffect(msg) { dismissBtnFocus.requestFocus() }
            // The full-screen scrim is focusable and clears the result on Center or Enter. This
            // covers the case where focus lands on the scrim and not on the button.
            Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha=0.6f)).onKeyEvent { when (it.type) { androidx.compose.ui.input.key.KeyEventType.KeyDown -> when (it.key) { androidx.compose.ui.input.key.Key.DirectionCenter,androidx.compose.ui.input.key.Key.Enter -> { model.clearImportResult(); true }; else -> false }; else -> false } }.focusable(), contentAlignment = Alignment.Center) {
                Column(Modifier.width(480.dp).background(Color(0xFF1A1F2E), RoundedCornerShape(12.dp)).border(1.dp, Color.White.copy(alpha=0.12f), RoundedCornerShape(12.dp)).padding(24.dp), verticalArrangement=Arrangement.spacedBy(16.dp)) {
                    // The title and colour follow the same precedence as the message: the error
                    // wins whenever it is set.
                    val isErr = ui.importError != null
                    androidx.compose.material3.Text(text=if(isErr)"Import Error" else "Success", color=if(isErr) AppColors.Accent else Color(0xFF4CAF50), fontSize=16.sp, fontWeight=FontWeight.Bold)
                    androidx.compose.material3.Text(text=msg, color=AppColors.TextPrimary, fontSize=13.sp)
                    // The focus flag drives the button's background, its border width (2 dp when
                    // focused, 1 dp when not), and the weight of the OK text.
                    var dismissFoc by remember { mutableStateOf(false) }
                    val btnBg = if (dismissFoc) AppColors.Accent.copy(alpha = 0.85f) else Color.White.copy(alpha = 0.1f)
                    // The button's own handler sees the key first and consumes it, so the scrim's
                    // identical handler is not reached for the same press.
                    Box(Modifier.focusRequester(dismissBtnFocus).onFocusChanged { dismissFoc = it.isFocused }.onKeyEvent { when(it.type){ androidx.compose.ui.input.key.KeyEventType.KeyDown->when(it.key){ androidx.compose.ui.input.key.Key.DirectionCenter,androidx.compose.ui.input.key.Key.Enter->{ model.clearImportResult(); true }; else->false }; else->false } }.focusable()
                        .background(btnBg, RoundedCornerShape(8.dp))
                        .border(if (dismissFoc) 2.dp else 1.dp, if (dismissFoc) AppColors.TextPrimary else Color.White.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 10.dp)) {
                        androidx.compose.material3.Text("OK", color = AppColors.TextPrimary, fontWeight = if (dismissFoc) FontWeight.Bold else FontWeight.SemiBold)
                    }
                }
            }
        }
        // Each add call passes the form fields straight to the view model, and dismissing only
        // clears the dialog flag. Children of this Box are drawn in order, so later overlays
        // appear above earlier ones.
        if (ui.showAddDialog)        AddPlaylistDialog(
            onAddM3u    = { url, name -> model.addM3uPlaylist(url, name) },
            onAddXtream = { server, username, password, name -> model.addXtreamPlaylist(server, username, password, name) },
            onAddPortal = { portal, mac, username, password, deviceId, name -> model.addStalkerPlaylist(portal, mac, username, password, deviceId, name) },
            onDismiss   = { model.closeAddPlaylist() }
        )
        // The prompt is shown while the view model's flag is set and there is at least one cloud playlist to list.
        if (ui.showCloudSyncPrompt && ui.cloudPlaylists.isNotEmpty()) {
            // Every choice moves focus back to the content pane after calling the model, because
            // the dialog takes focus away from it.
            CloudSyncPromptDialog(
                count       = ui.cloudPlaylists.size,
                names       = ui.cloudPlaylists.map { it.name },
                onImportAll = { model.cloudImportAll(); contentFocus.requestFocus() },
                onPreview   = { model.cloudPreviewInDrawer(); contentFocus.requestFocus() },
                onCancel    = { model.dismissCloudSyncPrompt(); contentFocus.requestFocus() }
            )
        }
        // The progress overlay is shown for as long as the importing flag is set. It shows the
        // count done out of the total, the current playlist's name, and the progress value.
        if (ui.cloudSyncImporting) {
            CloudImportProgressOverlay(
                done        = ui.cloudSyncCurrent,
                total       = ui.cloudSyncTotal,
                currentName = ui.cloudSyncCurrentName,
                progress    = ui.importProgress,
            )
        }
        // Errors are held back until importing ends, so this dialog never appears together with
        // the progress overlay. Dismissing it clears the list and moves focus back to the content
        // pane.
        if (ui.cloudSyncErrors.isNotEmpty() && !ui.cloudSyncImporting) {
            CloudSyncErrorsDialog(
                errors    = ui.cloudSyncErrors,
                onDismiss = { model.dismissCloudSyncErrors(); contentFocus.requestFocus() }
            )
        }
        // Premium feature gate toast
        PremiumGateToast(
            message   = ui.premiumGateMessage,
            onDismiss = { model.dismissGate() }
        )

    }
}
