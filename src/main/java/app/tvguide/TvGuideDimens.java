/*
 * Overlay panel width, row height and button size in dp, kept as the raw floats that Dp wraps.
 */
package app.tvguide;

import androidx.compose.ui.unit.Dp;

/* compiled from: TvGuideOverlays.kt */
public abstract class TvGuideDimens {

    public static final float panelWidth = Dp.constructor_impl(260);

    public static final float rowHeight = Dp.constructor_impl(46);

    public static final float buttonSize = Dp.constructor_impl(36);
}
