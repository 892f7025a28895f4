/*
 * Cleans display names by stripping one leading tag and collapsing whitespace; the other helpers
 * all delegate to normalize.
 */
package util

/** Channel and title names as shown on screen. */
object TextNormalizer {
    /** Drops a leading provider or country tag ("UK: ", "|UK| ", "[UK] ") and collapses runs of spaces. */
    fun normalize(name: String): String =
        name.replace(Regex("^\\s*(\\|[^|]*\\||\\[[^\\]]*\\]|[A-Za-z]{2,3}\\s*[:|])\\s*"), "").replace(Regex("\\s+"), " ").trim()
    /**
     * Example: "  |UK|  BBC   One " becomes "BBC One". Only one tag at the very start is removed.
     */
    fun cleanName(name: String) = normalize(name)
    fun clean(name: String) = normalize(name)
}

fun cleanChannelName(name: String) = TextNormalizer.normalize(name)
fun String.toDisplayName() = TextNormalizer.normalize(this)
