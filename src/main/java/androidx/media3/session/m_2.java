/*
 * Runnable holding a MediaControllerHolder and a MediaController; running it passes both to
 * MediaController.Builder.a for kind 0 or to MediaControllerHolder.i for any other kind.
 */
package androidx.media3.session;

public final class m_2 implements Runnable {
    // Selects which captured call run performs.
    public final int e;
    public final MediaControllerHolder f;
    public final MediaController g;

    public m_2(MediaControllerHolder holder, MediaController controller, int kind) {
        e = kind;
        f = holder;
        g = controller;
    }

    @Override
    public final void run() {
        switch (e) {
            case 0:
                MediaController.Builder.a(f, g);
                return;
            default:
                MediaControllerHolder.i(f, g);
                return;
        }
    }
}
