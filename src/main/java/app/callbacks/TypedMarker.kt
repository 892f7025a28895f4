/*
 * Generic interface over T that declares no members for implementers to supply.
 */
package app.callbacks

interface TypedMarker<T> {
}
