/*
 * Composable bodies for several settings sections. Each one reads a SettingsState snapshot and
 * passes every user action to SettingsViewModel instead of changing state itself. SettingsTextRow
 * is the shared focusable row that the playlist and hidden-group lists are built from. In
 * PlaylistsSection, a row click opens an options dialog, and each option closes that dialog before
 * it acts or opens a rename or edit dialog. EpgSection and AccountSettingsSection also collect
 * flows from the model directly, so they recompose when the guide, plan or session changes.
 */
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
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.Tier
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.Playlist
import com.almenix.tv.data.network.StripePrices
import com.almenix.tv.ui.settings.SettingsViewModel
import org.json.JSONObject
import theme.AppColors

// The section bodies SettingsContent shows for the playlists, EPG, hidden-groups, appearance and account entries.

@Composable
internal fun SettingsTextRow(text: String, onClick: () -> Unit, selected: Boolean = false) {
    // Focus is tracked locally only to tint the background, while the accent border marks the
    // selected row. onFocusChanged sits before clickable in the chain so it sees the focus of the
    // clickable's focus target. background comes before padding so the tint covers the padded
    // area.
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
    // Kept as the MutableState object, not only as a delegate, so it can be handed to
    // PlaylistSelectAction2, which can set the playlist whose options dialog should open.
    val optionsState = remember { mutableStateOf<Playlist?>(null) }
    var options by optionsState
    // Set only from options-dialog callbacks, which clear options first; each dialog clears its
    // own value again on dismiss or confirm.
    var rename by remember { mutableStateOf<Playlist?>(null) }
    var edit by remember { mutableStateOf<Playlist?>(null) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SettingsSectionHeader("Playlists", ui.importProgress)
        TvDialogButton("Add playlist", AppColors.accent(), { model.showAddPlaylistDialog() })
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keys must be unique across the whole LazyColumn. The cloud rows below add a "cloud"
            // prefix, so a cloud entry that shares a providerKey with a local playlist still gets
            // a distinct key.
            items(ui.playlists, key = { it.providerKey }) { p ->
                val mark = if (p.providerKey == ui.activeProviderKey) "● " else ""
                // Another playlist than the active one opens its options only while the plan is active.
                SettingsTextRow("$mark${p.playlistName}  ·  ${p.playlistType.uppercase()}  ·  ${p.channelCount} channels",
                    PlaylistSelectAction2(p, ui.activeProviderKey.orEmpty(), model.premiumManager.isActive(), { model.showPremiumGate(it) }, optionsState),
                    p.providerKey == ui.activeProviderKey)
            }
            // Playlists other devices added to the account; OK imports one, which then shows as a local playlist.
            items(ui.cloudPlaylists, key = { "cloud" + it.providerKey }) { c ->
                SettingsTextRow("☁ ${c.name}  ·  ${c.type.uppercase()}  ·  in your account, not imported", { model.importCloudPlaylist(c) })
            }
        }
    }
    // Every option calls close() first, so the options dialog is gone before the action runs or a
    // follow-up dialog opens.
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
    // M3U playlists edit just their URL; other types edit server, username and password read from
    // the credentials JSON.
    edit?.let { p ->
        if (p.playlistType == "m3u") EditM3uUrlDialog(p.url, { edit = null }) { edit = null; model.editM3uUrl(p, it) }
        else {
            // Missing or unparseable credentials give null here, so the dialog starts from p.url
            // with blank username and password. If the JSON parses but has no server key,
            // optString returns an empty string rather than null, so the server field starts blank
            // instead of falling back to p.url.
            val c = p.credentials?.let { runCatching { JSONObject(it) }.getOrNull() }
            EditPlaylistDialog(c?.optString("server") ?: p.url, c?.optString("username").orEmpty(), c?.optString("password").orEmpty(),
                { edit = null }) { s, u, pw -> edit = null; model.editPlaylistCredentials(p, s, u, pw) }
        }
    }
}

