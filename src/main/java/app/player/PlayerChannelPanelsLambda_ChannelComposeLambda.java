/*
 * Captures an eight-argument composable call for Compose to restart: variant 0 rebuilds the
 * multi-view screen, 1 forwards to a ComposableLambdaImpl helper, and any other value rebuilds the
 * sports schedule. The eight Object slots carry different types per variant and are cast back in
 * invoke. A mismatched slot only fails there, with a ClassCastException. The dedicated constructor
 * fixes variant 2 and writes each parameter to the slot the default case reads.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.almenix.tv.data.models.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import ui.sports.DayFilter;
import ui.sports.SportsScheduleContentKt;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Compose restart lambda with eight captured arguments, selected by {@code variant}. */
public final class PlayerChannelPanelsLambda_ChannelComposeLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    /**
     * changedFlags feeds updateChangedFlags in case 0 and default, but in case 1 it goes to the
     * helper as a plain argument beside the raw changed int.
     */
    public final int changedFlags;

    public PlayerChannelPanelsLambda_ChannelComposeLambda(Object first, Object second, Object third, Object fourth,
            Object fifth, Object sixth, Object seventh, Object eighth, int changedFlags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    // Variant 0 has no typed constructor, so it comes from the generic one. It
                    // relies on the caller putting a Channel in first, a List in second, a Map in
                    // third and so on down to a MutableState in eighth.
                    Channel channel = (Channel) this.first;
                    List channels = (List) this.second;
                    Map schedules = (Map) this.third;
                    String selectedId = (String) this.fourth;
                    Function2 content = (Function2) fifth;
                    kotlin.jvm.functions.Function1 firstCallback = (kotlin.jvm.functions.Function1) this.sixth;
                    kotlin.jvm.functions.Function1 secondCallback = (kotlin.jvm.functions.Function1) this.seventh;
                    MutableState state = (MutableState) this.eighth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    MultiViewScreenKt.multiViewScreen(channel, channels, schedules, selectedId, content, firstCallback,
                            secondCallback, state, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Passes the seven remaining slots through uncast, so their types depend on
                    // the wrapped lambda. It returns the helper's result rather than Unit.
                    ComposableLambdaImpl lambda = (ComposableLambdaImpl) this.first;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return ComposableLambdaImpl.t(lambda, this.second, this.third, this.fourth, fifth, this.sixth,
                            this.seventh, this.eighth, changedFlags, composer, changed);
                }
            default:
                {
                    // events sits in second and days in first, yet sportsSchedule takes events
                    // first.
                    List events = (List) this.second;
                    List days = (List) this.first;
                    Set selected = (Set) this.third;
                    DayFilter dayFilter = (DayFilter) this.fourth;
                    kotlin.jvm.functions.Function1 firstCallback = (kotlin.jvm.functions.Function1) this.sixth;
                    kotlin.jvm.functions.Function1 secondCallback = (kotlin.jvm.functions.Function1) this.seventh;
                    // The fifth slot is passed in the seventh argument position, after the sixth
                    // and seventh slots.
                    kotlin.jvm.functions.Function1 thirdCallback = (kotlin.jvm.functions.Function1) fifth;
                    kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) this.eighth;
                    Composer composer = (Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    SportsScheduleContentKt.sportsSchedule(events, days, selected, dayFilter, firstCallback, secondCallback,
                            thirdCallback, action, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Fixes variant 2 and writes each parameter to the slot the default case reads. Its parameter
     * order therefore equals the sportsSchedule call order, with events first and the action last.
     */
    public PlayerChannelPanelsLambda_ChannelComposeLambda(List second, List first, Set third, DayFilter fourth,
            kotlin.jvm.functions.Function1 sixth, kotlin.jvm.functions.Function1 seventh, kotlin.jvm.functions.Function1 fifth, kotlin.jvm.functions.Function0 eighth, int changedFlags) {
        variant = 2;
        this.second = second;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.fifth = fifth;
        this.eighth = eighth;
        this.changedFlags = changedFlags;
    }
}
