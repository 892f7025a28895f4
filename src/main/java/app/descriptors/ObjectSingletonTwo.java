/*
 * Exposes one shared instance through INSTANCE of an IntRanges subclass that adds no fields.
 */
package app.descriptors;

import ranges.IntRanges;

public final class ObjectSingletonTwo extends IntRanges {
    public static final ObjectSingletonTwo INSTANCE = new ObjectSingletonTwo();
}
