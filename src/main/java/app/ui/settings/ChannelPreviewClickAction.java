/*
 * Click action for channel preview. It picks one of four outcomes from flags captured at
 * construction: turn preview off, ask for an upgrade, mark the no-channels case in previewState,
 * or turn preview on.
 */
package app.ui.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ChannelPreviewClickAction implements Function0 {
    public final boolean previewEnabled;
    public final Function1 onEnabled;
    public final boolean isUpgraded;
    public final Function1 onUpgradeRequired;
    public final boolean hasChannels;
    public final MutableState previewState;

    public ChannelPreviewClickAction(boolean previewEnabled, Function1 onEnabled, boolean isUpgraded, Function1 onUpgradeRequired, boolean hasChannels, MutableState previewState) {
        this.previewEnabled = previewEnabled;
        this.onEnabled = onEnabled;
        this.isUpgraded = isUpgraded;
        this.onUpgradeRequired = onUpgradeRequired;
        this.hasChannels = hasChannels;
        this.previewState = previewState;
    }

    @Override
    public final Object invoke() {
        // Order matters here. An enabled preview is always switched off, whatever the other flags
        // are. The upgrade and channel checks only run when preview is off. Example:
        // previewEnabled=false, isUpgraded=true, hasChannels=false sets previewState to true and
        // never calls onEnabled.
        if (this.previewEnabled) {
            this.onEnabled.invoke(Boolean.FALSE);
        } else if (!this.isUpgraded) {
            this.onUpgradeRequired.invoke("Upgrade to use channel preview");
        } else if (!this.hasChannels) {
            this.previewState.setValue(Boolean.TRUE);
        } else {
            this.onEnabled.invoke(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
