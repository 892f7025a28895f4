/*
 * Captures a four-argument composable call for Compose to restart; variant picks one of fourteen
 * targets, covering panels, dialogs, settings rows, navigation, search and two framework helpers.
 * Each case casts first through fourth to its own types and often passes them in a different order
 * from the slot names. Several constructors exist only to store arguments under the right slots
 * for particular cases, so the constructor's parameter order often matches the call order. Cases 1
 * and 2 return the helper's result; every other case returns Unit after rebuilding the changed
 * flags from changedFlags.
 */
package app.player;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import app.backtotop.PreviewWindowKt;
import app.solvitix.SolviTixKt;
import app.solvitix.SolviTixNavLayersKt;
import app.solvitix.WelcomeScreenKt;
import app.ui.settings.AddPlaylistDialogKt;
import app.ui.settings.ListItemModel;
import app.ui.settings.SettingsGroupsAppearanceKt;
import app.ui.settings.SortSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import search.overlay.SearchOverlayKt;
import search.overlay.SearchResultKt;
import ui.sports.SportsScheduleContentKt;

import com.almenix.tv.data.models.Channel;

import java.util.List;

/** Compose restart lambda with four captured arguments, selected by {@code variant}. */
public final class PlayerChannelPanelsLambda_TextComposeLambda implements Function2 {
    /**
     * Variants 5, 8 and 10 are set by their own constructors; every other value comes from a
     * constructor that takes it. Any value above 12 falls to the default case.
     */
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Cases 1 and 2 hand changedFlags to the helper as an argument beside the raw changed int. The
     * other cases set its bit 0 and normalise it with updateChangedFlags before calling.
     */
    public final int changedFlags;

