/*
 * Holds one ComposableLambda, created at class load with key 697648824, tracked set to false and
 * AnimatedTitleContent.INSTANCE as its body.
 */
package app.home;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class HomeComposables {
    
    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(697648824, false, AnimatedTitleContent.INSTANCE);
}
