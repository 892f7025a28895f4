/*
 * Runs one of many small UI and data actions as a two-argument suspend lambda, with an integer
 * kind choosing the action in invokeSuspend. Each instance carries two captured values whose types
 * depend on the kind, and the branch casts them back when it runs. Calling the lambda goes through
 * invoke, which builds a fresh instance with create and then runs invokeSuspend at once. For the
 * kinds in valueKinds, the lambda's argument replaces the first value. No branch suspends, so
 * every call returns its result directly: Unit, a Boolean, a Result, or a value from a repository
 * or view model.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.player

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.datastore.preferences.core.MutablePreferences
import androidx.media3.exoplayer.ExoPlayer
import app.epg.EpgRepository
import app.epg.PlaylistRefresher
import app.epg.RecordingController
import app.epg.UpdateDownloader
import app.epg.UpdateInfo
import search.overlay.ContentFilter
import theme.AppColors
import account.AccountRepository
import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.data.db.WatchHistoryEntity
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.TimeFormatHolder
import com.almenix.tv.data.network.AuthResponse
import com.almenix.tv.data.network.PremiumStatusDto
import com.almenix.tv.ui.home.HomeViewModel
import com.almenix.tv.ui.livetv.TvGuideViewModel
import com.almenix.tv.ui.movies.MoviesViewModel
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.series.SeriesViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update

/**
 * The kind must match the value types its branch expects; a mismatch throws ClassCastException
 * when the lambda runs, not when it is built.
 */
