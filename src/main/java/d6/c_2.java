/*
 * Declares an id lookup, a name test and a package-wide Collection query.
 */
package d6;

import java.util.Collection;

public interface c_2 {
    b6.e_2 a(a7.b_2 id);

    boolean b(a7.c_2 packageName, a7.f_2 name);

    Collection c(a7.c_2 packageName);
}
