package app.input;

import android.content.Context;
import android.os.LocaleList;
import android.view.PointerIcon;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

/**
 * IME Locale and Pointer Icon Utilities.
 * <p>
 * Provides static methods for working with {@link LocaleList},
 * {@link EditorInfo} locale hints, and {@link PointerIcon} system icons.
 * </p>
 */
public abstract class ImeLocaleUtils {

    /**
     * Wraps the given locales in a {@link LocaleList}.
     *
     * @param locales the locales
     * @return the corresponding LocaleList
     */
    public static LocaleList toLocaleList(final Locale[] locales) {
        // The array is handed to the constructor directly; a null element or a duplicate locale
        // makes the constructor throw, and an empty array gives an empty list.
        return new LocaleList(locales);
    }

    /**
     * Returns the default pointer icon for mouse cursors.
     *
     * @param context the context
     * @return the system's default pointer icon
     */
    public static PointerIcon systemPointerIcon(final Context context) {
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_DEFAULT);
    }

    /**
     * Returns the first locale of a list.
     *
     * @param localeList the list of locales
     * @return the first locale in the list
     */
    public static Locale firstLocale(final LocaleList localeList) {
        // Throws IndexOutOfBoundsException when the list is empty, so callers must check the size
        // first.
        return localeList.get(0);
    }

    /**
     * Does nothing.
     */
    public static void noOp() {
    }

    /**
     * Clears the hint locales in the EditorInfo.
     *
     * @param editorInfo the editor info
     */
    public static void clearHintLocales(final EditorInfo editorInfo) {
        // Null means the editor gives the IME no locale hint, which is not the same as an empty
        // list.
        editorInfo.hintLocales = null;
    }

    /**
     * Sets the hint locales in the EditorInfo.
     *
     * @param editorInfo the editor info
     * @param localeList the locale list to set
     */
    public static void setHintLocales(final EditorInfo editorInfo, final LocaleList localeList) {
        editorInfo.hintLocales = localeList;
    }
}
