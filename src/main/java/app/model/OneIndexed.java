package app.model;

/**
 * An {@link IndexedKind} created with the index 1.
 */
public final class OneIndexed extends IndexedKind {

    /**
     * Shared {@link OneIndexed} instance.
     */
    public static final OneIndexed ONE = new OneIndexed(1);

    /**
     * Constructs a new OneIndexed.
     *
     * @param value The value to be wrapped
     */
    public OneIndexed(final int value) {
        // The value is passed on unchanged; only ONE is sure to hold 1.
        super(value);
    }
}
