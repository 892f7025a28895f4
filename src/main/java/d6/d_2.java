/*
 * Declares one boolean check on a descriptor and a member.
 */
package d6;

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.x;

public interface d_2 {
    boolean c(b6.e_2 descriptor, x member);
}
