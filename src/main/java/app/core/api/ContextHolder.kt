/*
 * Marker interface that only extends GroupCheckRowScopeUpdate and declares no members.
 */
package app.core.api

interface ContextHolder : GroupCheckRowScopeUpdate
