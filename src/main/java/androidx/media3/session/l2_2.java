/*
 * Offers a static method that takes a MediaSessionService.Listener and does nothing.
 */
package androidx.media3.session;

public abstract class l2_2 {
    public static void a(MediaSessionService.Listener listener) {}
}
