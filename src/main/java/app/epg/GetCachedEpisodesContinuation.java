/*
 * Keeps the suspended state of TmdbRepository.getCachedEpisodes: savedRepository across a
 * suspension, the last result and the label; invokeSuspend stores the resumed result and re-enters
 * getCachedEpisodes with this object as continuation.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class GetCachedEpisodesContinuation extends ContinuationImpl {
    public TmdbRepository savedRepository;
    public Object result;
    public int label;
    public final TmdbRepository repository;

    public GetCachedEpisodesContinuation(TmdbRepository tmdbRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = tmdbRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        // The argument slot gets null, so the re-entered call can rely only on what this object
        // carries.
        return TmdbRepository.getCachedEpisodes(this.repository, null, this);
    }
}
