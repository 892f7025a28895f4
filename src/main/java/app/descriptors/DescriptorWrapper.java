/*
 * Pairs an IntRanges subclass with one ClassDescriptor, held in a public final field set once at
 * construction.
 */
package app.descriptors;

import classes.ClassDescriptor;
import ranges.IntRanges;

public final class DescriptorWrapper extends IntRanges {
    public final ClassDescriptor descriptor;

    public DescriptorWrapper(ClassDescriptor classDescriptor) {
        this.descriptor = classDescriptor;
    }
}
