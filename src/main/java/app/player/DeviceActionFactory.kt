/*
 * Holds two captured objects and a case number, and on each call casts them and the single
 * argument to the types that case expects before running that case's action. Cases 0, 1, 3 and 22
 * set something up (player listeners, keep-screen-on, preference listeners) and return a
 * DisposeEffectResult built from what they set up, tagged with a number. Cases 2, 23 to 28 and the
 * fallback serve as UI callbacks for settings, focus and channel selection and return Unit or a
 * focus target. Cases 4 to 21 forward their casts to other functions and return what those return.
 * Each case relies on the constructor having been given the types it casts to.
 */
package app.player

import android.app.Activity
import android.content.SharedPreferences
import android.os.Parcel
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.animation.core.b
import androidx.compose.animation.core.c
import androidx.compose.animation.core.e
import androidx.compose.animation.core.g
import androidx.compose.animation.core.h
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.contextmenu.c
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.b
import androidx.compose.foundation.text.selection.h
import androidx.compose.foundation.text.selection.l
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.media3.exoplayer.ExoPlayer
import app.ui.settings.Section
import app.ui.settings.SettingsState
import com.almenix.tv.data.models.Channel
import com.almenix.tv.data.models.RegisteredDevice
import com.almenix.tv.ui.detail.DetailViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

class DeviceActionFactory : (Any?) -> Any? {
    /**
     * Taken from the constructor's first argument; its required type depends on caseId, for
     * example the ExoPlayer list in case 0 and the SharedPreferences in cases 3 and 22.
     */
    val secondary: Any?
    val caseId: Int
    /**
     * Taken from the constructor's second argument; in case 28 it is the SettingsViewModel, and in
     * case 26 the FocusRequester that receives left moves.
     */
    val primary: Any?

    constructor (activity: Activity?, list: List<*>?) : this(list, activity, 1)
    /**
     * Assigns the first argument to secondary, the second to primary and the third to caseId. The
     * two-argument constructor therefore stores the list as secondary and the activity as primary
     * under case 1.
     */
    constructor (obj: Any?, obj2: Any?, obj3: Int) {
        this.caseId = obj3
        this.secondary = obj
        this.primary = obj2
    }

