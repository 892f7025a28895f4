package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Icon button composable that renders an icon with click handling.
 */
public final class IconButtonComposable implements Function2 {

    /**
     * The icon to display.
     */
    public final ImageVector icon;

    /**
     * The content description.
     */
    public final String title;

    /**
     * The button label text.
     */
    public final String label;

    /**
     * Whether the button is selected.
     */
    public final boolean selected;

    /**
     * Container color.
     */
    public final long containerColor;

    /**
     * Tint color.
     */
    public final Color tint;

    /**
     * Click handler.
     */
    public final Function0 onClick;

    /**
     * Long-click handler.
     */
    public final Function0 onLongClick;

    /**
     * Composition changed flags.
     */
    public final int changed;

    /**
     * Additional modifier flags.
     */
    public final int other;

    /**
     * Creates a new icon button composable.
     *
     * @param icon          the icon to display
     * @param title         the content description
     * @param label         the label text
     * @param selected      whether the button is selected
     * @param containerColor container color
     * @param tint          tint color
     * @param onClick       click handler
     * @param onLongClick   long-click handler
     * @param changed       composition changed flags
     * @param other         additional modifier flags
     */
    public IconButtonComposable(final ImageVector icon,
                                final String title,
                                final String label,
                                final boolean selected,
                                final long containerColor,
                                final Color tint,
                                final Function0 onClick,
                                final Function0 onLongClick,
                                final int changed,
                                final int other) {
        this.icon = icon;
        this.title = title;
        this.label = label;
        this.selected = selected;
        this.containerColor = containerColor;
        this.tint = tint;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
        this.other = other;
    }

    /**
     * Renders the icon button composable.
     *
     * @param composer    the composer instance
     * @param changedFlag the changed flags
     * @return Unit
     */
    @Override
    public Object invoke(final Object composer, final Object changedFlag) {
        ((Integer) changedFlag).intValue();
        // The arguments are passed in constructor order. changed gets the force-recompose bit, and
        // other is passed on as it is.
        OverlayComposables.OverlayIconButton(icon, title, label, selected, containerColor,
            tint, onClick, onLongClick, (Composer) composer,
            RecomposeScopeImplKt.updateChangedFlags(changed | 1), other);
        return Unit.INSTANCE;
    }
}
