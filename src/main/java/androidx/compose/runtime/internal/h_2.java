/*
 * Keeps nine arguments, a changed-flags int and a case index, and when invoked with a Composer and
 * an Integer replays one of three calls with them. Index 0 passes the nine values, the stored
 * flags, the Composer and the invocation's own Integer to ComposableLambdaImpl.k and returns that
 * result. Index 1 calls LazyFactory.DetailContent and any other index calls SportsBody.Content;
 * both get recomputed flags and return Unit.INSTANCE. The fields never change after construction,
 * so each invocation sends the same arguments.
 */
package androidx.compose.runtime.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.db.ProfileEntity;
import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.detail.DetailViewModel;
import com.almenix.tv.ui.lists.UserListsViewModel;

import core.Unit;

import detailscreen.LazyFactory;

import ui.detail.DetailState;

import functions.EffectBlock;
import functions.KeyEventHandler;
import functions.NodeFactory;

import java.util.List;
import java.util.Set;

import ui.sports.SportsBody;

public final class h_2 implements EffectBlock {
    // e selects the forwarded call, f holds the caller's changed flags
    public final int e;
    /**
     * Fields g to o hold the captured arguments in call order, but each slot's type is fixed only
     * by e: case 1 reads g as a Channel, while the default case reads it as a List.
     */
    public final Object g;
    public final Object h;
    public final Object i;
    public final Object j;
    public final Object k;
    public final Object l;
    public final Object m;
    public final Object n;
    public final Object o;
    public final int f;

    /**
     * The nine captured values come first, then the flags, then the case index. No type checks
     * happen here, so a mismatch surfaces as ClassCastException inside invoke.
     */
    public h_2(Object captured0, Object captured1, Object captured2, Object captured3, Object captured4, Object captured5, Object captured6, Object captured7, Object captured8, int changedFlags, int caseIndex) {
        this.e = caseIndex;
        this.g = captured0;
        this.h = captured1;
        this.i = captured2;
        this.j = captured3;
        this.k = captured4;
        this.l = captured5;
        this.m = captured6;
        this.n = captured7;
        this.o = captured8;
        this.f = changedFlags;
    }

    @Override // functions.EffectBlock
    public final Object invoke(Object obj, Object obj2) {
        // Any index other than 0 and 1, for example 2 or 7, takes the SportsBody.Content branch.
        switch (this.e) {
            case 0:
                Composer composer = (Composer) obj;
                int callChanged = ((Integer) obj2).intValue();
                Object captured1 = this.h;
                Object captured2 = this.i;
                Object captured3 = this.j;
                Object captured4 = this.k;
                Object captured5 = this.l;
                Object captured6 = this.m;
                Object captured7 = this.n;
                Object captured8 = this.o;
                int flags = this.f;
                return ComposableLambdaImpl.k((ComposableLambdaImpl) this.g, captured1, captured2, captured3, captured4, captured5, captured6, captured7, captured8, flags, composer, callChanged);
            case 1:
                Channel channel = (Channel) this.g;
                DetailState detailState = (DetailState) this.h;
                DetailViewModel vm = (DetailViewModel) this.i;
                Set parentalFavorites = (Set) this.j;
                Set multiStreamSkipped = (Set) this.k;
                UserListsViewModel listsVm = (UserListsViewModel) this.l;
                KeyEventHandler onPlay = (KeyEventHandler) this.m;
                KeyEventHandler onQuit = (KeyEventHandler) this.n;
                NodeFactory onGroupSelected = (NodeFactory) this.o;
                Composer composer1 = (Composer) obj;
                ((Integer) obj2).intValue();
                int changed1 = this.f;
                // Bit 0 is forced on in the stored flags before updateChangedFlags, so 4 becomes 5
                // and 5 stays 5. The invocation's changed value plays no part here.
                LazyFactory.DetailContent(channel, detailState, vm, parentalFavorites, multiStreamSkipped, listsVm, onPlay, onQuit, onGroupSelected, composer1, RecomposeScopeImplKt.updateChangedFlags(changed1 | 1));
                return Unit.INSTANCE;
            default:
                List epgPrograms = (List) this.g;
                String channelName = (String) this.h;
                Set userLists = (Set) this.i;
                ProfileEntity profile = (ProfileEntity) this.j;
                KeyEventHandler onPlayFromStart = (KeyEventHandler) this.k;
                KeyEventHandler onAddFavorite = (KeyEventHandler) this.l;
                NodeFactory onBack = (NodeFactory) this.m;
                Modifier modifier = (Modifier) this.n;
                FocusRequester playFocusRequester = (FocusRequester) this.o;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changed2 = this.f;
                SportsBody.Content(epgPrograms, channelName, userLists, profile, onPlayFromStart, onAddFavorite, onBack, modifier, playFocusRequester, composer2, RecomposeScopeImplKt.updateChangedFlags(changed2 | 1));
                return Unit.INSTANCE;
        }
    }
}
