/*
 * Compares two values by a lower-cased name that depends on kind. Kinds 0 to 3 use a Channel's
 * name, and every other kind uses a map entry's String key. The descending kinds only swap which
 * argument is read first.
 */
package app.solvitix

/**
 * Orders channels (kinds 0-3) or string-keyed map entries (kind 4 and above) by their
 * lower-cased name. Kinds 2, 3 and everything above 4 sort in descending order.
 */
class ChannelNameComparator(kind: Int) : java.util.Comparator<Any?> {
    val kind: Int = kind

    override fun compare(a: Any?, b: Any?): Int {
        when (kind) {
            0 -> {
                // Lower-casing with Locale.ROOT gives the same order on every device locale, and
                // "News" and "news" compare as equal (0).
                val name = (a as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                val name2 = (b as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                // compareValues on two non-null strings is String.compareTo, so after lower-casing
                // the order follows UTF-16 code units.
                return kotlin.comparisons.compareValues(name, name2)
            }
            1 -> {
                val name = (a as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                val name2 = (b as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                return kotlin.comparisons.compareValues(name, name2)
            }
            2 -> {
                // Reading b before a reverses the order. With a = "abc" and b = "xyz" the call is
                // compareValues("xyz", "abc"), which is positive, so "abc" sorts after "xyz".
                val name = (b as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                val name2 = (a as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                return kotlin.comparisons.compareValues(name, name2)
            }
            3 -> {
                val name = (b as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                val name2 = (a as com.almenix.tv.data.models.Channel).name.lowercase(java.util.Locale.ROOT)
                return kotlin.comparisons.compareValues(name, name2)
            }
            4 -> {
                // Each argument must be a Map.Entry whose key is a non-null String, otherwise the
                // casts throw ClassCastException.
                val str = (a as java.util.Map.Entry<*, *>).key as String
                val name = str.lowercase(java.util.Locale.ROOT)
                val str2 = ((b as java.util.Map.Entry<*, *>).key as String).lowercase(java.util.Locale.ROOT)
                return kotlin.comparisons.compareValues(name, str2)
            }
            else -> {
                // Every kind not matched above lands here, including negative kinds, and the
                // result is descending by key.
                val str = (b as java.util.Map.Entry<*, *>).key as String
                val name = str.lowercase(java.util.Locale.ROOT)
                val str2 = ((a as java.util.Map.Entry<*, *>).key as String).lowercase(java.util.Locale.ROOT)
                return kotlin.comparisons.compareValues(name, str2)
            }
        }
    }

}
