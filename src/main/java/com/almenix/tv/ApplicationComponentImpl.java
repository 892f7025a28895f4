/*
 * Holds the application-wide object graph. The constructor only creates one provider per binding,
 * each tagged with a numeric id and wrapped by DoubleCheck.provider, so nothing is built until
 * get() is called. SingletonProvider.get then reads other fields of this component for its
 * dependencies, which is why the fields can be assigned in any order. After the first build, the
 * same instance is returned from then on. providePlaylistDao derives an uncached DAO from the
 * shared database. The two builder methods create child components for activity-retained and
 * service scopes.
 */
package com.almenix.tv;

import com.google.common.collect.ImmutableSet;
import com.almenix.tv.data.db.AppDatabase;
import com.almenix.tv.data.db.PlaylistDao;
import com.almenix.tv.di.AppModule;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import dagger.internal.Preconditions;

import java.util.Set;

/** Application-scoped component; every binding is a double-checked {@link SingletonProvider}. */
public final class ApplicationComponentImpl extends SingletonComponentBase {

    /**
     * Source of the application Context that providers read when they build bindings.
     */
    public final ApplicationContextModule contextModule;

    /**
     * Alias of this, handed to providers and child builders so they can reach the shared fields.
     */
    public final ApplicationComponentImpl selfComponent = this;

    /**
     * The id comment on each field must match a case in SingletonProvider.get; for example,
     * requestInterceptor has id 4, and case 4 builds a FlagHolder, which callers cast it back to.
     */
    public final Provider appDatabase; // id 0
    public final Provider requestInterceptor; // id 4
    public final Provider connectionStore; // id 5
    public final Provider moshi; // id 6
    public final Provider httpClient; // id 3
    public final Provider tmdbApi; // id 2
    public final Provider tmdbRepository; // id 1
    public final Provider profileRepository; // id 7
    public final Provider localStorage; // id 8
    public final Provider syncApi; // id 12
    public final Provider syncRepository; // id 11
    public final Provider playlistRepository; // id 10
    public final Provider userSessionRepository; // id 9
    public final Provider channelRepository; // id 13
    public final Provider epgRepository; // id 14
    public final Provider sportsApi; // id 15

    public ApplicationComponentImpl(ApplicationContextModule applicationContextModule) {
      this.contextModule = applicationContextModule;
      // DoubleCheck makes the first get() build the binding and cache it, so later calls share one
      // instance; the raw SingletonProvider would build a new object on every call.
      this.appDatabase = DoubleCheck.provider(new SingletonProvider(selfComponent, 0));
      this.requestInterceptor = DoubleCheck.provider(new SingletonProvider(selfComponent, 4));
      this.connectionStore = DoubleCheck.provider(new SingletonProvider(selfComponent, 5));
      this.moshi = DoubleCheck.provider(new SingletonProvider(selfComponent, 6));
      this.httpClient = DoubleCheck.provider(new SingletonProvider(selfComponent, 3));
      this.tmdbApi = DoubleCheck.provider(new SingletonProvider(selfComponent, 2));
      this.tmdbRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 1));
      this.profileRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 7));
      this.localStorage = DoubleCheck.provider(new SingletonProvider(selfComponent, 8));
      this.syncApi = DoubleCheck.provider(new SingletonProvider(selfComponent, 12));
      this.syncRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 11));
      this.playlistRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 10));
      this.userSessionRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 9));
      this.channelRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 13));
      this.epgRepository = DoubleCheck.provider(new SingletonProvider(selfComponent, 14));
      this.sportsApi = DoubleCheck.provider(new SingletonProvider(selfComponent, 15));
    }

    /**
     * The DAO is not cached: every call asks AppModule for a DAO from the single shared database.
     * checkNotNull throws NullPointerException if AppModule returns null.
     */
    public static PlaylistDao providePlaylistDao(ApplicationComponentImpl impl) {
      PlaylistDao dao = AppModule.INSTANCE.providePlaylistDao(((AppDatabase) impl.appDatabase.get()));
      Preconditions.checkNotNull(dao);
      return dao;
    }

    /**
     * Nothing is injected into the application object.
     */
    @Override
    public void injectTvProApp(TvProApp tvProApp) {
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      // An empty set, so no fragment is listed here.
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // The activity-retained builder keeps a reference to this component so its children can use
      // the application-scoped bindings.
      return new ActivityRetainedComponentBuilderImpl(selfComponent);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Unlike the retained builder, the service builder receives no reference to this component.
      return new ServiceComponentBuilderImpl();
    }
}
