/*
 * Click action that passes its captured string to callback. Both caseIndex branches make the same
 * call, so the index has no effect on the result.
 */
package app.ui.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringCallbackAction implements Function0 {
    public final Function1 callback;
    public final int caseIndex;
    public final String value;

    /**
     * caseIndex comes first here, unlike the other actions in this package, where it is the last
     * constructor argument.
     */
    public StringCallbackAction(int caseIndex, String value, Function1 callback) {
        this.caseIndex = caseIndex;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
