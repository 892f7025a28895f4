/*
 * Declares one method that maps an id and an e0_2 type to an e0_2.
 */
package d6;

import q7.e0_2;

public interface f_2 {
    e0_2 b(a7.b_2 id, e0_2 type);
}
