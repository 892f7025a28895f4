/*
 * Unchecked exception that AppInitializer uses to wrap class-lookup and initializer failures; the
 * constructors take a kind code, nothing, a message or a cause.
 */
package app.startup;

public final class StartupException extends RuntimeException {
    // Kind 4 carries no message.
    public StartupException(int kind) {
        super(kind != 4 ? "Message was missing required fields.  (Lite runtime could not determine which fields were missing)." : null);
    }

    public StartupException() {
    }

    public StartupException(String message) {
        super(message);
    }

    public StartupException(Throwable cause) {
        super(cause);
    }
}
