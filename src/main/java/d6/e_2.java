/*
 * Holds one shared a7.c_2 constant made from kotlin.internal.PlatformDependent.
 */
package d6;

public abstract class e_2 {
    public static final a7.c_2 a = new a7.c_2("kotlin.internal.PlatformDependent");
}
