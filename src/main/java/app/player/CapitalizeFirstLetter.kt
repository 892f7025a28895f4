package app.player

import java.util.Locale

/**
 * Returns only the first character upper-cased, not the whole string; an empty string throws.
 */
private class CapitalizeFirstLetter : (String) -> String {
    override fun invoke(value: String): String {
        return value[0].toString().uppercase(Locale.ROOT)
    }
}
