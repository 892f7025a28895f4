/*
 * Declares a runnable dispatcher and a factory building one; DEFAULT holds a DefaultFactory.
 */
package app.events

import coil.request.l_2

interface Dispatcher {

    fun run()

    fun interface Factory {
        fun create(handler: EventHandler, data: l_2): Dispatcher

        companion object {
            @JvmField
            val DEFAULT = DefaultFactory()
        }
    }
}
