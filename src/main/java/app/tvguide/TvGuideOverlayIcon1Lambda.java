/*
 * Draws a 22 dp rounded icon from IconHelper.primaryOverlayIcon in AppColors.iconTint, as a
 * stateless singleton Function2 over a Composer and a change-flag int. The boxed invoke unwraps
 * both arguments and calls the typed overload. That overload either skips the group or emits the
 * icon, adding trace events only while tracing runs.
 */
package app.tvguide;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import icons.IconHelper;
import theme.AppColors;
import components.IconKt2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* compiled from: TvGuideOverlays.kt */
public final class TvGuideOverlayIcon1Lambda implements Function2 {

    public static final TvGuideOverlayIcon1Lambda INSTANCE = new TvGuideOverlayIcon1Lambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The flag arrives boxed as a Number, and intValue unboxes it before the typed call.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Draw the icon unless nothing changed and the composer allows skipping
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // Uses the same key as TvGuideComposableSingletons.lambda1, so trace events line
                // up with that wrapper.
                ComposerKt.traceEventStart(-237128157, changed, -1, "com.almenix.tv.ui.livetv.ComposableSingletons$TvGuideOverlaysKt.lambda-1.<anonymous> (TvGuideOverlays.kt:625)");
            }
            IconKt2.Icon(IconHelper.primaryOverlayIcon(Icons.Rounded.INSTANCE), null, SizeKt.size_3ABfNKs(Modifier.Companion_2, Dp.constructor_impl(22)), AppColors.iconTint, composer, 3504);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        // Skip path, where the composer keeps what this group emitted on the previous pass.
        composer.skipToGroupEnd();
    }
}
