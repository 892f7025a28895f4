/*
 * Clears a screen's selection and loaded lists back to an empty state when invoked, then signals
 * through version counters. Each MutableState and MutableIntState is shared with the code that
 * built the action, so every write here is seen by whatever reads those states.
 */
package app.solvitix;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import app.login.screen.BorderModifiers;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;

import java.util.Set;

public final class ResetStateAction implements Function0 {
    public final MutableState selectedItem;
    public final MutableState selectedDetail;
    public final MutableState firstItems;
    public final MutableState secondItems;
    public final MutableState thirdItems;
    public final MutableState query;
    public final MutableState results;
    public final MutableIntState queryVersion;
    public final MutableState flagState;
    public final MutableIntState flagVersion;
    public final MutableIntState resetVersion;

    public ResetStateAction(MutableState selectedItem, MutableState selectedDetail, MutableState firstItems, MutableState secondItems, MutableState thirdItems, MutableState query, MutableState results, MutableIntState queryVersion, MutableState flagState, MutableIntState flagVersion, MutableIntState resetVersion) {
        this.selectedItem = selectedItem;
        this.selectedDetail = selectedDetail;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;
        this.query = query;
        this.results = results;
        this.queryVersion = queryVersion;
        this.flagState = flagState;
        this.flagVersion = flagVersion;
        this.resetVersion = resetVersion;
    }

    @Override
    public final Object invoke() {
        Set set = SolviTixKt.groupedTabs;
        // The selected item and detail become null, so readers of these two states must handle
        // null.
        this.selectedItem.setValue(null);
        this.selectedDetail.setValue(null);
        // One shared EmptyList instance is written to all three lists, so they compare equal
        // afterwards.
        EmptyList empty = EmptyList.INSTANCE;
        this.firstItems.setValue(empty);
        this.secondItems.setValue(empty);
        this.thirdItems.setValue(empty);
        // The query value is cast to String. A null query empties the results. A non-null query
        // leaves the results in place and instead calls BorderModifiers.bump on queryVersion with
        // 1. A non-String value would throw ClassCastException here.
        if (((String) this.query.getValue()) == null) {
            this.results.setValue(empty);
        } else {
            BorderModifiers.bump(this.queryVersion, 1);
        }
        // flagVersion is bumped only when SolviTixKt.isFlagSet reports the flag state as set.
        if (SolviTixKt.isFlagSet(this.flagState)) {
            BorderModifiers.bump(this.flagVersion, 1);
        }
        // resetVersion is bumped on every call, whatever the query and the flag.
        BorderModifiers.bump(this.resetVersion, 1);
        return Unit.INSTANCE;
    }
}
