/*
 * Empty marker interface; its type parameter D appears in no member, so it only tags implementing
 * types.
 */
package app.typed;

public interface GenericMarkerTwo<D> {
}
