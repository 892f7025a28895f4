/*
 * Holds the arguments of one composable call so Compose can run that call again on recomposition.
 * The int variant, fixed by the constructor, picks which of seven calls invoke makes. The four
 * Object slots and the two ints are reused across variants with different types and meanings, so
 * each case casts them back in its own order. Constructors that fix the variant (1, 4 and 5) take
 * typed arguments. The two that accept a variant leave the caller to supply matching types, and a
 * mismatch only shows up as a ClassCastException when invoke runs.
 */
package app.player;

import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy;
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState;
import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupPositionProvider;

import app.ui.settings.CloudPlaylistTileKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ui.sports.SportsEventCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Compose restart lambda shared by several composables; {@code variant} selects
 * which call receives the captured arguments and flags.
 */
public final class ComposeSwitchLambda implements Function2 {
    /**
     * Selects the branch of invoke: 5 for the ArrayList constructor, 4 for the Modifier/Selection
     * one, 1 for the PopupPositionProvider one, and whatever value the caller passes to the two
     * generic constructors.
     */
    public final int variant;
    /**
     * firstInt and secondInt change roles by variant. In case 0, firstInt becomes the changed
     * flags and secondInt is passed on as is. Cases 5 and default reverse this. Cases 1 to 4 hand
     * both ints to the helper untouched.
     */
    public final int firstInt;
    /**
     * The Object slots are typed only by the casts in each case, so a constructor and the case it
     * feeds must agree on which slot holds what.
     */
    public final Object first;
    public final Object third;
    public final Object fourth;
    public final Object second;
    public final int secondInt;

    public ComposeSwitchLambda(int firstInt, ArrayList first, kotlin.jvm.functions.Function0 third, kotlin.jvm.functions.Function0 fourth, kotlin.jvm.functions.Function0 second, int secondInt) {
        variant = 5;
        this.firstInt = firstInt;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.secondInt = secondInt;
    }

    /**
     * Compose calls this with the composer and its changed int. Cases 0, 5 and default check that
     * int is an Integer but ignore its value and rebuild flags from a captured int. Cases 1 to 4
     * forward it and return the helper's result instead of Unit.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    // No typed constructor sets variant 0, so this case is reachable only through
                    // a generic one. first must be a List and second a Function1, or the casts
                    // throw.
                    List items = (List) this.first;
                    kotlin.jvm.functions.Function1 onItem = (kotlin.jvm.functions.Function1) this.second;
                    kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.third;
                    kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    // The flags used are firstInt with bit 0 set before updateChangedFlags, so 4
                    // becomes 5.
                    PlayerChannelPanelsKt.channelPicker(items, onItem, firstAction, secondAction, composer,
                            RecomposeScopeImplKt.updateChangedFlags(firstInt | 1), secondInt);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Filled by the PopupPositionProvider constructor. The raw changed int goes
                    // straight to the helper alongside both captured ints.
                    PopupPositionProvider positionProvider = (PopupPositionProvider) this.first;
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.third;
                    Modifier modifier = (Modifier) this.fourth;
                    kotlin.jvm.functions.Function1 content = (kotlin.jvm.functions.Function1) this.second;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ContextMenuUiKt.b(positionProvider, onDismiss, modifier, content, firstInt, secondInt, composer, changed);
                }
            case 2:
                {
                    // Cases 2 and 3 share one slot layout, set by the constructor that takes a
                    // Function0 first. Only the static type of the measure policy in fourth
                    // differs: a Function2 here and a LazyLayoutMeasurePolicy in case 3.
                    kotlin.jvm.functions.Function0 itemProvider = (kotlin.jvm.functions.Function0) this.third;
                    Modifier modifier = (Modifier) this.first;
                    LazyLayoutPrefetchState prefetchState = (LazyLayoutPrefetchState) this.second;
                    Function2 measurePolicy = (Function2) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return LazyLayoutKt.c(itemProvider, modifier, prefetchState, measurePolicy, firstInt, secondInt, composer, changed);
                }
            case 3:
                {
                    kotlin.jvm.functions.Function0 itemProvider = (kotlin.jvm.functions.Function0) this.third;
                    Modifier modifier = (Modifier) this.first;
                    LazyLayoutPrefetchState prefetchState = (LazyLayoutPrefetchState) this.second;
                    LazyLayoutMeasurePolicy measurePolicy = (LazyLayoutMeasurePolicy) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return LazyLayoutKt.d(itemProvider, modifier, prefetchState, measurePolicy, firstInt, secondInt, composer, changed);
                }
            case 4:
                {
                    // Filled by the Modifier/Selection constructor, which stores the children
                    // lambda in fourth and the selection callback in second.
                    Modifier modifier = (Modifier) this.first;
                    Selection selection = (Selection) this.third;
                    kotlin.jvm.functions.Function1 onSelectionChange = (kotlin.jvm.functions.Function1) this.second;
                    Function2 children = (Function2) this.fourth;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return SelectionContainerKt.i(modifier, selection, onSelectionChange, children, firstInt, secondInt, composer, changed);
                }
            case 5:
                {
                    ArrayList items = (ArrayList) this.first;
                    kotlin.jvm.functions.Function0 firstAction = (kotlin.jvm.functions.Function0) this.third;
                    kotlin.jvm.functions.Function0 secondAction = (kotlin.jvm.functions.Function0) this.fourth;
                    kotlin.jvm.functions.Function0 thirdAction = (kotlin.jvm.functions.Function0) this.second;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    // Here secondInt is the flags word and firstInt is the composable's own first
                    // argument, the reverse of case 0. With secondInt 0, the flags become
                    // updateChangedFlags(1).
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(secondInt | 1);
                    CloudPlaylistTileKt.cloudPlaylistTiles(firstInt, items, firstAction, secondAction, thirdAction, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Any variant outside 0 to 5 lands here. A generic constructor given, say, 6
                    // must therefore put Strings in first and second, a Modifier in third and an
                    // Alignment.Horizontal in fourth.
                    String title = (String) this.first;
                    String subtitle = (String) this.second;
                    Modifier modifier = (Modifier) this.third;
                    Alignment.Horizontal alignment = (Alignment.Horizontal) this.fourth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(secondInt | 1);
                    SportsEventCard.eventHeader(title, subtitle, modifier, alignment, firstInt, composer, updateChangedFlags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Stores its arguments under the slot names case 4 reads, so the parameter order differs from
     * the order of the call in invoke.
     */
    public ComposeSwitchLambda(Modifier first, Selection third, kotlin.jvm.functions.Function1 second, Function2 fourth, int firstInt, int secondInt) {
        variant = 4;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    public ComposeSwitchLambda(PopupPositionProvider first, kotlin.jvm.functions.Function0 third, Modifier fourth, kotlin.jvm.functions.Function1 second, int firstInt, int secondInt) {
        variant = 1;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Leaves variant and slot types entirely to the caller; nothing checks them until invoke
     * casts.
     */
    public ComposeSwitchLambda(Object first, Object second, Object third, Object fourth, int firstInt, int secondInt, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Types its first three parameters for the lazy-layout cases 2 and 3. fourth stays Object
     * because those two cases cast it to different types.
     */
    public ComposeSwitchLambda(kotlin.jvm.functions.Function0 third, Modifier first, LazyLayoutPrefetchState second, Object fourth, int firstInt, int secondInt, int variant) {
        this.variant = variant;
        this.third = third;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }
}
