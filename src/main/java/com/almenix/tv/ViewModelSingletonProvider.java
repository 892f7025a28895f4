/*
 * Builds ViewModels on demand. get() switches on the id and constructs a new ViewModel on every
 * call. Application-scoped dependencies come through the DoubleCheck-wrapped fields of the
 * application component, so every ViewModel shares those instances. DAOs, playlist parsers,
 * channel loaders and portal clients are created fresh for each ViewModel. When the provider is
 * built by ViewModelComponentImpl, componentImpl.component is the same object as component, so
 * both routes reach the same bindings.
 */
package com.almenix.tv;

import android.content.Context;

import com.almenix.tv.data.db.AppDatabase;
import com.almenix.tv.data.db.ChannelDao;
import com.almenix.tv.data.network.SportsApi;
import com.almenix.tv.di.AppModule;
import com.almenix.tv.ui.auth.LoginViewModel;
import com.almenix.tv.ui.detail.DetailViewModel;
import com.almenix.tv.ui.home.HomeViewModel;
import com.almenix.tv.ui.lists.UserListsViewModel;
import com.almenix.tv.ui.livetv.TvGuideViewModel;
import com.almenix.tv.ui.movies.MoviesViewModel;
import com.almenix.tv.ui.player.PlayerViewModel;
import com.almenix.tv.ui.profile.ProfileViewModel;
import com.almenix.tv.ui.search.SearchViewModel;
import com.almenix.tv.ui.series.SeriesViewModel;
import com.almenix.tv.ui.settings.SettingsViewModel;
import com.almenix.tv.ui.shell.ShellViewModel;
import com.almenix.tv.ui.sports.SportsViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

import app.epg.EpgRepository;
import app.epg.PlanManager;
import app.epg.ProfileManager;
import app.epg.TmdbRepository;
import app.epg.UserListStore;

import okhttp3.OkHttpClient;

import account.AccountRepository;
import account.PlaylistSync;
import account.ProfileSync;

import app.iptv.xtream.PlaylistParser;
import app.iptv.xtream.PortalClient;
import app.iptv.xtream.XtreamChannelLoader;

import dagger.internal.Preconditions;

/** Creates the ViewModels of {@link ViewModelComponentImpl}; the provider id selects which one is built. */
public final class ViewModelSingletonProvider implements Provider {
    /**
     * Application component that supplies the shared dependencies.
     */
    public final ApplicationComponentImpl component;
    /**
     * The owning ViewModel component. Cases 8 and 9 read the application bindings through it.
     */
    public final ViewModelComponentImpl componentImpl;
    /**
     * Selects the ViewModel; it is assigned 0 to 12 by ViewModelComponentImpl.
     */
    public final int providerId;

    public ViewModelSingletonProvider(ApplicationComponentImpl component, ViewModelComponentImpl componentImpl, int providerId) {
        this.component = component;
        this.componentImpl = componentImpl;
        this.providerId = providerId;
    }

