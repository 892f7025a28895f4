/*
 * Lets a frame report its calling frame and stack trace element.
 */
package app.continuation

interface StackFrame {
    public fun getCallerFrame(): StackFrame?
    public fun getStackTraceElement(): StackTraceElement?
}
