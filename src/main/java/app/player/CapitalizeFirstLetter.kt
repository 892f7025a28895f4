package app.player

import java.util.Locale

/**
 * Returns the string with its first character upper-cased; an empty string throws.
 */
private class CapitalizeFirstLetter : (String) -> String {
    override fun invoke(value: String): String {
        return value[0].toString().uppercase(Locale.ROOT) + value.substring(1)
    }
}