    public PlayerChannelPanelsLambda_TextComposeLambda(Object first, Object second, Object third, Object fourth, int changedFlags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    /**
     * Outside cases 1 and 2, changedArg is only unboxed or checked to be an Integer, and its value
     * is not used.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    // Only a constructor that takes a variant can build this case. It needs a
                    // String, a List, a Function1 and a Function0 in slot order.
                    String title = (String) this.first;
                    List channels = (List) this.second;
                    kotlin.jvm.functions.Function1 onSelect = (kotlin.jvm.functions.Function1) this.third;
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    // For changedFlags 8, the value passed is updateChangedFlags(9).
                    PlayerChannelPanelsKt.catchupPanel(title, channels, onSelect, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // The Function4 in third and the content in fourth go to the helper unchanged,
                    // along with changedFlags and the raw changed int.
                    Modifier modifier = (Modifier) this.first;
                    ProvidableCompositionLocal compositionLocal = (ProvidableCompositionLocal) this.second;
                    kotlin.jvm.functions.Function4 menuContent = (kotlin.jvm.functions.Function4) this.third;
                    Function2 content = (Function2) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return BasicTextContextMenuProviderKt.a(modifier, compositionLocal, menuContent, content, changedFlags, composer, changed);
                }
            case 2:
                {
                    // Forwards the three slots after the wrapped lambda without casting, so their
                    // types are whatever that lambda expects.
                    ComposableLambdaImpl lambda = (ComposableLambdaImpl) this.first;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ComposableLambdaImpl.m(lambda, this.second, this.third, this.fourth, changedFlags, composer, changed);
                }
            case 3:
                {
                    // Reads the Function0 from fourth but passes it second, before the two focus
                    // requesters. The constructor taking (Object, Function0, Object,
                    // FocusRequester) already lists them in this call order.
                    Channel channel = (Channel) this.first;
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.fourth;
                    FocusRequester firstFocus = (FocusRequester) this.second;
                    FocusRequester secondFocus = (FocusRequester) this.third;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    PreviewWindowKt.previewWindow(channel, action, firstFocus, secondFocus, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    // second and third must be instances of the m5 types named in the casts, or
                    // the casts throw before the dialog is rebuilt.
                    Function2 firstContent = (Function2) this.first;
                    m5.r_2 secondContent = (m5.r_2) this.second;
                    m5.t thirdContent = (m5.t) this.third;
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    AddPlaylistDialogKt.addPlaylistDialog(firstContent, secondContent, thirdContent, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    // Built by the constructor that fixes variant 5, which stores the group list
                    // in second and the Function2 in first. The call takes the list first.
                    List groups = (List) this.second;
                    Function2 content = (Function2) this.first;
                    FocusRequester focusRequester = (FocusRequester) this.third;
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    SettingsGroupsAppearanceKt.settingsGroupList(groups, content, focusRequester, action, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    // Needs a FocusRequester in fourth, so the String-first constructor that types
                    // fourth as a Function cannot build this case.
                    String title = (String) this.first;
                    ListItemModel item = (ListItemModel) this.second;
                    kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) this.third;
                    FocusRequester focusRequester = (FocusRequester) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    SettingsGroupsAppearanceKt.settingsListItem(title, item, onChange, focusRequester, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    // onChange comes from third but precedes the SortSettings from second in the
                    // call.
                    String title = (String) this.first;
                    kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) this.third;
                    SortSettings sortSettings = (SortSettings) this.second;
                    kotlin.jvm.functions.Function3 content = (kotlin.jvm.functions.Function3) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    SettingsGroupsAppearanceKt.sortSettingsRow(title, onChange, sortSettings, content, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    String title = (String) this.first;
                    String message = (String) this.second;
                    // onConfirm is stored in fourth and onDismiss in third. The variant 8
                    // constructor takes them in that same order, confirm then dismiss.
                    kotlin.jvm.functions.Function0 onConfirm = (kotlin.jvm.functions.Function0) this.fourth;
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.third;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    SolviTixKt.confirmDialog(title, message, onConfirm, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    // The Function0 in fourth is passed before the one in second, and the
                    // FocusRequester goes last.
                    Modifier modifier = (Modifier) this.first;
                    kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.fourth;
                    kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.second;
                    FocusRequester focusRequester = (FocusRequester) this.third;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    SolviTixNavLayersKt.navLayer(modifier, firstAction, secondAction, focusRequester, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    // All four slots hold Function0 actions, read in the order fourth, first,
                    // second, third. The variant 10 constructor takes them in exactly this order,
                    // so its first parameter becomes the first argument.
                    kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.fourth;
                    kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.first;
                    kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0) this.second;
                    kotlin.jvm.functions.Function0 fourthAction = (kotlin.jvm.functions.Function0) this.third;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    WelcomeScreenKt.welcomeScreen(firstAction, secondAction, thirdAction, fourthAction, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 11:
                {
                    // The selected String from first is passed second, after the day list from
                    // second; items from fourth come before onSelect from third.
                    List days = (List) this.second;
                    String selected = (String) this.first;
                    List items = (List) this.fourth;
                    kotlin.jvm.functions.Function1 onSelect = (kotlin.jvm.functions.Function1) this.third;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).intValue();
                    SportsScheduleContentKt.scheduleFilterBar(days, selected, items, onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 12:
                {
                    // The FocusRequester lives in second while onQueryChange lives in third, so
                    // the call order differs from the slot order.
                    String query = (String) this.first;
                    kotlin.jvm.functions.Function1 onQueryChange = (kotlin.jvm.functions.Function1) this.third;
                    FocusRequester focusRequester = (FocusRequester) this.second;
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    SearchOverlayKt.searchBar(query, onQueryChange, focusRequester, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Any variant above 12 ends here, so a wrong variant number surfaces as a
                    // failed cast to Channel on second.
                    Channel channel = (Channel) this.second;
                    String query = (String) this.first;
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) this.fourth;
                    Modifier modifier = (Modifier) this.third;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    SearchResultKt.searchResultItem(channel, query, onClick, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Types only first, as a String, which suits the cases that read a String from first, such as
     * 11 and the default.
     */
    public PlayerChannelPanelsLambda_TextComposeLambda(Object second, String first, Object fourth, Object third, int changedFlags, int variant) {
        this.variant = variant;
        this.second = second;
        this.first = first;
        this.fourth = fourth;
        this.third = third;
        this.changedFlags = changedFlags;
    }

    /**
     * Types fourth as Function0 and third as FocusRequester, the layout read by cases 3 and 9.
     */
    public PlayerChannelPanelsLambda_TextComposeLambda(Object first, kotlin.jvm.functions.Function0 fourth, Object second, FocusRequester third, int changedFlags, int variant) {
        this.variant = variant;
        this.first = first;
        this.fourth = fourth;
        this.second = second;
        this.third = third;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes variant 8. Its parameters follow the confirmDialog call order: title, message,
     * confirm, dismiss.
     */
    public PlayerChannelPanelsLambda_TextComposeLambda(String first, String second, kotlin.jvm.functions.Function0 fourth, kotlin.jvm.functions.Function0 third, int changedFlags) {
        variant = 8;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.changedFlags = changedFlags;
    }

    /**
     * fourth is typed kotlin.Function here, but case 7 casts it to kotlin.jvm.functions.Function3. Only variants that read fourth
     * as that type should use this constructor.
     */
    public PlayerChannelPanelsLambda_TextComposeLambda(String first, kotlin.jvm.functions.Function1 third, Object second, kotlin.Function fourth, int changedFlags, int variant) {
        this.variant = variant;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes variant 5 and takes its arguments in settingsGroupList order, groups first.
     */
    public PlayerChannelPanelsLambda_TextComposeLambda(List second, Function2 first, FocusRequester third, kotlin.jvm.functions.Function0 fourth, int changedFlags) {
        variant = 5;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    public PlayerChannelPanelsLambda_TextComposeLambda(kotlin.jvm.functions.Function0 fourth, kotlin.jvm.functions.Function0 first, kotlin.jvm.functions.Function0 second, kotlin.jvm.functions.Function0 third, int changedFlags) {
        variant = 10;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changedFlags = changedFlags;
    }
}
