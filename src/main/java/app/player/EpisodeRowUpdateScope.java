/*
 * Captures the arguments for one of four composables and replays them when called with a Composer:
 * a next-episode button, a confirm dialog, a channel picker overlay or an episode row. mode is
 * fixed by which of the four constructors built the object. Each constructor stores its values in
 * the shared slots in its own order, and the matching case in invoke casts them back. Every case
 * null-checks and ignores the Integer, ORs 1 into the captured flags before updateChangedFlags,
 * and returns Unit.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.shell.ShellViewModel;

import java.util.List;

import app.epg.CachedEpisode;
import app.solvitix.SolviTixKt;
import app.ui.settings.SettingsComponents;
import ui.detail.DetailComponentsKt;

public final class EpisodeRowUpdateScope implements kotlin.jvm.functions.Function2 {
    /**
     * first, second, third and fourth change type with mode, while value always holds the long
     * argument and action always a Function0.
     */
    public final Object first;
    public final kotlin.jvm.functions.Function0 action;
    public final Object third;
    public final Object fourth;
    public final int flags;
    public final long value;
    public final Object second;
    // Selects which composable invoke() calls with the captured values.
    public final int mode;

    /**
     * Mode 3 is served by the default case: the Channel, the episode and the focus requester go
     * into first, third and fourth, and otherAction goes into second.
     */
    public EpisodeRowUpdateScope(Channel channel, long j, CachedEpisode episode, FocusRequester focusRequester, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 otherAction, int i) {
        this.mode = 3;
        this.first = channel;
        this.value = j;
        this.third = episode;
        this.fourth = focusRequester;
        this.action = action;
        this.second = otherAction;
        this.flags = i;
    }

    /**
     * Mode 1: the three strings go into first, third and fourth, and case 1 reads them back in
     * that order.
     */
    public EpisodeRowUpdateScope(String str, String str2, String str3, long j, kotlin.jvm.functions.Function0 action, kotlin.jvm.functions.Function0 otherAction, int i) {
        this.mode = 1;
        this.first = str;
        this.third = str2;
        this.fourth = str3;
        this.value = j;
        this.action = action;
        this.second = otherAction;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // second is passed before third, matching how the mode 0 constructor put
                // otherAction in second and thirdAction in third.
                PlayerDialogs.NextEpButton((String) this.first, this.value, this.action, (Modifier) this.fourth, (kotlin.jvm.functions.Function0) this.second, (kotlin.jvm.functions.Function0) this.third, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SettingsComponents.showConfirmDialog((String) this.first, (String) this.third, (String) this.fourth, this.value, this.action, (kotlin.jvm.functions.Function0) this.second, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // In this mode second holds the list, while in the other modes it holds a
                // Function0.
                SolviTixKt.ChannelPickerOverlay((String) this.first, (List) this.second, this.value, (ShellViewModel) this.third, (MutableState) this.fourth, this.action, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                DetailComponentsKt.EpisodeRow((Channel) this.first, this.value, (CachedEpisode) this.third, (FocusRequester) this.fourth, this.action, (kotlin.jvm.functions.Function0) this.second, composer, changedFlags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Mode 0: the Modifier is kept in fourth, between the action and the other two callbacks.
     */
    public EpisodeRowUpdateScope(String str, long j, kotlin.jvm.functions.Function0 action, Modifier modifier, kotlin.jvm.functions.Function0 otherAction, kotlin.jvm.functions.Function0 thirdAction, int i) {
        this.mode = 0;
        this.first = str;
        this.value = j;
        this.action = action;
        this.fourth = modifier;
        this.second = otherAction;
        this.third = thirdAction;
        this.flags = i;
    }

    /**
     * Mode 2: the view model goes into third and the MutableState into fourth.
     */
    public EpisodeRowUpdateScope(String str, List list, long j, ShellViewModel shellViewModel, MutableState state, kotlin.jvm.functions.Function0 action, int i) {
        this.mode = 2;
        this.first = str;
        this.second = list;
        this.value = j;
        this.third = shellViewModel;
        this.fourth = state;
        this.action = action;
        this.flags = i;
    }
}
