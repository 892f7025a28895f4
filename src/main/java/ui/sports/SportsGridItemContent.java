/*
 * Renders one item of a lazy list or grid, choosing by kind what the item is and which card draws
 * it. Kinds 0 and 1 draw SportEvent cards, kind 2 draws Channel poster cards in a grid, and kind 3
 * and any other kind draw ContinueWatchingEntry cards. Each case computes Compose's changed flags
 * and skips when nothing changed. Otherwise it remembers a click action keyed on its inputs and
 * gives focusRequester only to the item at index 0.
 */
package ui.sports;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;

import app.backtotop.TvComponentsKt;
import app.home.ContinueWatchingEntry;
import app.home.HomeComponents;
import callbacks.ItemAction;
import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.SportEvent;
import ui.overlay.ChannelClickAction;

import java.util.List;
import kotlin.Unit;

public final class SportsGridItemContent implements functions.ComposableContent {
  /**
   * Read by position. The index Compose passes must be valid for this list, and its elements must
   * be the type the kind expects, or the casts below fail.
   */
  public final List items;
  /**
   * Kinds 0 to 3 cast this to a Function1 click callback, and the default kind casts it to
   * MutableState, so that kind must be built with the first constructor.
   */
  public final Object capturedValue;
  public final FocusRequester focusRequester;
  /**
   * Selects the branch in invoke and stays fixed for the instance's lifetime.
   */
  public final int kind;

  public SportsGridItemContent(List items, FocusRequester focusRequester, Object capturedValue, int kind) {
    this.kind = kind;
    this.items = items;
    this.focusRequester = focusRequester;
    this.capturedValue = capturedValue;
  }

  /**
   * Stores the callback in capturedValue, so instances from this constructor suit kinds 0 to 3
   * only.
   */
  public SportsGridItemContent(List items, kotlin.jvm.functions.Function1 onItemClick, FocusRequester focusRequester, int kind) {
    this.kind = kind;
    this.items = items;
    this.capturedValue = onItemClick;
    this.focusRequester = focusRequester;
  }

