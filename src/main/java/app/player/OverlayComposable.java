/*
 * A restart lambda for one of three player or sports overlay composables, with the variant fixed
 * by the constructor. The shared Object fields hold different types per variant: a BoxScope or
 * SportEvent in subject, a list, channel or callback in content, and a view model, callback or
 * focus requester in target and handler. invoke casts them back by variant and calls the audio
 * panel layer, the next-episode layer or the compact sports event card with the Composer.
 */
package app.player;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import com.almenix.tv.data.models.Channel;
import com.almenix.tv.data.models.SportEvent;
import com.almenix.tv.ui.player.PlayerViewModel;

import java.util.List;

import ui.sports.SportsEventCard;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OverlayComposable implements Function2 {
    public final int variant;
    public final Object subject;
    public final boolean visible;
    public final Object content;
    public final int index;
    public final Object target;
    public final Object handler;
    public final int flags;

    public OverlayComposable(BoxScope boxScope, boolean z, Channel channel, int i, PlayerViewModel playerViewModel, Function1 keyEventHandler, int i2) {
        this.variant = 1;
        this.subject = boxScope;
        this.visible = z;
        this.content = channel;
        this.index = i;
        this.target = playerViewModel;
        this.handler = keyEventHandler;
        this.flags = i2;
    }

    /**
     * Here the key handler goes into handler and the Function0 into target, the reverse of the
     * argument order; variant 0 in invoke reads them back in that arrangement.
     */
    public OverlayComposable(BoxScope boxScope, boolean z, List list, int i, Function1 keyEventHandler, Function0 nodeFactory, int i2) {
        this.variant = 0;
        this.subject = boxScope;
        this.visible = z;
        this.content = list;
        this.index = i;
        this.handler = keyEventHandler;
        this.target = nodeFactory;
        this.flags = i2;
    }

    /**
     * For the sports card, index carries the caller's changed mask and flags carries a second mask
     * that is passed on unchanged; content holds the second callback.
     */
    public OverlayComposable(SportEvent sportEvent, boolean z, Function0 nodeFactory, Function0 nodeFactory2, FocusRequester focusRequester, int i, int i2) {
        this.variant = 2;
        this.subject = sportEvent;
        this.visible = z;
        this.target = nodeFactory;
        this.content = nodeFactory2;
        this.handler = focusRequester;
        this.index = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                BoxScope boxScope = (BoxScope) this.subject;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The lowest bit of flags is set before updateChangedFlags, and the Integer
                // argument is unused.
                PlayerLayersKt.audioPanelLayer(boxScope, this.visible, (List) this.content, this.index, (Function1) this.handler, (Function0) this.target, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                BoxScope boxScope2 = (BoxScope) this.subject;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                PlayerLayersKt.nextEpisodeLayer(boxScope2, this.visible, (Channel) this.content, this.index, (PlayerViewModel) this.target, (Function1) this.handler, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                SportEvent sportEvent = (SportEvent) this.subject;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Only index goes through updateChangedFlags with its lowest bit set; flags is
                // passed as given, as the card's final argument.
                SportsEventCard.EventCardCompact(sportEvent, this.visible, (Function0) this.target, (Function0) this.content, (FocusRequester) this.handler, composer3, RecomposeScopeImplKt.updateChangedFlags(this.index | 1), this.flags);
                return Unit.INSTANCE;
        }
    }
}
