/*
 * Holds the suspended state of PlayerViewModel.resolvePortalUrl between suspension points; when
 * resumed it stores the result and calls that method again with itself as the continuation.
 */
package app.player;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.ui.player.PlayerViewModel;

public final class PortalUrlContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * channel and portalViewModel carry values across suspension, and state holds the resume point
     * plus the sign-bit flag set below.
     */
    public Channel channel;
    public final PlayerViewModel model;
    public Object result;
    public int state;
    public PlayerViewModel portalViewModel;

    public PortalUrlContinuation(PlayerViewModel playerViewModel, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.model = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the state so resolvePortalUrl resumes instead of starting over.
        this.state |= Integer.MIN_VALUE;
        // The first argument is null on this path, so on resume the method has to work from the
        // values saved in this object.
        return this.model.resolvePortalUrl(null, this);
    }
}
