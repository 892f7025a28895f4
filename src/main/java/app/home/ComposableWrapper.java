/*
 * Function2 taking a Composer and an Integer that replays one of two stored calls. Built with the
 * List-based constructor it calls HomeComponents.myLibrarySection; built with the
 * ComposableLambdaImpl constructor it sets kind 2 and hands everything to ComposableLambdaImpl.d.
 * The fields are typed Object so both forms can share them, and invoke casts them back to the
 * types each call needs.
 */
package app.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import java.util.List;
import java.util.Map;

public final class ComposableWrapper implements kotlin.jvm.functions.Function2 {
    
    /**
     * Holds the channel List in the first form and the ComposableLambdaImpl in the second; the
     * default branch casts it to ComposableLambdaImpl, so the List constructor must only be given
     * kind 0 or 1.
     */
    public final Object channels;
    public final Object favorites;
    public final Object history;
    public final Object epgByChannel;
    public final Object onFirstItem;
    public final Object header;
    public final Object onSelect;
    public final Object onFocus;
    public final Object onLongPress;
    public final Object onPlay;
    public final Object onBack;
    public final Object onOpen;
    public final Object footer;
    public final int flagsA;
    public final int flagsB;
    public final int kind; // 0 and 1 = myLibrarySection, other values = the wrapped composable lambda
    
    // myLibrarySection ctor
    public ComposableWrapper(
            List channels, List favorites, List history, Map epgByChannel,
            kotlin.jvm.functions.Function1 onFirstItem, kotlin.jvm.functions.Function2 header,
            kotlin.jvm.functions.Function1 onSelect, kotlin.jvm.functions.Function1 onFocus,
            kotlin.jvm.functions.Function1 onLongPress, kotlin.jvm.functions.Function1 onPlay,
            kotlin.jvm.functions.Function1 onBack, kotlin.jvm.functions.Function1 onOpen,
            kotlin.jvm.functions.Function2 footer,
            int flagsA, int flagsB, int kind) {
        // kind is just another stored value here, and cases 0 and 1 take the same path in invoke.
        this.kind = kind;
        this.channels = channels;
        this.favorites = favorites;
        this.history = history;
        this.epgByChannel = epgByChannel;
        this.onFirstItem = onFirstItem;
        this.header = header;
        this.onSelect = onSelect;
        this.onFocus = onFocus;
        this.onLongPress = onLongPress;
        this.onPlay = onPlay;
        this.onBack = onBack;
        this.onOpen = onOpen;
        this.footer = footer;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }
    
    // composable lambda ctor (ComposableLambdaImpl)
    public ComposableWrapper(ComposableLambdaImpl impl, Object favorites,
            Object history, Object epgByChannel, Object onFirstItem, Object onSelect,
            Object onFocus, Object onLongPress, Object onPlay, Object onBack,
            Object onOpen, Object header, Object footer, int flagsA, int flagsB) {
        // This form takes header after onOpen rather than after onFirstItem; that is the order the
        // default branch passes to d, so the two must change together.
        this.kind = 2;
        this.channels = impl;
        this.favorites = favorites;
        this.history = history;
        this.epgByChannel = epgByChannel;
        this.onFirstItem = onFirstItem;
        this.onSelect = onSelect;
        this.onFocus = onFocus;
        this.onLongPress = onLongPress;
        this.onPlay = onPlay;
        this.onBack = onBack;
        this.onOpen = onOpen;
        this.header = header;
        this.footer = footer;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }
    
    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (kind) {
            case 0:
            case 1:
                Composer composer = (Composer) arg1;
                ((Integer) arg2).intValue();
                // The flags are adjusted before the call: with flagsA = 4 and flagsB = 0,
                // myLibrarySection gets updateChangedFlags(5) and updateChangedFlags(0), and the
                // Integer in arg2 is not passed on.
                HomeComponents.myLibrarySection(
                        (List) channels, (List) favorites, (List) history, (Map) epgByChannel,
                        (kotlin.jvm.functions.Function1) onFirstItem, (kotlin.jvm.functions.Function2) header,
                        (kotlin.jvm.functions.Function1) onSelect, (kotlin.jvm.functions.Function1) onFocus,
                        (kotlin.jvm.functions.Function1) onLongPress, (kotlin.jvm.functions.Function1) onPlay,
                        (kotlin.jvm.functions.Function1) onBack, (kotlin.jvm.functions.Function1) onOpen,
                        (kotlin.jvm.functions.Function2) footer, composer,
                        RecomposeScopeImplKt.updateChangedFlags(flagsA | 1),
                        RecomposeScopeImplKt.updateChangedFlags(flagsB));
                return kotlin.Unit.INSTANCE;
            default:
                // Unlike the case above, the flags reach d as stored, followed by the composer and
                // the unboxed arg2, so d receives fifteen stored values plus those two.
                return ComposableLambdaImpl.d(
                        (ComposableLambdaImpl) channels, favorites, history, epgByChannel, onFirstItem,
                        onSelect, onFocus, onLongPress, onPlay, onBack,
                        onOpen, header, footer, flagsA, flagsB,
                        (Composer) arg1, ((Integer) arg2).intValue());
        }
    }
}
