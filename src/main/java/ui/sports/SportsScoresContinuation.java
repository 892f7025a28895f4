/*
 * Holds the suspended state of SportsViewModel.fetchLiveScores, so the call can resume where it
 * stopped.
 */
package ui.sports;

import com.almenix.tv.ui.sports.SportsViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
/** Continuation state for {@link SportsViewModel#fetchLiveScores}. */
public final class SportsScoresContinuation extends ContinuationImpl {
  public SportsViewModel savedModel;
  public Object result;

  public int label;
  public final SportsViewModel model;

  public SportsScoresContinuation(
      SportsViewModel model,
      Continuation completion) {
    super(completion);
    this.model = model;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Setting the sign bit of label follows the Kotlin suspend-function convention that lets
    // fetchLiveScores tell a resumed call from a fresh one.
    this.label |= Integer.MIN_VALUE;

    return model.fetchLiveScores(this);
  }
}
