/*
 * Narrows Mapper with the same two type parameters and adds no members.
 */
package app.common

interface ValueMapper<T, V> : Mapper<T, V>
