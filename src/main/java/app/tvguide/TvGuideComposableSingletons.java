/*
 * Creates two untracked ComposableLambda wrappers once, when the class loads, around the two
 * overlay icon singletons. Each key equals the trace key its icon lambda reports, and each getter
 * returns that same shared object.
 */
package app.tvguide;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/* compiled from: TvGuideOverlays.kt */
public abstract class TvGuideComposableSingletons {

    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-237128157, false, TvGuideOverlayIcon1Lambda.INSTANCE);

    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-1728927668, false, TvGuideOverlayIcon2Lambda.INSTANCE);

    public static ComposableLambda getLambda1() {
        return lambda1;
    }

    public static ComposableLambda getLambda2() {
        return lambda2;
    }
}
