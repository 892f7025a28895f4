package app.player;

import androidx.compose.runtime.MutableIntState;
import androidx.media3.exoplayer.ExoPlayer;

import app.solvitix.GroupsPanelKt;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Player selection sync module.
 */
public final class PlayerSelectionSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2 {

    /**
     * Mutable int state for selected index.
     */
    public final MutableIntState selectedIndex;

    /**
     * List of ExoPlayer instances.
     */
    public final List players;

    /**
     * Selects which sync step runs.
     */
    public final int type;

    /**
     * Creates a new player selection sync.
     *
     * @param pfVariant     which sync step runs
     * @param selectedIndex mutable int state for selected index
     * @param players       list of ExoPlayer instances
     * @param continuation  the coroutine continuation
     */
    public PlayerSelectionSync(final int pfVariant,
                               final MutableIntState selectedIndex,
                               final List players,
                               final kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches invoke, which takes a scope and a continuation.
        super(2, continuation);
        this.type = pfVariant;
        this.selectedIndex = selectedIndex;
        this.players = players;
    }

    /**
     * Creates the continuation.
     *
     * @param ignoredValue ignored
     * @param continuation the continuation
     * @return new PlayerSelectionSync instance
     */
    @Override
    public kotlin.coroutines.Continuation create(final Object ignoredValue, final kotlin.coroutines.Continuation continuation) {
        return switch (type) {
            // Each call to create builds a fresh instance with the same type, so a reused lambda
            // never shares a suspended state.
            case 0 -> new PlayerSelectionSync(0, selectedIndex, players, continuation);
            case 1 -> new PlayerSelectionSync(1, selectedIndex, players, continuation);
            case 2 -> new PlayerSelectionSync(2, selectedIndex, players, continuation);
            case 3 -> new PlayerSelectionSync(3, selectedIndex, players, continuation);
            default -> new PlayerSelectionSync(4, selectedIndex, players, continuation);
        };
    }

    /**
     * Invokes the sync logic.
     *
     * @param scope        the coroutine scope
     * @param continuation the continuation
     * @return continuation result
     */
    @Override
    public Object invoke(final Object scope, final Object continuation) {
        return switch (type) {
            case 0 -> ((PlayerSelectionSync) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
            case 1 -> ((PlayerSelectionSync) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
            case 2 -> ((PlayerSelectionSync) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
            case 3 -> ((PlayerSelectionSync) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
            default -> ((PlayerSelectionSync) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public Object invokeSuspend(final Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (type) {
            case 0:
                // Rethrows a failure carried in the result before any state is touched.
                kotlin.ResultKt.throwOnFailure(result);
                int index = 0;
                for (Object obj : players) {
                    int i = index + 1;
                    // The index only goes negative after an int overflow; that case fails through
                    // throwIndexOverflow.
                    if (index >= 0) {
                        ((ExoPlayer) obj).setVolume(index == selectedIndex.getIntValue() ?
                            1.0f : 0.0f);
                        index = i;
                    } else {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                }
                break;
            case 1:
                kotlin.ResultKt.throwOnFailure(result);
                if (!players.isEmpty()) {
                    int selectedValue = selectedIndex.getIntValue();
                    // The list is checked for a boxed Integer, so this step expects players to
                    // hold numbers, not players. If the selection is missing, it moves to the
                    // value that first returns.
                    if (!players.contains(new Integer(selectedValue))) {
                        selectedIndex.setIntValue(((Number) CollectionsKt.first(players)).intValue());
                    }
                }
                break;
            case 2:
                kotlin.ResultKt.throwOnFailure(result);
                if (!players.isEmpty()) {
                    Set set = GroupsPanelKt.AFRICA_CODES;
                    int selectedValue = selectedIndex.getIntValue();
                    // Clamps the selection to the last valid index, for example 7 with 5 items
                    // becomes 4. This step changes nothing when the list is empty.
                    int lastIndex = CollectionsKt.getLastIndex(players);
                    selectedIndex.setIntValue(
                        selectedValue > lastIndex ? lastIndex : selectedValue);
                }
                break;
            case 3: {
                kotlin.ResultKt.throwOnFailure(result);
                int selectedValue = selectedIndex.getIntValue();
                // An empty list gives 0 here, so the selection becomes 0 instead of -1.
                int sizeMinusOne = players.size() - 1;
                if (sizeMinusOne < 0) {
                    sizeMinusOne = 0;
                }
                selectedIndex.setIntValue(selectedValue > sizeMinusOne ? sizeMinusOne : selectedValue);
                break;
            }
            default:
                kotlin.ResultKt.throwOnFailure(result);
                if (!players.isEmpty()) {
                    int selectedValue = selectedIndex.getIntValue();
                    int playersSize = players.size();
                    // This clamps to the size, not to size minus one, so a selection equal to the
                    // size is kept.
                    selectedIndex.setIntValue(
                        selectedValue > playersSize ? playersSize : selectedValue);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
