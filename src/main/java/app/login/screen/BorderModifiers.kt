/*
 * Small helpers for the login screen: rounded-shape modifiers, vector path segments, and pieces of
 * Compose group bookkeeping. roundedCorners and endNodes each close a replace group opened
 * earlier, for example by spacedVertical, so callers must keep these calls paired and in
 * composition order. The path helpers add segments to one PathBuilder so a caller can chain them
 * and finally read its nodes.
 */
package app.login.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp
import theme.AppColors
import java.util.LinkedHashMap

// Closes the replace group opened by spacedVertical before building the shape.
internal fun roundedCorners(composer: Composer, radius: Float): RoundedCornerShape {
    composer.endReplaceGroup()
    return RoundedCornerShape(radius.dp)
}

/**
 * Widths and radii are plain Float values turned into dp here, so callers pass numbers like 8f
 * rather than Dp.
 */
internal fun Modifier.borderModifier(width: Float, color: Color, radius: Float) = border(width.dp, color, RoundedCornerShape(radius.dp))

internal fun Modifier.backgroundModifier(color: Color, radius: Float) = background(color, RoundedCornerShape(radius.dp))

internal fun Modifier.clipRounded(radius: Float) = clip(RoundedCornerShape(radius.dp))

internal fun moveToPath(x: Float, y: Float): PathBuilder = PathBuilder().apply { moveTo(x, y) }

/**
 * The line is relative, so moveAndLineToPath(2f, 3f, 4f, 0f) ends at (6, 3).
 */
internal fun moveAndLineToPath(mx: Float, my: Float, dx: Float, dy: Float): PathBuilder =
    PathBuilder().apply { moveTo(mx, my); lineToRelative(dx, dy) }

internal fun lineToVerticalPath(builder: PathBuilder, ltx: Float, lty: Float, vly: Float) {
    builder.lineTo(ltx, lty)
    builder.verticalLineToRelative(vly)
    builder.close()
}

/**
 * Closes the current subpath before moving, so the horizontal segment starts a new shape and is
 * not joined to the old one.
 */
internal fun closeAndHorizontal(builder: PathBuilder, cx: Float, cy: Float, hrx: Float) {
    builder.close()
    builder.moveTo(cx, cy)
    builder.horizontalLineToRelative(hrx)
}

internal fun horizontalVerticalPath(builder: PathBuilder, mx: Float, my: Float, hrx: Float, vly: Float) {
    builder.moveTo(mx, my)
    builder.horizontalLineToRelative(hrx)
    builder.verticalLineToRelative(vly)
}

internal fun linePath(lrx: Float, lry: Float, lrx2: Float, lry2: Float): PathBuilder =
    PathBuilder().apply { moveTo(lrx, lry); lineTo(lrx2, lry2) }

/**
 * Returns the builder's whole node list, including segments added before this call, not only these
 * two lines and the close.
 */
internal fun closedLinePath(builder: PathBuilder, a: Float, b: Float, c: Float, d: Float): List<PathNode> {
    builder.lineTo(a, b); builder.lineTo(c, d); builder.close(); return builder.nodes
}

internal fun closedRelativePath(builder: PathBuilder, a: Float, b: Float, c: Float, d: Float): List<PathNode> {
    builder.lineToRelative(a, b); builder.lineToRelative(c, d); builder.close(); return builder.nodes
}

/**
 * The first control point mirrors the previous curve's second one; (a, b) is the new control point
 * and (c, d) the end, both relative.
 */
internal fun curvePath(builder: PathBuilder, a: Float, b: Float, c: Float, d: Float): List<PathNode> {
    builder.reflectiveCurveToRelative(a, b, c, d); builder.close(); return builder.nodes
}

// Reads the theme color inside its own replace group.
internal fun colorWithReplaceGroup(composer: Composer, colorComposer: Composer, key: Int): Color {
    composer.startReplaceGroup(key)
    val color = AppColors.themeColor()
    composer.endReplaceGroup()
    return color
}

// Opens a replace group that roundedCorners closes again.
internal fun spacedVertical(spacing: Float, arrangement: Arrangement, composer: Composer, key: Int): Arrangement.HorizontalOrVertical {
    // spacedBy is computed before the group opens, so it is outside that group.
    val spaced = arrangement.spacedBy(spacing.dp)
    composer.startReplaceGroup(key)
    return spaced
}

/**
 * Same dp spacing as spacedVertical, but with no group handling, so it stands on its own.
 */
@Composable
internal fun columnPolicy(spacing: Float, arrangement: Arrangement, alignment: Alignment.Horizontal): MeasurePolicy =
    columnMeasurePolicy(arrangement.spacedBy(spacing.dp), alignment)

/**
 * Folds the high 32 bits into the low ones, as Long.hashCode does; for 4294967297 the halves 1 and
 * 1 cancel and give 0.
 */
internal fun longHash(value: Long): Int = (value xor (value ushr 32)).toInt()

/**
 * A null argument is appended as the text "null"; earlier builder contents stay and are part of
 * the result.
 */
internal fun appendAndBuild(builder: StringBuilder, first: String?, second: String?): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

internal fun appendKotlinClass(type: Class<*>, builder: StringBuilder): String {
    builder.append(type.kotlin)
    return builder.toString()
}

@Composable
internal fun verticalSpacer(height: Float, companion: Modifier.Companion) {
    Spacer(companion.height(height.dp))
}

internal fun putInt(value: Int, map: LinkedHashMap<String, Int>, key: String) {
    // Replaces any earlier value for the key; a LinkedHashMap keeps that key at its first
    // insertion position.
    map[key] = value
}

/**
 * Expects two open nodes inside an open replace group and closes them innermost first: node, node,
 * then group.
 */
internal fun endNodes(composer: Composer) {
    composer.endNode()
    composer.endNode()
    composer.endReplaceGroup()
}

internal fun addToIntState(state: MutableIntState, delta: Int) {
    state.intValue = state.intValue + delta
}

internal fun updateFocused(focusState: FocusState, focused: MutableState<Boolean>) {
    // Stores only isFocused, so focus held by a child (hasFocus) leaves the flag false.
    focused.value = focusState.isFocused
}

internal fun hasApplier(applier: Applier<*>?): Boolean = applier != null

/**
 * Like closeAndHorizontal, but the new subpath begins with a relative line by (dx, dy).
 */
internal fun closeAndLine(builder: PathBuilder, mx: Float, my: Float, dx: Float, dy: Float) {
    builder.close()
    builder.moveTo(mx, my)
    builder.lineToRelative(dx, dy)
}
