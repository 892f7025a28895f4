/*
 * One Function2 class that can re-run seventeen or more different composable calls, chosen by the
 * kind field. The two constructors accept the same four values in different orders and store them
 * the same way. invoke switches on kind, casts first and second to the types that branch expects
 * and calls the target. Cases 0, 1 and 12 through 16, plus the default, set the force bit on key
 * through updateChangedFlags and return Unit. Cases 2 through 11 pass key and the raw changed
 * value straight to the target and return its result.
 */
package app.player;

import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalContext;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.retain.RetainedValuesStore;
import androidx.compose.ui.Modifier;

import com.almenix.tv.data.models.EpgEntry;
import com.almenix.tv.data.network.PlaylistSyncDto;
import com.almenix.tv.ui.auth.LoginViewModel;

import java.util.List;

import app.login.screen.LoginScreen;
import app.ui.settings.CloudPlaylistTileKt;
import app.tvguide.TvGuideOverlays;
import app.home.KidsHomeScreenKt;
import app.ui.profile.ProfileEditorScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
/**
 * first and second carry differently typed data for each kind, so a given kind must always be
 * built with the matching types, or the cast in its branch throws ClassCastException.
 */
public final class ComposeSlotLambda implements kotlin.jvm.functions.Function2 {
    /**
     * Picks the branch in invoke; any value not in 0 to 16 falls to the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Holds the flag word for the branches that call updateChangedFlags; for cases 2 through 11 it
     * is forwarded unchanged instead.
     */
    public final int key;

    /**
     * The two constructors differ only in where key appears, which lets callers pass the same four
     * values in either order without the overloads clashing.
     */
    public ComposeSlotLambda(Object first, Object second, int key, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.key = key;
    }

    public ComposeSlotLambda(Object first, int key, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.key = key;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                EpgEntry currentEntry = (EpgEntry) this.first;
                EpgEntry nextEntry = (EpgEntry) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // For example, key 4 becomes 4 | 1 = 5 before updateChangedFlags runs, forcing
                // EpgInfoStrip to run instead of skipping.
                PlayerControlsKt.EpgInfoStrip(currentEntry, nextEntry, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                BoxScope boxScope = (BoxScope) this.first;
                String message = (String) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                PlayerLayersKt.toastOverlay(boxScope, message, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            // From here through case 11, the changed argument is forwarded unmodified and the
            // callee's own return value is passed back, instead of Unit.
            case 2:
                return Transition.a((Transition) this.first, this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 3:
                return CanvasKt.c((Modifier) this.first, (Function1) this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 4:
                return ContextMenuScope.b((ContextMenuScope) this.first, (ContextMenuColors) this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 5:
                // Here key is passed before second, unlike the neighbouring cases; the position
                // follows the callee's parameter order.
                return LazyLayoutItemContentFactoryKt.b((LazyLayoutItemProvider) this.first, this.key, this.second, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 6:
                return CompositionLocalKt.a((ProvidedValue) this.first, (Function2) this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 7:
                return CompositionLocalKt.c((ProvidedValue[]) this.first, (Function2) this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 8:
                return CompositionLocalKt.b((CompositionLocalContext) this.first, (Function2) this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 9:
                return ComposableLambdaImpl.r((ComposableLambdaImpl) this.first, this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 10:
                // first is cast to an Object array and second to the lambda, with key placed
                // between them.
                return ComposableLambdaNImpl.b((Object[]) this.first, this.key, (ComposableLambdaNImpl) this.second, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 11:
                return LocalRetainedValuesStoreKt.a((RetainedValuesStore) this.first, (Function2) this.second, this.key, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 12: {
                Function1 onConfirm = (Function1) this.first;
                Function0 onDismiss = (Function0) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The stored order is onConfirm then onDismiss, but pinSetDialog takes onDismiss
                // first, so the two are swapped at the call.
                ProfileEditorScreenKt.pinSetDialog(onDismiss, onConfirm, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            case 13: {
                List errors = (List) this.first;
                Function0 onDismiss = (Function0) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                CloudPlaylistTileKt.showCloudSyncErrors(errors, onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            case 14: {
                PlaylistSyncDto playlist = (PlaylistSyncDto) this.first;
                Function0 onClick = (Function0) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                CloudPlaylistTileKt.cloudPlaylistTile(playlist, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            case 15: {
                Function0 onLoggedIn = (Function0) this.first;
                LoginViewModel viewModel = (LoginViewModel) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                LoginScreen.LoginRoute(onLoggedIn, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            case 16: {
                String title = (String) this.first;
                Function2 content = (Function2) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                KidsHomeScreenKt.kidsRail(title, content, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
            // Also reached for kind 17, or any negative or larger value, so a wrong kind shows up
            // as a cast failure on first here rather than as a skipped call.
            default: {
                EpgEntry entry = (EpgEntry) this.first;
                Function0 onMore = (Function0) this.second;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                TvGuideOverlays.nextProgramPanel(entry, onMore, composer, RecomposeScopeImplKt.updateChangedFlags(this.key | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
