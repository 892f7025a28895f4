/*
 * Empty generic interface with no members.
 */
package com.google.common.util.concurrent;

public interface z_2<V> {}
