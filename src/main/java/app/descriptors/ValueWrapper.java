/*
 * Holds a kind code, a value and a fall-through flag, which are read here only when toString
 * builds its text.
 */
package app.descriptors;

public final class ValueWrapper {
    public final int kind;
    public final Object value;
    public final boolean fallThrough;

    public ValueWrapper(int kind, Object value, boolean fallThrough) {
        this.kind = kind;
        this.value = value;
        this.fallThrough = fallThrough;
    }

    @Override
    public String toString() {
        // Only kind 1 gets custom text: FALL_THROUGH when the flag is set, otherwise the value
        // through String.valueOf, which prints a null value as "null"; every other kind uses
        // Object's class-name-and-hash form.
        switch (this.kind) {
            case 1:
                return this.fallThrough ? "FALL_THROUGH" : String.valueOf(this.value);
            default:
                return super.toString();
        }
    }
}