    /**
     * The argument's expected type also depends on the case: it is ignored in cases 0, 1, 3 and
     * 22, an Int in cases 2, 24 and 28, and a Channel in the fallback.
     */
    override fun invoke(obj: Any?): Any? {
        when (this.caseId) {
            0 -> {
                // Pre-sized to the player count. Items are added in list order, so the item at
                // index i listens to the player at index i and is built with i as its position in
                // the state list.
                val arrayList = ArrayList<PlaylistItem>(
                        (this.secondary as List<*>).size
                )
                for ((i2, obj2) in (this.secondary as List<*>).withIndex()) {
                    val player = obj2 as ExoPlayer
                    val playlistItem = PlaylistItem(
                            this.primary as SnapshotStateList<*>, i2, player
                    )
                    // Each listener is registered before it is stored, and both the listener list
                    // and the original player list go into the result.
                    player.addListener(playlistItem)
                    arrayList.add(playlistItem)
                }
                // An empty player list registers nothing and still yields a result with an empty
                // listener list.
                return DisposeEffectResult(arrayList, this.secondary, 0)
            }
            1 -> {
                var activity = this.primary as Activity?
                // 128 = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                activity?.window?.addFlags(128)
                // A null activity skips the flag but still returns a result carrying null.
                return DisposeEffectResult(activity, this.secondary, 1)
            }
            // Calls secondary with the Int argument first, then primary with no arguments. A
            // non-Int argument fails the cast before either runs.
            2 -> {
                (this.secondary as (Any?) -> Any?).invoke(
                        obj as Int
                )
                (this.primary as () -> Any?).invoke()
                return Unit
            }
            3 -> {
                // Mode 0 wraps a MutableState, while case 22 uses mode 1 with a MutableIntState;
                // the results are tagged 3 and 5 respectively.
                val listener = PreferenceStateListener(this.primary as MutableState<*>, 0)
                (this.secondary as SharedPreferences).registerOnSharedPreferenceChangeListener(listener)
                // SharedPreferences holds registered listeners only weakly, so this listener keeps
                // receiving changes only while some other strong reference to it exists.
                return DisposeEffectResult(this.secondary, listener, 3)
            }
            // Cases 4 through 21 run no logic of their own. Each casts its two captured values and
            // the argument and returns what the target function returns, so the argument and
            // return types are set by those functions.
            4 -> {
                return b(
                        this.secondary as InfiniteTransition,
                        this.primary as InfiniteTransition.TransitionAnimationState<*, *>,
                        obj as DisposableEffectScope
                )
            }
            5 -> {
                return c(
                        this.secondary as (Any?, Any?) -> Unit,
                        this.primary as TwoWayConverter<Any, AnimationVector>,
                        obj as AnimationScope<Any, AnimationVector>
                )
            }
            6 -> {
                return Transition.b(
                        this.secondary as CoroutineScope,
                        this.primary as Transition<Any>,
                        obj as DisposableEffectScope
                )
            }
            7 -> {
                return e(
                        this.secondary as Transition<Any>,
                        this.primary as Transition<Any>,
                        obj as DisposableEffectScope
                )
            }
            8 -> {
                return h(
                        this.secondary as Transition<Any?>,
                        this.primary as Transition.DeferredAnimation<*, *>,
                        obj as DisposableEffectScope
                )
            }
            9 -> {
                return g(
                        this.secondary as Transition<Any>,
                        this.primary as Transition.TransitionAnimationState<*, *>,
                        obj as DisposableEffectScope
                )
            }
            10 -> {
                return c(
                        this.secondary as () -> Unit,
                        this.primary as ContextMenuState,
                        obj as Offset
                )
            }
            11 -> {
                return l(
                        this.secondary as CoroutineScope,
                        this.primary as Clipboard,
                        obj as AnnotatedString
                )
            }
            12 -> {
                return SelectionManager.b(
                        this.secondary as SelectionManager,
                        this.primary as (Any?) -> Unit,
                        obj as Selection?
                )
            }
            13 -> {
                return b(
                        this.secondary as SelectionManager,
                        this.primary as ContextMenuState,
                        obj as ContextMenuScope
                )
            }
            14 -> {
                return h(
                        this.secondary as SelectionManager,
                        this.primary as android.content.Context,
                        obj as TextContextMenuBuilderScope
                )
            }
            15 -> {
                return Recomposer.g(
                        this.secondary as Recomposer,
                        this.primary as Throwable?,
                        obj as Throwable?
                )
            }
            16 -> {
                return Recomposer.b(
                        this.secondary as ControlledComposition,
                        this.primary as q.w0_2?,
                        obj
                )
            }
            17 -> {
                return Operations.a(
                        this.secondary as Operations,
                        this.primary as String,
                        obj
                )
            }
            18 -> {
                return `SnapshotStateList$Companion$CREATOR$1`.a(
                        this.secondary as Parcel,
                        this.primary as ClassLoader?,
                        obj as Int
                )
            }
            19 -> {
                return FontFamilyResolverImpl.c(
                        this.secondary as FontFamilyResolverImpl,
                        this.primary as TypefaceRequest,
                        obj as (Any?) -> Unit
                )
            }
            20 -> {
                return TypefaceRequestCache.a(
                        this.secondary as TypefaceRequestCache,
                        this.primary as TypefaceRequest,
                        obj as TypefaceResult
                )
            }
            21 -> {
                return EditProcessor.a(
                        this.secondary as EditCommand,
                        this.primary as EditProcessor,
                        obj as EditCommand
                )
            }
            22 -> {
                val listener = PreferenceStateListener(this.primary as MutableIntState, 1)
                (this.secondary as SharedPreferences).registerOnSharedPreferenceChangeListener(listener)
                return DisposeEffectResult(this.secondary, listener, 5)
            }
            23 -> {
                // Sets where a downward focus move goes. When focusState is 1 it goes to
                // focusRequester; with any other value, such as 0 or 2, the default search picks
                // the target.
                val focusState = this.primary as MutableIntState
                val focusProperties = obj as FocusProperties
                val focusRequester = this.secondary as FocusRequester
                if (focusState.intValue == 1) {
                    focusRequester
                } else {
                    FocusRequester.Default
                }.also { focusProperties.down = it }
                return Unit
            }
            24 -> {
                (this.secondary as SettingsViewModel).setPlaylistRefreshInterval(obj as Int)
                (this.primary as () -> Any?).invoke()
                return Unit
            }
            25 -> {
                val section = obj as Section
                val settingsViewModel = this.secondary as SettingsViewModel
                val mutableState = this.primary as MutableState<Set<Section>>
                // The section is always selected. Only a section still listed as new is marked
                // seen, after which the set is re-read from the view model rather than edited
                // locally.
                settingsViewModel.selectSection(section)
                if ((mutableState.value as Set<*>).contains(section)) {
                    settingsViewModel.markFeatureSeen(section)
                    mutableState.value = settingsViewModel.getNewFeatures()
                }
                return Unit
            }
            26 -> {
                val direction = obj as FocusDirection?
                val focusRequester2 = primary as FocusRequester
                // A left move sends focus to primary and returns Cancel, so the default left move
                // does not also run. Any exception from requestFocus is discarded and Cancel is
                // still returned. All other directions, and null, return Default.
                return if (direction == FocusDirection.Left) {
                    runCatching {
                        focusRequester2.requestFocus()
                    }
                    FocusRequester.Cancel
                } else {
                    FocusRequester.Default
                }
            }
            27 -> {
                val str = obj as String
                val mutableState2 = this.primary as RegisteredDevice
                (this.secondary as (Any?, Any?) -> Any?).invoke(
                        mutableState2.deviceId, str
                )
                return Unit
            }
            28 -> {
                val i20 = (obj as Int) as Int
                val iVar = this.secondary as kotlin.jvm.internal.Ref.IntRef
                val settingsViewModel2 = this.primary as SettingsViewModel
                // only update once the value has grown by at least 500 since the last update
                if (i20 - iVar.element >= 500) {
                    // Example: with element at 1000, a value of 1400 is skipped, while 1500 stores
                    // 1500 and updates the state. Any value below element gives a negative gap and
                    // is skipped.
                    iVar.element = i20
                    var stateFlow = settingsViewModel2._state
                    // Retries the copy until compareAndSet succeeds, so a concurrent change to
                    // another field of the state is not overwritten by a stale copy; each attempt
                    // re-reads the current value.
                    while (true) {
                        val value = stateFlow.value
                        val settingsState = value as SettingsState
                        // keep the first eight properties, replace the ninth
                        if (stateFlow.compareAndSet(value,
                                        settingsState.copy(
                                                settingsState.component1(), settingsState.component2(),
                                                settingsState.component3(), settingsState.component4(),
                                                settingsState.component5(), settingsState.component6(),
                                                settingsState.component7(), settingsState.component8(), i20
                                        ))) {
                            return Unit
                        }
                    }
                }
                return Unit
            }
            else -> {
                // Any caseId outside 0 to 28 lands here. The selected channel is stored before
                // either load. A vod channel loads its movie resume data, any other type loads
                // episodes, and loadTmdb runs for both.
                var channel = obj as Channel
                val detailViewModel = this.secondary as DetailViewModel
                (this.primary as MutableState<Channel?>).value = channel
                if (channel.type == "vod") {
                    detailViewModel.loadMovieResume(channel)
                } else {
                    detailViewModel.loadEpisodes(channel)
                }
                detailViewModel.loadTmdb(channel)
                return Unit
            }
        }
    }
}
