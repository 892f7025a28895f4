/*
 * Holds the arguments of one TextNormalizer.playerScreen call so Compose can run it again. invoke
 * casts the composer, adjusts the two stored flag words and forwards the channel, view model,
 * ExoPlayer, UI state, timing values and callbacks by position.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.media3.exoplayer.ExoPlayer;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;

import playback.TextNormalizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
public final class PlayerScreenContent implements kotlin.jvm.functions.Function2 {
    public final Channel channel;
    public final PlayerViewModel viewModel;
    public final ExoPlayer player;
    public final PlayerUiState surface;
    public final boolean isFullscreen;
    public final boolean isPlaying;
    public final Function0 onToggle;
    public final Channel nextChannel;
    public final long positionMillis;
    public final long durationMillis;
    public final List entries;
    public final Function0 onSeek;
    public final Function1 onNext;
    public final Function1 onPrevious;
    public final String title;
    public final int flagsA;
    public final int flagsB;

    /**
     * Arguments must follow playerScreen's order. positionMillis and durationMillis are both long,
     * and channel and nextChannel are both Channel, so swapping either pair would compile and
     * still misroute values.
     */
    public PlayerScreenContent(Channel channel, PlayerViewModel viewModel, ExoPlayer player, PlayerUiState surface, boolean isFullscreen, boolean isPlaying, Function0 onToggle, Channel nextChannel, long positionMillis, long durationMillis, List entries, Function0 onSeek, Function1 onNext, Function1 onPrevious, String title, int flagsA, int flagsB) {
        this.channel = channel;
        this.viewModel = viewModel;
        this.player = player;
        this.surface = surface;
        this.isFullscreen = isFullscreen;
        this.isPlaying = isPlaying;
        this.onToggle = onToggle;
        this.nextChannel = nextChannel;
        this.positionMillis = positionMillis;
        this.durationMillis = durationMillis;
        this.entries = entries;
        this.onSeek = onSeek;
        this.onNext = onNext;
        this.onPrevious = onPrevious;
        this.title = title;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // With 15 parameters before the composer, Compose's packing of about ten parameters per
        // flag int gives two words. Only the first gets the lowest force bit, and the second is
        // adjusted without it.
        int changedFlagsA = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        int changedFlagsB = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        TextNormalizer.playerScreen(channel, viewModel, player, surface, isFullscreen, isPlaying, onToggle, nextChannel, positionMillis, durationMillis, entries, onSeek, onNext, onPrevious, title, composer, changedFlagsA, changedFlagsB);
        return Unit.INSTANCE;
    }
}
