/*
 * Holds the arguments of an fsIconButton call, a flag, a title and a content lambda, plus two int
 * words, and replays the call with a Composer. The second invoke argument is unused.
 */
package app.tvguide;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TvGuideSectionContent implements Function2 {
    public final boolean $expanded;
    public final String $title;
    public final Function2 $content;
    public final int $changed;
    public final int $changed1;

    public TvGuideSectionContent(final boolean expanded, final String title, final Function2 content, final int changed, final int changed2) {
        this.$expanded = expanded;
        this.$title = title;
        this.$content = content;
        this.$changed = changed;
        this.$changed1 = changed2;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1) {
        final Composer composer = (Composer) p0;
        // The first word gets its lowest bit set and goes through updateChangedFlags, while the
        // second is passed exactly as captured.
        TvGuideOverlays.fsIconButton(this.$expanded, this.$title, this.$content, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 0x1), this.$changed1);
        return Unit.INSTANCE;
    }
}
