/*
 * Generic interface over types T and R that declares no members.
 */
package app.callbacks

interface ValueMapper<T, R> {
}
