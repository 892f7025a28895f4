/*
 * Declares a generic interface with two type parameters and no members.
 */
package app.common

interface Convertible<T, D>
