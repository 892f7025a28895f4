/*
 * Abstract ConfigElement subclass exposing a DEFAULT_LEVEL constant of 0, assigned in a static
 * initializer.
 */
package app.config;

public abstract class BaseConfig extends ConfigElement {

  public static final int DEFAULT_LEVEL;

  static {
    DEFAULT_LEVEL = 0;
  }
}
