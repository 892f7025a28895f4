/*
 * Keeps the suspended state of TmdbRepository.fetchTv, including a saved repository and string
 * argument, the last result and the label; invokeSuspend stores the resumed result and re-enters
 * fetchTv with this object.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class FetchTvContinuation extends ContinuationImpl {
    public TmdbRepository savedRepository;
    public String savedArgument;
    public Object result;
    public int label;
    public final TmdbRepository repository;

    public FetchTvContinuation(TmdbRepository tmdbRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = tmdbRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // The argument slot gets null, so on re-entry the string must come from savedArgument.
        return TmdbRepository.fetchTv(this.repository, null, this);
    }
}
