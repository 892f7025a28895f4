/*
 * Builds application bindings on demand. get() switches on the id and builds exactly one object
 * per call. Each dependency is fetched through the component's DoubleCheck-wrapped fields, so a
 * chain resolves lazily and shared instances are reused. For example, id 1 (TmdbRepository) asks
 * for tmdbApi (id 2), which asks for httpClient (id 3), which in turn asks for ids 4, 5 and 6
 * before the client is made. Caching is left to the DoubleCheck wrappers in the component.
 */
package com.almenix.tv;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.almenix.tv.data.db.AppDatabase;
import com.almenix.tv.data.db.ProfileDao;
import com.almenix.tv.data.db.TmdbCacheDao;
import com.almenix.tv.data.network.SportsApi;
import com.almenix.tv.data.network.SyncApi;
import com.almenix.tv.data.network.TmdbApi;
import com.almenix.tv.di.AppModule;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

import app.epg.EpgRepository;
import app.epg.FlagHolder;
import app.epg.PlanManager;
import app.epg.ProfileManager;
import app.epg.StatusHolder;
import app.epg.TmdbRepository;
import app.epg.UserListStore;

import okhttp3.OkHttpClient;

import account.AccountRepository;
import account.PlaylistSync;
import account.ProfileSync;

import dagger.internal.Preconditions;

/**
 * Creates the application-scoped bindings of {@link ApplicationComponentImpl}; the provider id
 * selects which binding is built.
 */
public final class SingletonProvider implements Provider {
    /**
     * Component whose provider fields supply the dependencies of each binding.
     */
    public final ApplicationComponentImpl component;
    /**
     * Must match one of the cases below; the ids are assigned in the component constructor.
     */
    public final int providerId;

    public SingletonProvider(ApplicationComponentImpl component, int providerId) {
        this.component = component;
        this.providerId = providerId;
    }

    @Override
    public final Object get() {
        ApplicationComponentImpl c = this.component;
        int id = this.providerId;
        switch (id) {
            case 0: {
                // The database is built from the application Context. A null result from AppModule
                // fails fast in checkNotNull.
                AppDatabase database = AppModule.INSTANCE.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule));
                Preconditions.checkNotNull(database);
                return database;
            }
            case 1: {
                // The order of the gets matters only for which bindings are created first; each
                // one is created once through the component's wrappers.
                TmdbApi api = (TmdbApi) c.tmdbApi.get();
                AppDatabase db = (AppDatabase) c.appDatabase.get();
                // The cache DAO is derived from the shared database and is not stored in the
                // component.
                TmdbCacheDao cacheDao = AppModule.INSTANCE.provideTmdbCacheDao(db);
                Preconditions.checkNotNull(cacheDao);
                return new TmdbRepository(api, cacheDao, (Moshi) c.moshi.get());
            }
            case 2: {
                TmdbApi api = AppModule.INSTANCE.provideTmdbApi((OkHttpClient) c.httpClient.get(), (Moshi) c.moshi.get());
                Preconditions.checkNotNull(api);
                return api;
            }
            case 3: {
                // The HTTP client depends on the Context plus ids 4, 5 and 6, so the first client
                // request also creates those three shared objects.
                OkHttpClient client = AppModule.INSTANCE.provideOkHttp(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (FlagHolder) c.requestInterceptor.get(), (StatusHolder) c.connectionStore.get(), (Moshi) c.moshi.get());
                Preconditions.checkNotNull(client);
                return client;
            }
            // Ids 4 and 5 call plain constructors without AppModule, so no null check is needed.
            case 4:
                return new FlagHolder();
            case 5:
                return new StatusHolder();
            case 6: {
                Moshi moshi = AppModule.INSTANCE.provideMoshi();
                Preconditions.checkNotNull(moshi);
                return moshi;
            }
            case 7: {
                // Reading the companion initialises the class before it is constructed.
                Object companion = ProfileManager.Companion;
                // Case 7 builds the object that the profileRepository field holds, a
                // ProfileManager backed by a profile DAO from the shared database.
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule);
                ProfileDao profileDao = AppModule.INSTANCE.provideProfileDao((AppDatabase) c.appDatabase.get());
                Preconditions.checkNotNull(profileDao);
                return new ProfileManager(context, profileDao);
            }
            case 8:
                return new EpgRepository(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule));
            case 9:
                // The field names do not match the types here: userSessionRepository holds this
                // UserListStore. It needs ProfileManager (id 7) and ProfileSync (id 10), which is
                // kept in playlistRepository.
                return new UserListStore(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (ProfileManager) c.profileRepository.get(), (ProfileSync) c.playlistRepository.get());
            case 10:
                // ProfileSync (id 10) needs AccountRepository (id 11, held in syncRepository),
                // ProfileManager (id 7) and a freshly derived playlist DAO.
                return new ProfileSync(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AccountRepository) c.syncRepository.get(), (ProfileManager) c.profileRepository.get(), ApplicationComponentImpl.providePlaylistDao(c));
            case 11:
                // AccountRepository shares the same FlagHolder (id 4) that the HTTP client was
                // built with.
                return new AccountRepository(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (SyncApi) c.syncApi.get(), (FlagHolder) c.requestInterceptor.get());
            case 12: {
                SyncApi api = AppModule.INSTANCE.provideSyncApi((OkHttpClient) c.httpClient.get(), (Moshi) c.moshi.get());
                Preconditions.checkNotNull(api);
                return api;
            }
            case 13:
                // PlanManager is stored in channelRepository and depends on AccountRepository (id
                // 11).
                return new PlanManager(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AccountRepository) c.syncRepository.get());
            case 14:
                // PlaylistSync is stored in epgRepository and gets its own uncached playlist DAO.
                return new PlaylistSync(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AccountRepository) c.syncRepository.get(), ApplicationComponentImpl.providePlaylistDao(c));
            case 15: {
                // The SportsApi shares the HTTP client and Moshi with the other network APIs, ids
                // 2 and 12.
                SportsApi api = AppModule.INSTANCE.provideSportsApi((OkHttpClient) c.httpClient.get(), (Moshi) c.moshi.get());
                Preconditions.checkNotNull(api);
                return api;
            }
            default:
                // An id without a case throws AssertionError with that id as its message.
                throw new AssertionError(providerId);
        }
    }
}
