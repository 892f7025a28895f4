/*
 * Open IllegalArgumentException subtype built from a message, a message plus an Int, or a message
 * and cause.
 */
package app.core.api

open class IllegalRequestException : IllegalArgumentException {
    constructor(msg: String) : super(msg)

    constructor(message: String?, marker: Int) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
