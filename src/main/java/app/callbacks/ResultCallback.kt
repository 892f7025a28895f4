/*
 * Generic callback whose only method, accept, receives a nullable value of any type.
 */
package app.callbacks

interface ResultCallback<T> {
    fun accept(result: Any?)
}
