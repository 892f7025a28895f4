/*
 * Keeps the suspended state of TmdbRepository.cacheDetails: savedRepository across a suspension,
 * the last result and the label; invokeSuspend records the resumed result and calls cacheDetails
 * again with this object as continuation.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class CacheDetailsContinuation extends ContinuationImpl {
    public TmdbRepository savedRepository;
    public Object result;
    public int label;
    public final TmdbRepository repository;

    public CacheDetailsContinuation(TmdbRepository tmdbRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = tmdbRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // Both argument slots get null, so the re-entered call can rely only on what this object
        // carries.
        return TmdbRepository.cacheDetails(this.repository, null, null, this);
    }
}
