/*
 * Declares a member-less generic interface that ValueMapper extends.
 */
package app.common

interface Mapper<T, V>
