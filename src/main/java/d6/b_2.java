/*
 * Declares four lookups, each returning a Collection for a descriptor.
 */
package d6;

import java.util.Collection;

public interface b_2 {
    Collection a(b6.e_2 descriptor);

    Collection d(b6.e_2 descriptor);

    Collection e(a7.f_2 name, b6.e_2 descriptor);

    Collection f(b6.e_2 descriptor);
}
