/*
 * Click action that hands a SportEvent to a one-argument callback. The kind decides whether the
 * callback receives the event's id or the event itself.
 */
package ui.sports;

import com.almenix.tv.data.models.SportEvent;

public final class SportEventAction implements kotlin.jvm.functions.Function0 {
  public final kotlin.jvm.functions.Function1 callback;
  public final SportEvent event;
  public final int kind;

  public SportEventAction(kotlin.jvm.functions.Function1 callback, SportEvent event, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.event = event;
  }

  @Override
  public final Object invoke() {
    // Kinds 0 and 2 pass event.getId(), while kinds 1, 3, 4 and every other value pass the event
    // object, so the callback must accept the type its kind sends. SportsGridItemContent builds
    // kinds 4 and 5, and both pass the event.
    switch (kind) {
      case 0:
        String eventId = event.getId();
        callback.invoke(eventId);

        return kotlin.Unit.INSTANCE;

      case 1:
        SportEvent clickedEvent = event;
        callback.invoke(clickedEvent);

        return kotlin.Unit.INSTANCE;

      case 2:
        String eventClickId = event.getId();
        callback.invoke(eventClickId);

        return kotlin.Unit.INSTANCE;

      case 3:
        SportEvent liveEvent = event;
        callback.invoke(liveEvent);

        return kotlin.Unit.INSTANCE;

      case 4:
        SportEvent scheduledEvent = event;
        callback.invoke(scheduledEvent);

        return kotlin.Unit.INSTANCE;

      default:
        SportEvent completedEvent = event;
        callback.invoke(completedEvent);

        return kotlin.Unit.INSTANCE;
    }
  }
}
