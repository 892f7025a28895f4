/*
 * Generic interface with two type parameters and no methods to implement.
 */
package app.cache.base;

public interface Editor<T, V> {

}
