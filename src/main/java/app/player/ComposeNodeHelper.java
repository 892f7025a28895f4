/*
 * Collects stateless static helpers for Compose UI code: hash combiners, string builders for text
 * forms of values, small float formulas, and wrappers that apply node updaters, close nodes and
 * fill inspector properties. The hash helpers all compute (hash of value + running hash) *
 * multiplier, so a caller can chain them field by field, passing each result as the next running
 * hash. The string helpers append their pieces in a fixed order to a new or caller-owned builder.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.Canvas;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import java.util.List;

public abstract class ComposeNodeHelper {
    /**
     * Example: with oldHash 0 and prime 31 the result is hash(newWidth) * 31; passing that as
     * oldHash to the next hash helper folds in one more field.
     */
    public static int hashDpValue(float newWidth, int oldHash, int prime) {
        int result = Dp.hashCode_impl(newWidth) + oldHash;
        return result * prime;
    }

    /**
     * This is only a null check: an empty list still counts as present.
     */
    public static <T> boolean isListPresent(SnapshotStateList<T> list) {
        return list != null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Canvas.restore needs an earlier matching save on the same canvas; the size is set only after
     * that save level is popped.
     */
    public static void restoreAndSetSize(DrawContext receiver, long newHeight) {
        Canvas canvas = receiver.getCanvas();
        canvas.restore();
        receiver.setSize_uvyYCjk(newHeight);
    }

    /**
     * Always makes a new FocusRequester and writes it into the composer's current remembered slot,
     * replacing what was stored there.
     */
    public static FocusRequester rememberFocusRequester(Composer composer) {
        FocusRequester newFr = new FocusRequester();
        composer.updateRememberedValue(newFr);
        return newFr;
    }

    /**
     * Example: ("w=", 5, ')') yields "w=5)".
     */
    public static String concatStringIntChar(String str, int num, char ch) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(num);
        sb.append(ch);
        return sb.toString();
    }

    /**
     * The number goes after the string, so (3, "x") gives "x3".
     */
    public static String concatIntWithString(int num, String str) {
        return new StringBuilder(str).append(num).toString();
    }

    /**
     * This helper and the three that follow change the caller's builder and return the full text
     * built so far, so the same builder can keep growing.
     */
    public static String appendFloatAndChar(StringBuilder builder, float value, char ch) {
        builder.append(value);
        builder.append(ch);
        return builder.toString();
    }

    public static String appendIntAndChar(StringBuilder builder, int value, char ch) {
        builder.append(value);
        builder.append(ch);
        return builder.toString();
    }

    public static String appendStringAndChar(StringBuilder builder, String str, char ch) {
        builder.append(str);
        builder.append(ch);
        return builder.toString();
    }

    public static String appendBooleanAndChar(StringBuilder builder, boolean value, char ch) {
        builder.append(value);
        builder.append(ch);
        return builder.toString();
    }

    /**
     * Returns the builder rather than a String, so the caller can append more pieces before
     * calling toString.
     */
    public static StringBuilder newStringBuilder(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }

    /**
     * Example: (7, "a", "b") gives "a7b".
     */
    public static String concatIntWithStrings(int value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Here the builder comes last in the argument list, but it is still changed in place.
     */
    public static String appendLongAndString(long value, String str, StringBuilder builder) {
        builder.append(value);
        builder.append(str);
        return builder.toString();
    }

    /**
     * Example: (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleDelta(float f, float value, float offset, float width) {
        return (f - value) * offset + width;
    }

    /**
     * Writes the composite key hash through one composer, applies the deactivated-node assertion
     * through the other, and hands the modifier setter back for the caller to apply.
     */
    public static kotlin.jvm.functions.Function2 initNodeUpdaters(ComposeUiNode.Companion companion, Composer composer, Integer typeKey, Composer composer2) {
        Updater.init_impl_2(composer, typeKey, companion.getSetCompositeKeyHash());
        Updater.reconcile_impl(composer2, companion.getApplyOnDeactivatedNodeAssertion());
        return companion.getSetModifier();
    }

    /**
     * Uses the Dp and Color text forms, not the raw float or packed long, so the output shows
     * units and colour components.
     */
    public static void appendDpString(float value, StringBuilder builder, String suffix) {
        builder.append(Dp.toString_impl(value));
        builder.append(suffix);
    }

    public static void appendColorString(long color, String suffix, StringBuilder builder) {
        builder.append(Color.toString_impl(color));
        builder.append(suffix);
    }

    /**
     * floatToIntBits maps equal floats to equal bits; e.g. 0.0f gives 0, so the result is i * i2.
     */
    public static int hashFloatValue(float f, int i, int i2) {
        return (Float.floatToIntBits(f) + i) * i2;
    }

    public static int hashList(List list, int i, int i2) {
        int result = list.hashCode() + i;
        return result * i2;
    }

    public static int hashColorValue(long j, int i, int i2) {
        return (Color.hashCode_impl(j) + i) * i2;
    }

    public static int hashTextStyle(int i, int i2, TextStyle style) {
        return (style.hashCode() + i) * i2;
    }

    /**
     * The callback runs with the index boxed while the node is still open, and the node is closed
     * only after it returns; the result tells whether tracing is active.
     */
    public static boolean invokeAndEndNode(Composer receiver, int index, kotlin.jvm.functions.Function2 onEnd) {
        onEnd.invoke(receiver, Integer.valueOf(index));
        receiver.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * The measure policy is set through the outer composer and the resolved composition locals
     * through the inner one; the two arguments may be the same composer.
     */
    public static void setNodeMeasurePolicy(ComposeUiNode.Companion receiver, Composer outerComposer, 
            MeasurePolicy newPolicy, Composer innerComposer, 
            CompositionLocalMap compositionLocals) {
        Updater.set_impl_2(outerComposer, newPolicy, receiver.getSetMeasurePolicy());
        
        Updater.set_impl_2(innerComposer, compositionLocals, receiver.getSetResolvedCompositionLocals());
    }

    public static String concatThreeStrings(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * Example: (2, 3, 4, 0.5) gives (2 * 3 + 4) * 0.5 = 5.
     */
    public static float computeScaledOffset(float factor, float offset, float baseWidth, float partOffset) {
        return (factor * offset + baseWidth) * partOffset;
    }

    /**
     * Groups close innermost first, so the replace group must have been started inside the node
     * that is closed next.
     */
    public static boolean endNodeAndCheckTrace(Composer composer) {
        composer.endReplaceGroup();
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * Writes label and value into the given sequence, but returns the properties of thisInfo,
     * which is a separate argument.
     */
    public static ValueElementSequence setBooleanProperty(boolean available, ValueElementSequence inspectorInfo, String label, InspectorInfo thisInfo) {
        inspectorInfo.set(label, Boolean.valueOf(available));
        return thisInfo.getProperties();
    }

    /**
     * Example: (1, 2, "a", "b") gives "a1b2".
     */
    public static String concatIntPairWithStrings(int i1, int i2, String partA, String partB) {
        return new StringBuilder(partA).append(i1).append(partB).append(i2).toString();
    }

    /**
     * Boxing the width as Dp makes the entry carry a dp value rather than a bare float.
     */
    public static ValueElementSequence setDpProperty(float width, ValueElementSequence swipePx, String label, InspectorInfo thisInfo) {
        swipePx.set(label, Dp.box_impl(width));
        return thisInfo.getProperties();
    }
}
