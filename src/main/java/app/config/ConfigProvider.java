/*
 * Generic interface whose only member is a DEFAULT constant pointing at the shared Defaults
 * instance.
 */
package app.config;

public interface ConfigProvider<T> {

  Defaults DEFAULT = Defaults.INSTANCE;
}
