package app.player;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

/**
 * Keeps resolvePortalUrl's suspended state, and its locals in the public fields, between
 * resumptions.
 */
public final class PortalUrlContinuation extends a5.c_2 {
    public Channel channel;
    public final PlayerViewModel model;
    public Object result;
    public int state;
    public PlayerViewModel portalViewModel;

    public PortalUrlContinuation(PlayerViewModel playerViewModel, y4.d_2 continuation) {
        super(continuation);
        this.model = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The result must be stored before re-entering so that the resumed call can read it.
        this.result = obj;
        // Flag the state so resolvePortalUrl resumes instead of starting over.
        this.state |= Integer.MIN_VALUE;
        return this.model.resolvePortalUrl(null, this);
    }
}
