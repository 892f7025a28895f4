/*
 * When invoked, sets a visibility state to true, sets a tab state, and sets a screen state to
 * CONTENT. An index of 0 selects SPORTS as the tab; any other index selects HOME.
 */
package app.solvitix;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SportsTabAction implements Function0 {
    public final int index;
    public final MutableState feature;
    public final MutableState navItem;
    public final MutableState contentState;

    /**
     * index comes first here. visibleState is stored as feature and tabState as navItem, so the
     * field names differ from the parameter names.
     */
    public SportsTabAction(int index, MutableState visibleState, MutableState tabState, MutableState contentState) {
        this.index = index;
        this.feature = visibleState;
        this.navItem = tabState;
        this.contentState = contentState;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                this.feature.setValue(Boolean.TRUE);
                // This is the only write that differs between branches: for index 0 the tab
                // becomes SPORTS, while for 1 or any other value the default branch sets HOME.
                this.navItem.setValue(ContentTab.SPORTS);
                this.contentState.setValue(ScreenState.CONTENT);
                break;
            default:
                this.feature.setValue(Boolean.TRUE);
                this.navItem.setValue(ContentTab.HOME);
                this.contentState.setValue(ScreenState.CONTENT);
                break;
        }
        return Unit.INSTANCE;
    }

}
