/*
 * Passes a string to callback when invoked. Kind 7 toggles a time format: "12h" gives "24h", and
 * any other value, including "24h", gives "12h". Every other kind passes argument unchanged.
 */
package app.ui.profile

internal class StringArgAction(
    private val kind: Int,
    private val argument: String,
    private val callback: Function1<Any?, Any?>
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            7 -> {
                val newFormat = if (argument == "12h") "24h" else "12h"
                callback.invoke(newFormat)
            }
            else -> {
                callback.invoke(argument)
            }
        }
        return Unit
    }
}
