/*
 * A deferred action that, on invoke, runs one of eighteen branches on source chosen by count:
 * returning source, calling Compose and lifecycle helpers, building a polymorphic serializer
 * descriptor, making iterators, opening SharedPreferences, reading android_id, registering a
 * lifecycle observer, or clearing recent channels. Each branch casts source to its own type, so a
 * mismatched count and source throw ClassCastException on invoke.
 */
package app.iterables

import account.AccountRepository
import account.PlaylistSync
import account.ProfileSync
import android.provider.Settings
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.modifiers.TextStringSimpleNode
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateObserver
import androidx.compose.ui.text.platform.style.ShaderBrushSpan
import androidx.lifecycle.n0_2
import app.epg.EpgRepository
import app.epg.PlanManager
import app.layout.NarrowKind
import app.layout.PolymorphicDescriptorSerializer
import app.layout.SerialDescriptorBuilder
import app.layout.SerialDescriptorImpl
import app.layout.SizeKind
import app.layout.TypeDescriptor
import app.lifecycle.LifecycleObserverRegistration
import app.lifecycle.LifecycleOwnerHolder
import app.model.PolymorphicSerializerDescriptor
import app.player.PlayerLambda
import app.serialization.SerialDescriptorUtils
import com.almenix.tv.MainActivity
import com.almenix.tv.ui.livetv.TvGuideViewModel
import java.util.UUID

class PrefsInitializer(val source: Any?, val count: Int) : () -> Any? {
    override fun invoke(): Any? = when (count) {
        0 -> source
        1 -> LazyStaggeredGridItemProviderKt.b(source as State<*>)
        2 -> TextAnnotatedStringNode.c(source as TextAnnotatedStringNode)
        3 -> TextStringSimpleNode.b(source as TextStringSimpleNode)
        4 -> SnapshotStateObserver.a(source as SnapshotStateObserver)
        5 -> n0_2.e(source as MainActivity)
        6 -> ShaderBrushSpan.a(source as ShaderBrushSpan)
        7 -> {
            // builds the polymorphic descriptor and pairs it with the base class as context
            val serializer = source as PolymorphicSerializerDescriptor
            val kind = SizeKind
            val typeParameters = arrayOf<TypeDescriptor>()
            val builderAction: (Any?) -> Any? = PlayerLambda(serializer, 10)
            if ("kotlinx.serialization.Polymorphic".isBlank()) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            if (kind.equals(NarrowKind)) {
                throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
            }
            val builder = SerialDescriptorBuilder("kotlinx.serialization.Polymorphic")
            // The action must run before SerialDescriptorImpl is constructed, because the element
            // count passed to it is read from builder.elements after the action has filled it.
            builderAction(builder)
            val descriptor = SerialDescriptorImpl(
                "kotlinx.serialization.Polymorphic", kind, builder.elements.size,
                kotlin.collections.r_2.N0(typeParameters), builder
            )
            val baseClass = serializer.baseClass as kotlin.reflect.d_2
            PolymorphicDescriptorSerializer(descriptor, baseClass)
        }
        8 -> {
            val descriptor = source as SerialDescriptorImpl
            // Takes the same SerialDescriptorImpl type that count 7 builds and passes in its own
            // typeParameters.
            SerialDescriptorUtils.compute(descriptor, descriptor.typeParameters)
        }
        9 -> (source as Array<*>).iterator()
        10 -> (source as Iterable<*>).iterator()
        // Mode 0 is Context.MODE_PRIVATE, so this and the other preference files are private to
        // the app.
        11 -> (source as EpgRepository).context.getSharedPreferences("epg_loader", 0)
        12 -> (source as PlanManager).context.getSharedPreferences("tvpro_premium", 0)
        // getString returns null when android_id is unset; the fallback UUID is generated anew on
        // every invoke, so it is not stable across calls.
        13 -> Settings.Secure.getString((source as AccountRepository).context.contentResolver, "android_id")
            ?: UUID.randomUUID().toString()
        // PlaylistSync and ProfileSync open the same tvpro_sync_meta file, so keys written by one
        // are visible to the other.
        14 -> (source as PlaylistSync).context.getSharedPreferences("tvpro_sync_meta", 0)
        15 -> (source as ProfileSync).context.getSharedPreferences("tvpro_sync_meta", 0)
        16 -> {
            val owner = source as LifecycleOwnerHolder
            // The observer is built from the holder itself with 0 and handed to owner.lifecycle.a.
            owner.lifecycle.a(LifecycleObserverRegistration(owner, 0))
            Unit
        }
        else -> {
            (source as TvGuideViewModel).clearRecentChannels()
            // Any count above 16 or below 0 lands here, so it clears recent channels if source is
            // a TvGuideViewModel and throws otherwise.
            Unit
        }
    }
}
