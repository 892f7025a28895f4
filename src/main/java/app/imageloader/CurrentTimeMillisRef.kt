/*
 * Singleton () -> Long clock that reads System.currentTimeMillis on every call.
 */
package app.imageloader

object CurrentTimeMillisRef : () -> Long {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
