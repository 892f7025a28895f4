/*
 * Runs a wrapped action as a Function0 and returns Unit, with a null check only for kind 0.
 */
package app.player;

import kotlin.jvm.functions.Function0;

public final class InvokeAction implements Function0 {

    public final int kind;

    public final Function0 action;

    public InvokeAction(int i, Function0 function0) {
        this.kind = i;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        int variant = this.kind;
        switch (variant) {
            // Only kind 0 tolerates a null action by skipping it; other kinds call it directly, so
            // a null action would throw.
            case 0:
                Function0 function0 = this.action;
                if (function0 != null) {
                    function0.invoke();
                }
                return kotlin.Unit.INSTANCE;
            default:
                // every other variant invokes the action directly
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
