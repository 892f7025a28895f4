package app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.ui.settings.SettingsViewModel
import org.json.JSONObject
import theme.AppColors

// The section bodies SettingsContent shows for the playlists, EPG, hidden-groups and appearance entries.

@Composable
internal fun SettingsTextRow(text: String, onClick: () -> Unit, selected: Boolean = false) {
    var focused by remember { mutableStateOf(false) }
    Text(
        text, color = AppColors.TextPrimary, fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth()
            .background(if (focused) AppColors.TextPrimary.copy(0.1f) else Color.Transparent, RoundedCornerShape(8.dp))
            .border(1.dp, if (selected) AppColors.accent() else Color.White.copy(0.08f), RoundedCornerShape(8.dp))
            .onFocusChanged { focused = it.isFocused }.clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    )
}

@Composable
internal fun PlaylistsSection(model: SettingsViewModel, ui: SettingsState, onActivated: () -> Unit) {
    var options by remember { mutableStateOf<Playlist?>(null) }
    var rename by remember { mutableStateOf<Playlist?>(null) }
    var edit by remember { mutableStateOf<Playlist?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SettingsSectionHeader("Playlists", ui.importProgress)
        TvDialogButton("Add playlist", AppColors.accent(), { model.showAddPlaylistDialog() })
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            items(ui.playlists, key = { it.providerKey }) { p ->
                val mark = if (p.providerKey == ui.activeProviderKey) "● " else ""
                SettingsTextRow("$mark${p.playlistName}  ·  ${p.playlistType.uppercase()}  ·  ${p.channelCount} channels", { options = p }, p.providerKey == ui.activeProviderKey)
            }
        }
    }
    options?.let { p ->
        val close = { options = null }
        PlaylistOptionsDialog(
            name = p.playlistName, expiry = p.expDate, hasInputs = p.playlistType != "m3u",
            isActive = p.providerKey == ui.activeProviderKey, isEnabled = p.isEnabled == 1, onDismiss = close,
            onSelect = { close(); model.setActivePlaylist(p); onActivated() },
            onRefresh = { close(); model.refreshPlaylist(p) },
            onRename = { close(); rename = p },
            onEditUrl = { close(); edit = p },
            onReimport = { close(); model.reimportPlaylist(p) },
            onToggleEnabled = { close(); model.toggleEnabled(p, it) },
            onDelete = { close(); model.deletePlaylist(p) },
        )
    }
    rename?.let { p -> RenamePlaylistDialog(p.playlistName, { rename = null }) { rename = null; model.renamePlaylist(p, it) } }
    edit?.let { p ->
        if (p.playlistType == "m3u") EditM3uUrlDialog(p.url, { edit = null }) { edit = null; model.editM3uUrl(p, it) }
        else {
            val c = p.credentials?.let { runCatching { JSONObject(it) }.getOrNull() }
            EditPlaylistDialog(c?.optString("server") ?: p.url, c?.optString("username").orEmpty(), c?.optString("password").orEmpty(),
                { edit = null }) { s, u, pw -> edit = null; model.editPlaylistCredentials(p, s, u, pw) }
        }
    }
}

@Composable
internal fun EpgSection(model: SettingsViewModel, ui: SettingsState) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SettingsSectionHeader("EPG Source", ui.epgStatus ?: ui.epgLoadError)
        DialogField(ui.epgUrlText, { model.setEpgUrlText(it) })
        if (!ui.autoEpgUrl.isNullOrEmpty()) InfoRow("Auto URL", ui.autoEpgUrl)
        InfoRow("Programmes", ui.epgProgramCount.toString())
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            TvDialogButton("Save", AppColors.accent(), { model.saveEpgUrl() })
            TvDialogButton("Refresh", AppColors.accent(), { model.refreshEpg() })
            TvDialogButton("Use auto URL", AppColors.accent(), { model.useAutoEpgUrl() }, enabled = !ui.autoEpgUrl.isNullOrEmpty())
            TvDialogButton("Clear", AppColors.accent(), { model.clearEpg() })
        }
    }
}

@Composable
internal fun ManageGroupsAndChannelsSection(model: SettingsViewModel, ui: SettingsState) {
    val providerKey = ui.selectedHiddenGroupsKey ?: ui.activeProviderKey
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        item { SettingsSectionHeader("Hidden Groups", if (ui.groupsLoading) "Loading…" else null) }
        items(ui.playlists, key = { "p" + it.providerKey }) { p ->
            SettingsTextRow(p.playlistName, { model.selectHiddenGroupsPlaylist(p.providerKey) }, p.providerKey == providerKey)
        }
        items(ui.liveGroups + ui.vodGroups + ui.seriesGroups) { g ->
            PlayerToggleRow(g.groupName, g.groupName !in ui.hiddenGroups) { model.toggleHiddenGroup(g.groupName) }
        }
        items(ui.hiddenChannels) { (group, url) ->
            SettingsTextRow("$group  ·  $url  (unhide)", { model.unhideChannel(group, url) })
        }
    }
}

@Composable
internal fun AppearanceSection(model: SettingsViewModel, ui: SettingsState) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SettingsSectionHeader("Appearance", "Colour theme")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            AppColors.themeColors.forEach { (key, color) ->
                var focused by remember { mutableStateOf(false) }
                Box(Modifier.size(36.dp).background(color, CircleShape)
                    .border(if (focused || key == ui.colorThemeKey) 3.dp else 0.dp, Color.White, CircleShape)
                    .onFocusChanged { focused = it.isFocused }.clickable { model.setColorTheme(key) })
            }
        }
        val s = ui.sortSettings
        listOf(
            Triple("live", "groups", s.liveGroups), Triple("live", "channels", s.liveChannels),
            Triple("movies", "groups", s.moviesGroups), Triple("movies", "channels", s.moviesChannels),
            Triple("series", "groups", s.seriesGroups), Triple("series", "channels", s.seriesChannels),
        ).forEach { (tab, target, mode) ->
            val next = SortMode.entries[(mode.ordinal + 1) % SortMode.entries.size]
            PlayerOptionRow("Sort $tab $target", mode.name) { model.setSortMode(tab, target, next) }
        }
    }
}

// Signed out, the sign-in screen; signed in, the account, its devices (Enter on a row renames or removes it), a pending
// checkout QR and sign out.
@Composable
internal fun AccountSettingsSection(model: SettingsViewModel) {
    val ui by model.state.collectAsState()
    val account = ui.account
    if (account == null) {
        app.login.screen.LoginRoute(onLoginSuccess = { model.onLoginSuccess() }, viewModel = androidx.lifecycle.viewmodel.compose.viewModel())
        return
    }
    LaunchedEffect(account.userId) { model.loadDevices() }
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        SettingsSectionHeader("Account")
        InfoRow("Email", account.email)
        InfoRow("Plan", account.plan)
        SettingsItemsUi.DeviceListSection(ui.devices.orEmpty(), ui.devicesLoading, ui.deviceRemoveError,
            { model.removeDevice(it.deviceId) }, { device, name -> model.renameDevice(device.deviceId, name) })
        ui.checkoutUrl?.let { SettingsItemsUi.CheckoutQrSection(it, { model.dismissCheckout() }, { model.refreshPremiumStatus() }) }
        TvDialogButton("Sign Out", AppColors.TextPrimary, { model.logout() })
    }
}
