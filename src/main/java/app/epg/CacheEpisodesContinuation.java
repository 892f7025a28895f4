/*
 * Keeps the suspended state of TmdbRepository.cacheEpisodes: savedRepository across a suspension,
 * the last result and the label; invokeSuspend records the resumed result and re-enters
 * cacheEpisodes with this object.
 */
package app.epg;

import continuation.ContinuationImpl;

public final class CacheEpisodesContinuation extends ContinuationImpl {
    public TmdbRepository savedRepository;
    public Object result;
    public int label;
    public final TmdbRepository repository;

    public CacheEpisodesContinuation(TmdbRepository tmdbRepository, ContinuationImpl continuation) {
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
        return TmdbRepository.cacheEpisodes(this.repository, null, null, this);
    }
}
