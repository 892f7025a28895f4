/*
 * Event handler type that adds no members to the interface it extends.
 */
package app.events

import f3.a_2

interface EventHandler : a_2
