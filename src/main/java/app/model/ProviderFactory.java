/*
 * Implements a no-argument Kotlin function whose result depends only on the int given at
 * construction. invoke switches on that int and either returns a value from a static factory call,
 * returns Unit or null, or throws. No state is shared between calls beyond the final type field,
 * so each instance takes the same branch every time. Types 0 to 25 have their own cases, and any
 * other value, negatives included, falls to the default branch.
 */
package app.model;

import android.os.Build;

import androidx.compose.animation.core.TransitionKt;
import androidx.compose.foundation.content.internal.ReceiveContentConfigurationKt;
import androidx.compose.foundation.contextmenu.ContextMenuAreaKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt;
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.foundation.text.selection.TextSelectionColorsKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.retain.ManagedRetainedValuesStoreKt;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistryKt;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;
import androidx.compose.runtime.tooling.InspectionTablesKt;
import androidx.compose.ui.text.SpanStyleKt;

import com.almenix.tv.ui.livetv.TvGuideViewModel;
import com.almenix.tv.ui.player.PlayerViewModel;

import app.tvguide.TvGuideOverlays;
import app.solvitix.SolviTixKt;

import java.util.List;
import java.util.Set;

import kotlinx.coroutines.channels.u;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Factory for creating provider instances.
 */
public final class ProviderFactory implements Function0 {

    /**
     * Set once by the constructor and final, so it fixes which branch invoke takes for the life of
     * the instance.
     */
    public final int type;

    /**
     * Creates a new provider factory.
     *
     * @param i the provider id
     */
    public ProviderFactory(final int i) {
        this.type = i;
    }

    /**
     * Returns the provider based on the id.
     *
     * @return the provider
     */
    @Override
    public final Object invoke() {
        // Shared by the branches that produce nothing useful: 17, 18 and 25 all return this Unit
        // instance.
        final Unit unit = Unit.INSTANCE;
        // Each case returns or throws directly, so there is no fall-through between cases.
        switch (type) {
            case 0:
                return new l8.b_2(l8.t.a);
            case 1:
                return PlayerViewModel.createPortalOkHttp();
            case 2:
                return TransitionKt.a();
            case 3:
                return ReceiveContentConfigurationKt.a();
            case 4:
                return ContextMenuAreaKt.a();
            case 5:
                return TextContextMenuProviderKt.a();
            case 6:
                return TextContextMenuProviderKt.b();
            case 7:
                return PlatformSelectionBehaviors_androidKt.a();
            case 8:
                return SelectionContainerKt.e();
            case 9:
                return SelectionRegistrarKt.a();
            case 10:
                return TextSelectionColorsKt.a();
            case 11:
                return LocalRetainedValuesStoreKt.b();
            case 12:
                return ManagedRetainedValuesStoreKt.a();
            case 13:
                return RetainedValuesStoreRegistryKt.a();
            case 14:
                return CompositionErrorContextKt.a();
            case 15:
                return InspectionTablesKt.a();
            case 16:
                return SpanStyleKt.a();
            case 17:
                return unit;
            case 18: {
                // Reads the field so that its class gets initialised.
                Set keys = SolviTixKt.SHELL_KEYS;
                return unit;
            }
            case 19:
                // Calling invoke on an instance of type 19 always fails; the message names the
                // composition local that has no value.
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 20:
                return u.a();
            case 21: {
                // Reads the field so that its class gets initialised.
                ProvidableCompositionLocal local = l1.a_2.a;
                // Unlike types 18 and 25, this branch returns null rather than Unit, so callers
                // must accept a null result.
                return null;
            }
            case 22:
                // maxMemory is in bytes; integer division by 1048576 gives whole megabytes,
                // rounded down. For example, a 384 MB limit fails the first test and passes the
                // second, so the method returns 5. A 256 MB limit gives 3, and 512 MB or more
                // gives 8. The result is a boxed Integer.
                long maxMemoryMb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
                if (maxMemoryMb < 300) {
                    return 3;
                }
                if (maxMemoryMb < 500) {
                    return 5;
                }
                return 8;
            case 23:
                String model = android.os.Build.MODEL;
                // Build.MODEL is checked for null, and the fixed fallback text is returned in that
                // case.
                return model != null ? model : "Unknown TV";
            case 24:
                throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
            case 25: {
                // Reads the field so that its class gets initialised.
                List items = TvGuideOverlays.ITEMS;
                return unit;
            }
            // Reached for any type outside 0 to 25, so every unknown id builds a new
            // TvGuideViewModel.
            default:
                return TvGuideViewModel.create();
        }
    }
}
