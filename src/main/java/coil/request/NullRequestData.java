/*
 * A singleton marker object, reached through a, whose toString returns its class name.
 */
package coil.request;

public final class NullRequestData {
    public static final NullRequestData a = new NullRequestData();

    @Override
    public final String toString() {
        return "coil.request.NullRequestData";
    }
}
