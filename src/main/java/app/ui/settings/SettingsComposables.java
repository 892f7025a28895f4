/*
 * Holds two shared composable lambdas, one for the header and one for the footer. Each wraps a
 * body from SettingsComposableBodies under a fixed integer key and is created with tracking turned
 * off (the false argument).
 */
package app.ui.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsComposables {
    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(594043555, false, SettingsComposableBodies.header);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(1243187913, false, SettingsComposableBodies.footer);
}
