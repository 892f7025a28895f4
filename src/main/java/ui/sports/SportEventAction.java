package ui.sports;

import com.almenix.tv.data.models.SportEvent;

public final class SportEventAction implements functions.NodeFactory {
  public final functions.KeyEventHandler callback;
  public final SportEvent event;
  public final int kind;

  public SportEventAction(functions.KeyEventHandler callback, SportEvent event, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.event = event;
  }

  @Override
  public final Object invoke() {
    // The kind value selects whether the callback receives the event's id (kinds 0 and 2) or the
    // event itself. Any other kind passes the event.
    switch (kind) {
      case 0:
        String eventId = event.getId();
        callback.invoke(eventId);

        return common.Unit.INSTANCE;

      case 1:
        SportEvent clickedEvent = event;
        callback.invoke(clickedEvent);

        return common.Unit.INSTANCE;

      case 2:
        String eventClickId = event.getId();
        callback.invoke(eventClickId);

        return common.Unit.INSTANCE;

      case 3:
        SportEvent liveEvent = event;
        callback.invoke(liveEvent);

        return common.Unit.INSTANCE;

      case 4:
        SportEvent scheduledEvent = event;
        callback.invoke(scheduledEvent);

        return common.Unit.INSTANCE;

      default:
        SportEvent completedEvent = event;
        callback.invoke(completedEvent);

        return common.Unit.INSTANCE;
    }
  }
}
