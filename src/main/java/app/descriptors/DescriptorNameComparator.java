/*
 * Orders class descriptors by their fully qualified name strings, handing the string comparison to
 * DescriptorUtilsKt.compareNullable.
 */
package app.descriptors;

import java.util.Comparator;

import classes.ClassDescriptor;
import ui.detail.DescriptorUtilsKt;
import resolve.DescriptorUtils;

public final class DescriptorNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments are cast to ClassDescriptor, so any other object raises
        // ClassCastException; the raw Comparator type lets such calls compile.
        return DescriptorUtilsKt.compareNullable(DescriptorUtils.getFqName((ClassDescriptor) first).asString(), DescriptorUtils.getFqName((ClassDescriptor) second).asString());
    }
}
