/*
 * Click action that records its index in a shared MutableIntState and then reports its label to
 * onSelect.
 */
package ui.sports;

import androidx.compose.runtime.MutableIntState;

public final class SelectIndexAction implements kotlin.jvm.functions.Function0 {
  public final String label;
  public final kotlin.jvm.functions.Function1 onSelect;
  public final MutableIntState selectedState;
  public final int index;

  public SelectIndexAction(int index, kotlin.jvm.functions.Function1 onSelect, String label, MutableIntState selectedState) {
    this.index = index;
    this.onSelect = onSelect;
    this.label = label;
    this.selectedState = selectedState;
  }

  @Override
  public final Object invoke() {
    // The state is written before the callback runs, so onSelect can already read the new selected
    // index.
    selectedState.setIntValue(index);
    onSelect.invoke(label);
    return kotlin.Unit.INSTANCE;
  }
}
