/*
 * Read-only Map.Entry with a fixed key and value, plus next and previous links that let entries be
 * chained both ways; hashCode and toString follow the usual Map.Entry forms.
 */
package app.map;

import androidx.lifecycle.u;
import androidx.lifecycle.w;

import java.util.Map;

public final class MapEntry implements Map.Entry {
    public final Object key;
    /**
     * The links are mutable and left null by the constructor; the code that chains entries sets
     * them.
     */
    public MapEntry next;
    public MapEntry previous;
    public final w value;

    public MapEntry(u key, w value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another MapEntry can compare equal, even if a different Map.Entry has the same key
        // and value; key and value must be non-null because methods are called on them.
        if (obj instanceof MapEntry) {
            MapEntry mapEntry = (MapEntry) obj;
            if (this.key.equals(mapEntry.key) && this.value.equals(mapEntry.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // XOR of the key and value hashes, the Map.Entry form, so entries that are equal hash
        // alike.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
