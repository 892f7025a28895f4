package app.model;

/**
 * An {@link IndexedKind} created with the index 0.
 */
public final class ZeroIndexed extends IndexedKind {
    /**
     * Shared {@link ZeroIndexed} instance.
     */
    public static final ZeroIndexed ZERO = new ZeroIndexed(0);

    /**
     * The index is passed on as given, so only ZERO is sure to hold 0.
     */
    public ZeroIndexed(final int index) {
        super(index);
    }
}
