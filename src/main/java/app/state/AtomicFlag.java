package app.state;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Atomic flag utility wrapping an {@link AtomicBoolean}.
 */
public final class AtomicFlag {

    /**
     * The underlying atomic boolean flag.
     */
    public final AtomicBoolean flag;

    /**
     * Starts cleared; use the other constructor to begin with the flag set.
     */
    public AtomicFlag() {
        this.flag = new AtomicBoolean(false);
    }

    /**
     * Constructs a new AtomicFlag with a given value.
     *
     * @param initialValue the initial value for the flag
     */
    public AtomicFlag(final boolean initialValue) {
        // The flag field is public and final, so callers read and change the value through it
        // directly.
        this.flag = new AtomicBoolean(initialValue);
    }

}
