/*
 * Calls SportsChannelPickerKt.PickerChannelRow again with the channel, state flags, progress and
 * click callback captured at construction, so Compose can redraw the row with the same arguments.
 * The composer comes from each invoke call.
 */
package ui.sports;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.almenix.tv.data.models.Channel;
import kotlin.Unit;

/** Recomposition callback that redraws a channel row of the sports channel picker. */
public final class ChannelItemContent implements kotlin.jvm.functions.Function2 {
  public final Channel channel;
  public final boolean isSelected;
  public final boolean isFocused;
  public final double progress;
  public final boolean isEnabled;
  public final boolean isLive;
  public final boolean isPlaying;
  public final kotlin.jvm.functions.Function0 onClick;
  public final int changedFlags;

  public ChannelItemContent(
      Channel channel, boolean isSelected, boolean isFocused, boolean isEnabled, boolean isLive, double progress, boolean isPlaying, kotlin.jvm.functions.Function0 onClick, int changedFlags) {
    this.channel = channel;
    this.isSelected = isSelected;
    this.isFocused = isFocused;
    this.isEnabled = isEnabled;
    this.isLive = isLive;
    this.progress = progress;
    this.isPlaying = isPlaying;
    this.onClick = onClick;
    this.changedFlags = changedFlags;
  }

  @Override
  public final Object invoke(Object composerArg, Object changedArg) {
    Composer composer = (Composer) composerArg;
    ((Number) changedArg).intValue();

    // The stored flags get their lowest bit set, which Compose reads as a forced recomposition.
    // updateChangedFlags then adjusts them before they are passed to the row.
    SportsChannelPickerKt.PickerChannelRow(channel, isSelected, isFocused, isEnabled, isLive, progress, isPlaying, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
    return Unit.INSTANCE;
  }

}
