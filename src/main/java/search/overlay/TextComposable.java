/*
 * A Function2 composable body that draws one line of hint text, chosen by variant. Variant 0 shows
 * a search hint that matches a ContentFilter; any other variant shows a FieldMeta's placeholder.
 * Each branch draws nothing when the composer can skip the group. Trace start and end calls wrap
 * the drawing only while tracing is on.
 */
package search.overlay;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.TextUnitKt;

import app.ui.settings.FieldMeta;

import theme.AppColors;
import kotlin.Unit;

public final class TextComposable implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final Object source;

    public TextComposable(Object source, int variant) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // When the low two bits of the int equal 2 and the composer allows skipping,
                // nothing is emitted and the composer jumps to the end of the group.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1724992347, intValue, -1, "com.almenix.tv.ui.search.SearchOverlay.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SearchOverlay.kt:244)");
                    }
                    // The hint is picked by ordinal: 1 gives channels, 2 movies and 3 series,
                    // while 0 and any later ordinal fall back to the combined hint. Reordering the
                    // ContentFilter constants changes which text appears.
                    int ordinal = ((ContentFilter) this.source).ordinal();
                    String str = ordinal != 0 ? ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? "Movies, series, channels..." : "Search series..." : "Search movies..." : "Search channels..." : "Movies, series, channels...";
                    // The hint is drawn at 14 sp in AppColors.hintText.
                    e2.v.b(str, null, AppColors.hintText, TextUnitKt.getSp(14), null, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                break;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1658522614, intValue2, -1, "com.almenix.tv.ui.settings.AddPlaylistDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SettingsAddPlaylist.kt:345)");
                    }
                    // The placeholder text comes straight from the FieldMeta captured at
                    // construction, drawn at 12 sp in AppColors.placeholderText.
                    TextKt.Text__4IGK_g(((FieldMeta) this.source).placeholder, null, AppColors.placeholderText, TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3456, 0, 131058);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
