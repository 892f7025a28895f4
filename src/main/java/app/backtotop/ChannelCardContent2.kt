/*
 * Builds the contents of one channel card as a Compose box lambda. A full-size box on the card
 * background holds either the channel logo or, when logoUrl is null or blank, a centered box with
 * up to two uppercase initials. A name strip pinned to the bottom-start sits above both. Each box
 * is opened the same way: fold the key hash, read the local map, materialize the modifier, start a
 * reusable node, create it or reuse it, initialize it, set its modifier, then emit its children.
 * Nodes must be closed in the reverse order they were opened.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.backtotop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.player.ComposeNodeHelper
import util.TextNormalizer
import theme.AppColors
import com.almenix.tv.data.models.Channel
import java.util.Locale

class ChannelCardContent2(val channel: Channel) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: BoxScope,
        composer: Composer,
        intValue: Int,
    ) {
        // The test parses as ((intValue and 0x11) xor 0x10) != 0. A value of 0x10 or 0x12 gives 0,
        // so the body is skipped when the composer allows it. A value of 0x11 gives 1, which
        // forces the body to run.
        if ((intValue and 0x11 xor 0x10) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1679024821,
                    intValue,
                    -1,
                    "com.almenix.tv.ui.components.ChannelCard.<anonymous> (TvComponents.kt:115)",
                )
            }
            val modifier = Modifier.fillMaxSize().background(AppColors.cardBackground)
            val policy = maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            val scope2: ComposeUiNode.Companion = ComposeUiNode.Companion
            val composeNodeHelper = ComposeNodeHelper
            val keyHash = composer.compositeKeyHashCode
            // The 64-bit key hash is folded into an Int by xoring its high half into its low half.
            // For 0x0000000100000002, the shift gives 1, the xor gives 0x0000000100000003, and
            // toInt keeps 3.
            val hash = (keyHash xor (keyHash ushr 32)).toInt()
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(modifier)
            val constructor = scope2.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // While inserting, a new node is built from ComposeUiNode.Constructor. On
            // recomposition, useNode takes the node already in the slot table instead of building
            // another.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            composeNodeHelper.initNode(scope2, composer, policy, composer, localMap)
            // Updater.set applies the materialized modifier, which is full size plus the card
            // background, only when inserting or when it differs from the stored value.
            Updater<ComposeUiNode>(composer).set(
                materialized,
                composeNodeHelper.modifierSetter(scope2, composer, hash, composer),
            )
            val scope1: BoxScope = BoxScopeInstance
            // isNullOrBlank sends null, empty and whitespace-only URLs to the initials branch.
            if (!channel.logoUrl.isNullOrBlank()) {
                // Each branch has its own replace group with a distinct key. When a channel
                // switches between logo and initials, the old branch's slots are dropped rather
                // than matched against the other branch.
                composer.startReplaceGroup(-694093777)
                // The call gets the URL, the name as its second argument, a full-size modifier
                // inset by 10.dp, and ContentScale.Fit, which keeps the aspect ratio inside those
                // bounds.
                t2.e0_2.a(
                    channel.logoUrl,
                    channel.name,
                    Modifier.fillMaxSize().padding(10.dp),
                    ContentScale.Companion.Fit,
                    composer,
                    1573248,
                    4024,
                )
                composer.endReplaceGroup()
            } else {
                // No logo: show the first two letters of the name instead.
                composer.startReplaceGroup(-693800610)
                val initialsModifier = Modifier.fillMaxSize()
                val initialsPolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                val initialsKeyHash = composer.compositeKeyHashCode
                val initialsHash = (initialsKeyHash xor (initialsKeyHash ushr 32)).toInt()
                val initialsLocalMap = composer.currentCompositionLocalMap
                val initialsMaterialized = composer.materializeModifier(initialsModifier)
                val initialsConstructor = scope2.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(initialsConstructor)
                } else {
                    composer.useNode()
                }
                composeNodeHelper.initNode(scope2, composer, initialsPolicy, composer, initialsLocalMap)
                Updater<ComposeUiNode>(composer).set(
                    initialsMaterialized,
                    composeNodeHelper.modifierSetter(scope2, composer, initialsHash, composer),
                )
                // take(2) keeps at most two characters, so "news" gives "NE", a one-letter name
                // gives one letter, and an empty result stays empty. Locale.ROOT keeps the
                // uppercasing the same under every device language.
                val initials = TextNormalizer.normalize(channel.name).take(2).uppercase(Locale.ROOT)
                e2.v.b(
                    initials,
                    null,
                    AppColors.initialsText,
                    22.sp,
                    null,
                    FontWeight.Companion.Bold,
                    null,
                    TextUnit.Unspecified,
                    null,
                    TextUnit.Unspecified,
                    TextOverflow.Companion.Clip,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    200064,
                    0,
                    131026,
                )
                // This closes only the initials box. The logo branch opens no node of its own, so
                // it has nothing to close.
                composer.endNode()
                composer.endReplaceGroup()
            }
            // align is a BoxScope member, so BoxScopeInstance supplies the receiver that pins the
            // strip to the bottom-start of the outer box. Because the strip is emitted after the
            // logo or initials, it lies over them. Its gradient runs from transparent at the top
            // to black at 0xCC alpha at the bottom, and padding(8.dp, 5.dp) means 8 dp horizontal
            // and 5 dp vertical.
            val nameModifier = with(scope1) { Modifier.align(Alignment.Companion.BottomStart) }
                .fillMaxWidth()
                .background(
                    Brush.Companion.verticalGradient(
                        listOf(Color.Transparent, Color(0xCC000000))
                    )
                )
                .padding(8.dp, 5.dp)
            val namePolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            val nameKeyHash = composer.compositeKeyHashCode
            val nameHash = (nameKeyHash xor (nameKeyHash ushr 32)).toInt()
            val nameLocalMap = composer.currentCompositionLocalMap
            val nameMaterialized = composer.materializeModifier(nameModifier)
            val nameConstructor = scope2.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nameConstructor)
            } else {
                composer.useNode()
            }
            composeNodeHelper.initNode(scope2, composer, namePolicy, composer, nameLocalMap)
            Updater<ComposeUiNode>(composer).set(
                nameMaterialized,
                composeNodeHelper.modifierSetter(scope2, composer, nameHash, composer),
            )
            // Unlike the initials, the label gets the whole normalized name at 10.sp with Ellipsis
            // overflow.
            e2.v.b(
                TextNormalizer.normalize(channel.name),
                null,
                AppColors.labelText,
                10.sp,
                null,
                null,
                null,
                TextUnit.Unspecified,
                null,
                TextUnit.Unspecified,
                TextOverflow.Companion.Ellipsis,
                false,
                1,
                0,
                null,
                null,
                composer,
                3456,
                3120,
                120818,
            )
            // Closes the name strip, then the outer card box.
            composer.endNode()
            composer.endNode()
            if (androidx.compose.foundation.text.modifiers.e_2.D(composer)) {
                traceEventEnd()
            }
            return
        }
        // When skipping, the group's previously emitted nodes stay as they are and the body does
        // not run.
        composer.skipToGroupEnd()
    }
}
