/*
 * Generic marker interface with no members; implementing it adds no behavior.
 */
package app.callbacks;

public interface TypedMarker2<T> {
}
