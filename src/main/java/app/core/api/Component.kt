/*
 * Marker interface that adds nothing beyond what GroupCheckRowScopeUpdate declares.
 */
package app.core.api

interface Component : GroupCheckRowScopeUpdate