internal class CoroutineActions(
    private val kind: Int,
    @JvmField
    val firstValue: Any?,
    @JvmField
    val secondValue: Any?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {

    /**
     * Kind 1 only: the callback becomes the first value and the player state the second, which is
     * the reverse of this constructor's parameter order.
     */
    constructor(
        state: PlayerUiState,
        onExpired: () -> Unit,
        completion: Continuation<Any?>?,
    ) : this(1, onExpired, state, completion)

    /**
     * Same as the primary constructor, with kind moved to the end.
     */
    constructor(
        firstValue: Any?,
        secondValue: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, firstValue, secondValue, completion)

    // The first value is supplied later by create() with the lambda's argument.
    constructor(
        secondValue: Any?,
        completion: Continuation<Any?>?,
        kind: Int,
    ) : this(kind, null, secondValue, completion)

    /**
     * Called once per invocation, so each run gets its own instance while this one stays a
     * reusable template. For example, a kind 12 template invoked with a MutablePreferences editor
     * yields a copy whose first value is that editor, while a kind 0 template keeps its captured
     * player.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return CoroutineActions(
            kind = kind,
            firstValue = if (kind in valueKinds) value else firstValue,
            secondValue = secondValue,
            completion = continuation as Continuation<Any?>,
        )
    }

    /**
     * The second argument is the caller's continuation. invokeSuspend runs right after create with
     * a successful Unit, so the action runs synchronously in the caller's frame.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as CoroutineActions).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val planKey = AccountRepository.PLAN_KEY
        val planExpiresKey = AccountRepository.PLAN_EXPIRES_AT_KEY
        // A failure passed in on resume is rethrown before any branch runs.
        result.throwOnFailure()
        when (kind) {
            0 -> {
                val player = firstValue as ExoPlayer
                val state = secondValue as PlayerUiState
                // Copies the state's volume onto the player each time the lambda runs.
                player.volume = state.volumeLevel
                return Unit
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val onExpired = firstValue as () -> Unit
                val state = secondValue as PlayerUiState
                // The callback fires on every run while the flag stays set, not only on the first
                // change.
                if (state.sleepTimerExpired) onExpired()
                return Unit
            }
            2 -> {
                val viewModel = firstValue as SearchViewModel
                viewModel.setScope(secondValue as ContentFilter)
                return Unit
            }
            3 -> {
                val viewModel = firstValue as SeriesViewModel
                viewModel.enrichIfNeeded(secondValue as Channel)
                return Unit
            }
            4 -> {
                // A null toast means nothing is showing, so the dismiss callback runs only for a
                // non-null message.
                val toast = firstValue as String?
                if (toast != null) {
                    @Suppress("UNCHECKED_CAST")
                    val onDismiss = secondValue as () -> Unit
                    onDismiss()
                }
                return Unit
            }
            5 -> {
                // Same pattern as kind 4: the sync toast is cleared only when one is present.
                val toast = firstValue as String?
                if (toast != null) {
                    val viewModel = secondValue as SettingsViewModel
                    viewModel.clearSyncToast()
                }
                return Unit
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val topChromeFocused = (firstValue as MutableState<Boolean>).value
                val topChromeFocusRefresh = secondValue as MutableIntState
                // The refresh counter is reset to 0 only when the top chrome is not focused; while
                // it is focused the counter keeps its value.
                if (!topChromeFocused) topChromeFocusRefresh.intValue = 0
                return Unit
            }
            7 -> {
                val viewModel = firstValue as ShellViewModel
                val context = secondValue as Context
                val prefs = viewModel.profilePrefs("tvpro_settings")
                // The per-profile setting falls back to "24h" both when the key is absent and when
                // the stored value is null.
                val format = prefs.getString("time_format", "24h") ?: "24h"
                kotlin.reflect.d0.g_3 = format
                // Only the exact string "12h" selects 12-hour time, so any other stored value,
                // including the default, means 24-hour.
                TimeFormatHolder.set24h(format != "12h")
                // Publishing to currentAccent makes the accent computed from this profile's prefs
                // the shared current colour.
                val accent = AppColors.accentColor(context, prefs)
                AppColors.currentAccent.value = accent
                return Unit
            }
            8 -> {
                val controller = firstValue as RecordingController
                @Suppress("UNCHECKED_CAST")
                val activeProfile = (secondValue as State<ProfileEntity?>).value
                // With no active profile the id becomes an empty string. The id is set before
                // reload so that the reload reads the new value.
                controller.profileId = activeProfile?.profileId.orEmpty()
                controller.reload()
                return Unit
            }
            9 -> {
                // The download's body stands in UpdateDownloader.download.
                return (firstValue as UpdateDownloader).download(secondValue as UpdateInfo)
            }
            10 -> {
                val repo = firstValue as EpgRepository
                val channelId = secondValue as String
                // The EPG for the given channel id is loaded, and loadEpg's result becomes the
                // lambda's result.
                return repo.loadEpg(channelId, false)
            }
            11 -> {
                val refresher = secondValue as PlaylistRefresher
                // Only the second value is used. Any Throwable from vacuum is caught and returned
                // as a failed Result, so the caller receives the error as a value instead of an
                // exception.
                return Result.runCatching { refresher.dao.vacuum() }
            }
            12 -> {
                val editor = firstValue as MutablePreferences
                val premium = secondValue as PremiumStatusDto
                // The plan is always overwritten.
                editor.set(planKey, premium.plan)
                val expiry = premium.expiresAt
                if (expiry != null) {
                    editor.set(planExpiresKey, expiry)
                } else {
                    editor.remove(planExpiresKey)
                }
                return Unit
            }
            13 -> {
                val editor = firstValue as MutablePreferences
                val auth = secondValue as AuthResponse
                editor.set(AccountRepository.USER_ID_KEY, auth.userId)
                editor.set(AccountRepository.EMAIL_KEY, auth.email)
                editor.set(AccountRepository.DISPLAY_NAME_KEY, auth.displayName)
                editor.set(AccountRepository.AUTH_TOKEN_KEY, auth.token)
                editor.set(planKey, auth.plan)
                // Unlike kind 12, a null expiry here leaves any stored expiry as it was.
                auth.planExpiresAt?.let { editor.set(planExpiresKey, it) }
                return Unit
            }
            14 -> {
                val viewModel = firstValue as HomeViewModel
                @Suppress("UNCHECKED_CAST")
                val source = secondValue as List<WatchHistoryEntity>
                // The built list is returned as the lambda's result.
                return viewModel.buildContinueWatchingList(source)
            }
            15 -> {
                // Example: with a start version of 5, a data state at 5 gives true, one at 6 gives
                // false, and any non-data state gives false.
                val latest = firstValue as w0.m0_2<*>
                val start = secondValue as w0.m0_2<*>
                // True while the state holds data whose version is not newer than the start state.
                return latest is w0.d_2<*> && latest.a <= start.a
            }
            16 -> {
                val viewModel = firstValue as TvGuideViewModel
                @Suppress("UNCHECKED_CAST")
                val searchQuery = (secondValue as MutableState<String>).value
                viewModel.searchAllLive(searchQuery)
                return Unit
            }
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val searchMenuOpen = firstValue as MutableState<Boolean>
                if (searchMenuOpen.value) {
                    @Suppress("UNCHECKED_CAST")
                    val searchHintJob = (secondValue as MutableState<Job?>).value
                    searchHintJob?.cancel()
                }
                return Unit
            }
            18 -> {
                val query = firstValue as String
                val viewModel = secondValue as TvGuideViewModel
                // update reapplies the copy if another writer changes the state at the same time,
                // so only the query changes and every other field keeps its latest value.
                viewModel._state.update { it.copy(query = query) }
                return Unit
            }
            else -> {
                // Any kind not matched above, including values past 18, runs the movies
                // enrichment.
                val viewModel = firstValue as MoviesViewModel
                viewModel.enrichIfNeeded(secondValue as Channel)
                return Unit
            }
        }
    }

    // Kinds whose first value is the argument passed to the lambda.
    private val valueKinds = setOf(11, 12, 13, 15, 18)
}
