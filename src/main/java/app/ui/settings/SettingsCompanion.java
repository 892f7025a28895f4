/*
 * Empty final class with no fields or methods, so it holds no state and offers nothing to call.
 */
package app.ui.settings;

public final class SettingsCompanion {
}
