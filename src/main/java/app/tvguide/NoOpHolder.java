/*
 * Builds one untracked ComposableLambda around SingletonContentLambda.INSTANCE when the class
 * loads, shared by every reader of lambda1.
 */
package app.tvguide;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class NoOpHolder {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(2055227857, false, SingletonContentLambda.INSTANCE);
}
