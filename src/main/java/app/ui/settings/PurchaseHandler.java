/*
 * Builds no-argument click callbacks that pass a value to a one-argument handler, with kind
 * choosing what is passed. Kinds 0 to 2 send the negation of the captured boolean. Kinds 3, 4 and
 * any other value send a fixed price id string, and only when the boolean is false.
 */
package app.ui.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PurchaseHandler implements Function0 {
    public final int kind;
    public final Function1 onToggle;
    public final boolean value;

    public PurchaseHandler(Function1 onToggle, boolean value, int $type) {
        this.kind = $type;
        this.onToggle = onToggle;
        this.value = value;
    }

    /**
     * Same fields as the first constructor with the parameters in the opposite order. Both
     * overloads take kind from the last argument, so they differ only in argument order.
     */
    public PurchaseHandler(boolean value, Function1 onToggle, int $type) {
        this.kind = $type;
        this.value = value;
        this.onToggle = onToggle;
    }

    @Override public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Sends the opposite of the captured state: a value of true passes Boolean.FALSE.
                // Since value never changes, repeated invokes keep sending the same Boolean.
                Boolean toggled = Boolean.valueOf(!this.value);
                this.onToggle.invoke(toggled);
                return Unit.INSTANCE;
            }
            case 1: {
                Boolean toggled = Boolean.valueOf(!this.value);
                this.onToggle.invoke(toggled);
                return Unit.INSTANCE;
            }
            case 2: {
                Boolean toggled = Boolean.valueOf(!this.value);
                this.onToggle.invoke(toggled);
                return Unit.INSTANCE;
            }
            case 3: {
                // Passes the price id only while not already selected.
                if (!this.value) {
                    this.onToggle.invoke("price_PLACEHOLDER_1");
                }
                return Unit.INSTANCE;
            }
            case 4: {
                if (!this.value) {
                    this.onToggle.invoke("price_PLACEHOLDER_1");
                }
                return Unit.INSTANCE;
            }
            // Any kind outside 0 to 4 uses the second price id. onToggle must accept a String for
            // kinds 3 and above and a Boolean for kinds 0 to 2.
            default: {
                if (!this.value) {
                    this.onToggle.invoke("price_PLACEHOLDER_2");
                }
                return Unit.INSTANCE;
            }
        }
    }
}