  @Override
  public final Object invoke(Object itemScope, Object index, Object composer, Object changed) {
    switch (kind) {
      case 0: {
        LazyItemScope scope = (LazyItemScope) itemScope;
        int itemIndex = ((Number) index).intValue();
        Composer itemComposer = (Composer) composer;
        int dirty = ((Number) changed).intValue();
        kotlin.jvm.functions.Function1 onItemClick = (kotlin.jvm.functions.Function1) capturedValue;

        int flags = dirty;
        // The bits masked by 6 describe the scope argument. When the caller left them 0, the
        // composer compares the scope with its last value and sets 4 if it differs or 2 if it is
        // the same.
        if ((dirty & 6) == 0) {
          flags |= itemComposer.changed(scope) ? 4 : 2;
        }

        // The bits masked by 48 do the same for the index, with 32 meaning different and 16
        // meaning same.
        if ((dirty & 48) == 0) {
          flags |= itemComposer.changed(itemIndex) ? 32 : 16;
        }

        // The body is skipped only when flags & 147 equals 146, that is, both "same" bits and bit
        // 128 are set and the force bit is clear. For example, dirty 128 with an unchanged scope
        // and index gives 146 and skips, while dirty 0 gives 18 and runs.
        if (itemComposer.shouldExecute((flags & 147) != 146, flags & 1)) {
          if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(2039820996, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
          SportEvent event = (SportEvent) items.get(itemIndex);

          // Every startReplaceGroup must be matched by an endReplaceGroup on the same path. The
          // outer group spans the whole card, and the inner group spans only the remembered
          // action.
          itemComposer.startReplaceGroup(962470269);

          itemComposer.startReplaceGroup(-2047158878);
          // The action is rebuilt when the callback or the event instance changes, or on first
          // composition when nothing is remembered yet. Otherwise the stored action is reused, so
          // the card keeps a stable lambda.
          boolean invalid = itemComposer.changed(onItemClick) | itemComposer.changedInstance(event);
          Object remembered = itemComposer.rememberedValue();

          if (invalid || remembered == Composer.Companion_2.getEmpty()) {
            remembered = new SportEventAction(onItemClick, event, 4);
            itemComposer.updateRememberedValue(remembered);
          }
          kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) remembered;
          itemComposer.endReplaceGroup();

          // Only the first card receives focusRequester, and every other card gets null.
          SportsEventCard.EventCardCompact(
              event, false, null, action, itemIndex == 0 ? focusRequester : null, itemComposer, 0, 6);

          itemComposer.endReplaceGroup();
          if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
          }
        } else {
          // When the body is skipped, skipToGroupEnd keeps the previous output for this item.
          itemComposer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
      }

      case 1: {
        LazyItemScope scope = (LazyItemScope) itemScope;
        int itemIndex = ((Number) index).intValue();
        Composer itemComposer = (Composer) composer;
        int dirty = ((Number) changed).intValue();
        kotlin.jvm.functions.Function1 onItemClick = (kotlin.jvm.functions.Function1) capturedValue;

        int flags = dirty;
        if ((dirty & 6) == 0) {
          flags |= itemComposer.changed(scope) ? 4 : 2;
        }

        if ((dirty & 48) == 0) {
          flags |= itemComposer.changed(itemIndex) ? 32 : 16;
        }

        if (itemComposer.shouldExecute((flags & 147) != 146, flags & 1)) {
          if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(2039820996, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
          SportEvent event = (SportEvent) items.get(itemIndex);

          itemComposer.startReplaceGroup(963839229);

          itemComposer.startReplaceGroup(-2047117150);
          boolean invalid = itemComposer.changed(onItemClick) | itemComposer.changedInstance(event);
          Object remembered = itemComposer.rememberedValue();

          if (invalid || remembered == Composer.Companion_2.getEmpty()) {
            // Same as kind 0 apart from its group keys and an action of kind 5, which
            // SportEventAction's default branch turns into a call with the event object.
            remembered = new SportEventAction(onItemClick, event, 5);
            itemComposer.updateRememberedValue(remembered);
          }
          kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) remembered;
          itemComposer.endReplaceGroup();

          SportsEventCard.EventCardCompact(
              event, false, null, action, itemIndex == 0 ? focusRequester : null, itemComposer, 0, 6);

          itemComposer.endReplaceGroup();
          if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
          }
        } else {
          itemComposer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
      }

      case 2: {
        LazyGridItemScope scope = (LazyGridItemScope) itemScope;
        int itemIndex = ((Number) index).intValue();
        Composer itemComposer = (Composer) composer;
        int dirty = ((Number) changed).intValue();
        kotlin.jvm.functions.Function1 onItemClick = (kotlin.jvm.functions.Function1) capturedValue;

        int flags = dirty;
        if ((dirty & 6) == 0) {
          flags |= itemComposer.changed(scope) ? 4 : 2;
        }

        if ((dirty & 48) == 0) {
          flags |= itemComposer.changed(itemIndex) ? 32 : 16;
        }

        if (itemComposer.shouldExecute((flags & 147) != 146, flags & 1)) {
          if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(-1942245546, flags, -1, "androidx.compose.foundation.lazy.grid.itemsIndexed.<anonymous> (LazyGridDsl.kt:576)");
          // Grid variant: the item is a Channel and the scope is a LazyGridItemScope. The
          // requester is picked before the remember block, but it follows the same index-0 rule as
          // the list cases.
          Channel channel = (Channel) items.get(itemIndex);

          itemComposer.startReplaceGroup(906370488);
          FocusRequester requester = itemIndex == 0 ? focusRequester : null;

          itemComposer.startReplaceGroup(1553265262);
          boolean invalid = itemComposer.changed(onItemClick) | itemComposer.changedInstance(channel);
          Object remembered = itemComposer.rememberedValue();

          if (invalid || remembered == Composer.Companion_2.getEmpty()) {
            // The remembered ChannelClickAction of kind 0 is keyed on the callback and the channel
            // instance.
            remembered = new ChannelClickAction(onItemClick, channel, 0);
            itemComposer.updateRememberedValue(remembered);
          }
          kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) remembered;
          itemComposer.endReplaceGroup();

          TvComponentsKt.PosterCard(
              channel, null, null, false, requester, false, action, itemComposer, 0, 94);

          itemComposer.endReplaceGroup();
          if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
          }
        } else {
          itemComposer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
      }

      case 3: {
        LazyItemScope scope = (LazyItemScope) itemScope;
        int itemIndex = ((Number) index).intValue();
        Composer itemComposer = (Composer) composer;
        int dirty = ((Number) changed).intValue();
        kotlin.jvm.functions.Function1 onItemClick = (kotlin.jvm.functions.Function1) capturedValue;

        int flags = dirty;
        if ((dirty & 6) == 0) {
          flags |= itemComposer.changed(scope) ? 4 : 2;
        }

        if ((dirty & 48) == 0) {
          flags |= itemComposer.changed(itemIndex) ? 32 : 16;
        }

        if (itemComposer.shouldExecute((flags & 147) != 146, flags & 1)) {
          if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(2039820996, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
          ContinueWatchingEntry continueItem = (ContinueWatchingEntry) items.get(itemIndex);

          itemComposer.startReplaceGroup(817762306);

          itemComposer.startReplaceGroup(-112165059);
          boolean invalid = itemComposer.changed(onItemClick) | itemComposer.changedInstance(continueItem);
          Object remembered = itemComposer.rememberedValue();

          if (invalid || remembered == Composer.Companion_2.getEmpty()) {
            // Kind 3 remembers an ItemAction of kind 5 that holds the callback and the entry.
            remembered = new ItemAction(5, onItemClick, false, continueItem);
            itemComposer.updateRememberedValue(remembered);
          }
          kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0) remembered;
          itemComposer.endReplaceGroup();

          HomeComponents.ContinueWatchingCard(
              continueItem, action, itemIndex == 0 ? focusRequester : null, itemComposer, 0);

          itemComposer.endReplaceGroup();
          if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
          }
        } else {
          itemComposer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
      }

      default: {
        LazyItemScope scope = (LazyItemScope) itemScope;
        int itemIndex = ((Number) index).intValue();
        Composer itemComposer = (Composer) composer;
        int dirty = ((Number) changed).intValue();

        int flags = dirty;
        if ((dirty & 6) == 0) {
          flags |= itemComposer.changed(scope) ? 4 : 2;
        }

        if ((dirty & 48) == 0) {
          flags |= itemComposer.changed(itemIndex) ? 32 : 16;
        }

        if (itemComposer.shouldExecute((flags & 147) != 146, flags & 1)) {
          if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventStart(2039820996, flags, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
          ContinueWatchingEntry featuredItem = (ContinueWatchingEntry) items.get(itemIndex);

          itemComposer.startReplaceGroup(-1556883913);
          itemComposer.startReplaceGroup(1889444154);
          // Only the entry is compared here, not capturedValue, so the remembered action is
          // rebuilt only when the entry instance changes.
          boolean changedForAction = itemComposer.changedInstance(featuredItem);
          Object remembered = itemComposer.rememberedValue();
          if (changedForAction || remembered == Composer.Companion_2.getEmpty()) {
            // The action gets kind 6, the entry, and the MutableState taken from capturedValue.
            remembered = new ItemAction(6, featuredItem, false, (MutableState) capturedValue);
            itemComposer.updateRememberedValue(remembered);
          }
          kotlin.jvm.functions.Function0 featuredAction = (kotlin.jvm.functions.Function0) remembered;
          itemComposer.endReplaceGroup();

          HomeComponents.ContinueWatchingCard(
              featuredItem, featuredAction, itemIndex == 0 ? focusRequester : null, itemComposer, 0);
          itemComposer.endReplaceGroup();
          if (ComposerKt.isTraceInProgress())
            ComposerKt.traceEventEnd();
        } else {
          itemComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
