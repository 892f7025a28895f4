/*
 * Holds one shared Defaults instance and a static session value, both created when the class is
 * loaded.
 */
package app.config;

public final class Defaults {

  public static final Defaults INSTANCE = new Defaults();

  public static final android.support.v4.media.o_2 defaultSession = new android.support.v4.media.o_2(kotlin.collections.c0.e);
}
