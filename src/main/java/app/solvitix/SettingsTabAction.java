/*
 * Switches the screen to the settings tab when invoked by writing four shared states: visible
 * becomes true, the tab SETTINGS, the screen state CONTENT, and ready true. index selects a switch
 * branch, but both branches make the same four writes in the same order.
 */
package app.solvitix;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsTabAction implements Function0 {
    public final int index;
    public final MutableState isVisible;
    public final MutableState screen;
    public final MutableState contentState;
    public final MutableState isReady;

    /**
     * Parameters arrive in the order visible, screen, content, ready, with index last. They are
     * stored as isVisible, screen, contentState and isReady.
     */
    public SettingsTabAction(MutableState visibleState, MutableState screenState, MutableState contentState, MutableState readyState, int index) {
        this.index = index;
        this.isVisible = visibleState;
        this.screen = screenState;
        this.contentState = contentState;
        this.isReady = readyState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.isVisible.setValue(Boolean.TRUE);
                this.screen.setValue(ContentTab.SETTINGS);
                this.contentState.setValue(ScreenState.CONTENT);
                // isReady is set last, after the tab and the content state are already in place.
                this.isReady.setValue(Boolean.TRUE);
                break;
            default:
                this.isVisible.setValue(Boolean.TRUE);
                this.screen.setValue(ContentTab.SETTINGS);
                this.contentState.setValue(ScreenState.CONTENT);
                this.isReady.setValue(Boolean.TRUE);
                break;
        }
        return Unit.INSTANCE;
    }
}
