/*
 * Immutable pair whose equality and hash both come from its two elements, with null allowed in
 * either.
 */
package app.callbacks;

import android.os.Parcelable;

import java.util.Objects;

public final class Pair {
    public final Object first;
    public final Object second;

    /**
     * The second element is typed Parcelable; the first may be any object.
     */
    public Pair(Object obj, Parcelable parcelable) {
        this.first = obj;
        this.second = parcelable;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Only another Pair can be equal; elements compare with Objects.equals, so two null firsts
        // match.
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        if (Objects.equals(pair.first, this.first) && Objects.equals(pair.second, this.second)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object second = this.second;
        if (second != null) {
            i = second.hashCode();
        }
        // XOR of the element hashes, with null counting as 0; two equal elements, such as the same
        // string twice, hash to 0.
        return hashCode ^ i;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