    @Override
    public final Object get() {
        ViewModelComponentImpl vmComp = this.componentImpl;
        ApplicationComponentImpl c = this.component;
        int id = this.providerId;
        switch (id) {
            case 0:
                // Case 0 uses the database, TmdbRepository (application id 1), the HTTP client and
                // ProfileManager.
                return new DetailViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AppDatabase) c.appDatabase.get(), (TmdbRepository) c.tmdbRepository.get(), (OkHttpClient) c.httpClient.get(), (ProfileManager) c.profileRepository.get());
            case 1:
                // Cast by type, not by field name: localStorage is EpgRepository,
                // userSessionRepository is UserListStore, channelRepository is PlanManager, and
                // playlistRepository is ProfileSync.
                return new HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AppDatabase) c.appDatabase.get(), (TmdbRepository) c.tmdbRepository.get(), (EpgRepository) c.localStorage.get(), (UserListStore) c.userSessionRepository.get(), (ProfileManager) c.profileRepository.get(), (PlanManager) c.channelRepository.get(), (ProfileSync) c.playlistRepository.get());
            case 2:
                // The login ViewModel needs only AccountRepository, which is held in
                // syncRepository.
                return new LoginViewModel((AccountRepository) c.syncRepository.get());
            case 3:
                return new MoviesViewModel((AppDatabase) c.appDatabase.get(), (TmdbRepository) c.tmdbRepository.get());
            case 4:
                // providePlaylistDao is called anew here, so this ViewModel gets its own DAO
                // object from the shared database.
                return new PlayerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (EpgRepository) c.localStorage.get(), (UserListStore) c.userSessionRepository.get(), (PlanManager) c.channelRepository.get(), (ProfileManager) c.profileRepository.get(), ApplicationComponentImpl.providePlaylistDao(c), (ProfileSync) c.playlistRepository.get());
            case 5: {
                // The shared bindings are fetched in sequence before the channel DAO is derived;
                // each is created at most once across the app.
                ProfileManager profiles = (ProfileManager) c.profileRepository.get();
                UserListStore lists = (UserListStore) c.userSessionRepository.get();
                ProfileSync profileSync = (ProfileSync) c.playlistRepository.get();
                AccountRepository accountRepository = (AccountRepository) c.syncRepository.get();
                // The channel DAO is not held by the component; a null result fails fast in
                // checkNotNull.
                ChannelDao channelDao = AppModule.INSTANCE.provideChannelDao((AppDatabase) c.appDatabase.get());
                Preconditions.checkNotNull(channelDao);
                return new ProfileViewModel(profiles, lists, profileSync, accountRepository, channelDao, ApplicationComponentImpl.providePlaylistDao(c), (PlanManager) c.channelRepository.get());
            }
            case 6:
                return new SearchViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AppDatabase) c.appDatabase.get(), (ProfileManager) c.profileRepository.get());
            case 7:
                return new SeriesViewModel((AppDatabase) c.appDatabase.get(), (TmdbRepository) c.tmdbRepository.get(), (ProfileManager) c.profileRepository.get());
            case 8: {
                // Reading the companions initialises the classes before they are constructed.
                Object companion = SettingsViewModel.Companion;
                // Case 8 builds the SettingsViewModel.
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule);
                AppDatabase db = (AppDatabase) c.appDatabase.get();
                AccountRepository accountRepository = (AccountRepository) c.syncRepository.get();
                // vmComp.component is the application component here, so parserDb is the same
                // database instance as db.
                AppDatabase parserDb = (AppDatabase) vmComp.component.appDatabase.get();
                ChannelDao channelDao = AppModule.INSTANCE.provideChannelDao((AppDatabase) vmComp.component.appDatabase.get());
                Preconditions.checkNotNull(channelDao);
                // The parser, loader and portal are built per ViewModel, so the SettingsViewModel
                // and the ShellViewModel each get their own instances.
                PlaylistParser parser = new PlaylistParser(parserDb, channelDao, (OkHttpClient) vmComp.component.httpClient.get());
                XtreamChannelLoader loader = new XtreamChannelLoader((AppDatabase) vmComp.component.appDatabase.get(), (OkHttpClient) vmComp.component.httpClient.get());
                Object portalCompanion = PortalClient.Companion;
                PortalClient portal = new PortalClient((AppDatabase) vmComp.component.appDatabase.get());
                // PlaylistSync comes from the field named epgRepository (application id 14), and
                // EpgRepository from localStorage (id 8).
                return new SettingsViewModel(context, db, accountRepository, parser, loader, portal, (EpgRepository) c.localStorage.get(), (ProfileManager) c.profileRepository.get(), (PlaylistSync) c.epgRepository.get(), (ProfileSync) c.playlistRepository.get(), (UserListStore) c.userSessionRepository.get(), (PlanManager) c.channelRepository.get());
            }
            case 9: {
                // As in case 8, the companion is read before the ViewModel is constructed.
                Object companion = ShellViewModel.Companion;
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule);
                AppDatabase db = (AppDatabase) c.appDatabase.get();
                EpgRepository epgRepository = (EpgRepository) c.localStorage.get();
                UserListStore lists = (UserListStore) c.userSessionRepository.get();
                ProfileManager profiles = (ProfileManager) c.profileRepository.get();
                // The loader is created before the parser here, the reverse of case 8; the two do
                // not depend on each other.
                XtreamChannelLoader loader = new XtreamChannelLoader((AppDatabase) vmComp.component.appDatabase.get(), (OkHttpClient) vmComp.component.httpClient.get());
                AppDatabase parserDb = (AppDatabase) vmComp.component.appDatabase.get();
                ChannelDao channelDao = AppModule.INSTANCE.provideChannelDao((AppDatabase) vmComp.component.appDatabase.get());
                Preconditions.checkNotNull(channelDao);
                PlaylistParser parser = new PlaylistParser(parserDb, channelDao, (OkHttpClient) vmComp.component.httpClient.get());
                Object portalCompanion = PortalClient.Companion;
                PortalClient portal = new PortalClient((AppDatabase) vmComp.component.appDatabase.get());
                // The arguments are ordered to match the ShellViewModel constructor, so the loader
                // comes before the parser even though the parser has more dependencies.
                return new ShellViewModel(context, db, epgRepository, lists, profiles, loader, parser, portal, (ProfileSync) c.playlistRepository.get(), (PlaylistSync) c.epgRepository.get(), (AccountRepository) c.syncRepository.get(), (PlanManager) c.channelRepository.get());
            }
            case 10:
                // SportsApi is application id 15; it is only used by this ViewModel.
                return new SportsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AppDatabase) c.appDatabase.get(), (SportsApi) c.sportsApi.get(), (EpgRepository) c.localStorage.get(), (ProfileManager) c.profileRepository.get(), (PlanManager) c.channelRepository.get());
            case 11: {
                // Same companion read as in cases 8 and 9.
                Object companion = TvGuideViewModel.Companion;
                return new TvGuideViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(c.contextModule), (AppDatabase) c.appDatabase.get(), (EpgRepository) c.localStorage.get(), (UserListStore) c.userSessionRepository.get(), (ProfileManager) c.profileRepository.get(), (PlanManager) c.channelRepository.get());
            }
            case 12:
                // The lists ViewModel combines UserListStore (userSessionRepository) and
                // PlanManager (channelRepository).
                return new UserListsViewModel((UserListStore) c.userSessionRepository.get(), (PlanManager) c.channelRepository.get());
            default:
                // Ids outside 0 to 12 throw AssertionError with the id as its message.
                throw new AssertionError(providerId);
        }
    }
}
