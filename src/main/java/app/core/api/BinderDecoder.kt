/*
 * Joins Binder and Decoder, whose identical getKey signatures merge into one key.
 */
package app.core.api

interface BinderDecoder<T> : Binder<T>, Decoder<T>