@Composable
internal fun EpgSection(model: SettingsViewModel, ui: SettingsState) {
    // Collected here so the programme count and the now/next rows update when the loader publishes
    // a new guide.
    val epg by model.epgLoader.epgData.collectAsState()
    // Now and next for the active playlist's first live channels that the loaded guide covers.
    val channels by produceState(emptyList<Channel>(), ui.activeProviderKey, epg) {
        // Nothing is queried while the guide is empty or no playlist is active; both cases leave
        // an empty list. The sample is capped at 200 live channels, and the block reruns whenever
        // the active key or the guide changes.
        value = ui.activeProviderKey?.takeIf { epg.isNotEmpty() }?.let { model.db.channelDao().getChannelsSample(it, "live", 200) }.orEmpty()
    }
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The status text wins over the load error when both are set.
        SettingsSectionHeader("EPG Source", ui.epgStatus ?: ui.epgLoadError)
        DialogField(ui.epgUrlText, { model.setEpgUrlText(it) })
        if (!ui.autoEpgUrl.isNullOrEmpty()) InfoRow("Auto URL", ui.autoEpgUrl)
        InfoRow("Programmes", epg.values.sumOf { it.size }.toString())
        EpgButtonRow(listOf(
            ActionButton("Save") { model.saveEpgUrl() },
            ActionButton("Refresh") { model.refreshEpg() },
            ActionButton("Use auto URL", !ui.autoEpgUrl.isNullOrEmpty()) { model.useAutoEpgUrl() },
            ActionButton("Clear") { model.clearEpg() },
        ))
        // Because this is a sequence, entries are looked up only until eight channels with guide
        // data are found. A channel with neither entry is dropped; one with only a current
        // programme shows e.g. "Now: News · Next: —".
        channels.asSequence().mapNotNull { ch ->
            val now = model.epgLoader.currentEntry(ch)
            val next = model.epgLoader.nextEntry(ch)
            if (now == null && next == null) null else Triple(ch.name, now?.title ?: "—", next?.title ?: "—")
        }.take(8).forEach { (name, now, next) -> InfoRow(name, "Now: $now  ·  Next: $next") }
    }
}

@Composable
internal fun ManageGroupsAndChannelsSection(model: SettingsViewModel, ui: SettingsState) {
    // The playlist picked in this section, falling back to the active one when none is picked; it
    // decides which row shows as selected.
    val providerKey = ui.selectedHiddenGroupsKey ?: ui.activeProviderKey
    LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        item { SettingsSectionHeader("Hidden Groups", if (ui.groupsLoading) "Loading…" else null) }
        items(ui.playlists, key = { "p" + it.providerKey }) { p ->
            SettingsTextRow(p.playlistName, { model.selectHiddenGroupsPlaylist(p.providerKey) }, p.providerKey == providerKey)
        }
        // Live, movie and series groups share one list with no keys. Hiding is recorded by group
        // name only, so groups of the same name in different kinds toggle together.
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
            // The 3 dp white ring shows on the focused swatch and on the current theme, so two
            // swatches can be ringed at once.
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

// The project's AccountSection over the view model: signed out, the sign-in screen; signed in, email, device count and
// list (rename/remove), plan, checkout and portal QR codes, device slots, restore and sign out.
@Composable
internal fun AccountSettingsSection(model: SettingsViewModel) {
    val ui by model.state.collectAsState()
    val plan by model.premiumManager.plan.collectAsState()
    val expired by model.sessionExpired.collectAsState()
    val account = ui.account
    // Keyed on the user id, so devices load once per signed-in account and again after a different
    // account signs in; a null account loads nothing.
    LaunchedEffect(account?.userId) { if (account != null) model.loadDevices() }
    // The device count prefers the size of the loaded device list and falls back to the stored
    // count until devices arrive; onPurchase maps its flag to the lifetime or yearly price.
    AccountSection(
        email = account?.email, deviceCount = ui.devices?.size ?: ui.deviceCount, isPremium = plan == Tier.PREMIUM,
        lastSyncedMs = ui.lastSyncMillis, devices = ui.devices.orEmpty(), devicesLoading = ui.devicesLoading,
        showDevices = ui.showDevices, selectedDeviceId = ui.deviceRemoveError, checkoutUrl = ui.checkoutUrl,
        isLoading = ui.checkoutLoading, warningText = ui.checkoutError,
        onLogout = { model.logout() }, onLoginSuccess = { model.onLoginSuccess() }, onToggleDevices = { model.toggleDevices() },
        onRemoveDevice = { model.removeDevice(it) }, onSelectDevice = { id, name -> model.renameDevice(id, name) },
        isLifetime = ui.isLifetime, renewsAtMs = account?.planExpiresAt,
        onPurchase = { lifetime -> model.startCheckout(if (lifetime) StripePrices.LIFETIME else StripePrices.YEARLY) },
        onCancelCheckout = { model.dismissCheckout() }, onRestore = { model.refreshPremiumStatus() },
        portalUrl = ui.managePortalUrl, portalLoading = ui.portalLoading, errorText = ui.portalError,
        onManageSubscription = { model.openManagePortal() }, onOpenPortal = { model.dismissPortal() },
        isSessionExpired = expired, slotCount = ui.extraDeviceSlots, slotLimit = ui.maxExtraSlots,
        deviceLimit = ui.maxDevices, slotsEnabled = ui.slotCheckoutLoading,
        slotLabel = ui.slotCheckoutError.orEmpty(), onSlotChange = { model.startSlotCheckout(it) },
    )
}
