package app.ui.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import account.AccountRepository
import account.PlaylistSync
import account.ProfileSync
import app.epg.EpgRepository
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import app.iptv.xtream.PlaylistParser
import app.iptv.xtream.PortalClient
import app.iptv.xtream.XtreamChannelLoader
import com.almenix.tv.di.AppModule
import com.almenix.tv.ui.auth.LoginViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Signed out, the Account section of SettingsContent shows the sign-in chooser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h720dp-land")
class AccountSectionTest {
    private val rule = createComposeRule()

    @get:Rule val chain: RuleChain = RuleChain.outerRule { base, _ ->
        object : org.junit.runners.model.Statement() {
            override fun evaluate() {
                val ctx = ApplicationProvider.getApplicationContext<Application>()
                val cn = ComponentName(ctx, ComponentActivity::class.java)
                shadowOf(ctx.packageManager).addActivityIfNotPresent(cn)
                shadowOf(ctx.packageManager).addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
                base.evaluate()
            }
        }
    }.around(rule)

    @Test fun signedOutShowsSignInChooser() {
        val ctx = ApplicationProvider.getApplicationContext<Application>()
        val m = AppModule
        val db = m.provideDatabase(ctx)
        val moshi = m.provideMoshi()
        val flag = FlagHolder()
        val http = m.provideOkHttp(ctx, flag, StatusHolder(), moshi)
        val account = AccountRepository(ctx, m.provideSyncApi(http, moshi), flag)
        val profiles = ProfileManager(ctx, m.provideProfileDao(db))
        val profileSync = ProfileSync(ctx, account, profiles, m.providePlaylistDao(db))
        val vm = SettingsViewModel(
            ctx, db, account, PlaylistParser(db, m.provideChannelDao(db), http), XtreamChannelLoader(db, http), PortalClient(db),
            EpgRepository(ctx), profiles, PlaylistSync(ctx, account, m.providePlaylistDao(db)), profileSync,
            UserListStore(ctx, profiles, profileSync), PlanManager(ctx, account),
        )
        val owner = object : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            override val viewModelStore = ViewModelStore()
            override val defaultViewModelProviderFactory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel(account) as T
            }
        }
        vm.setSection(Section.ACCOUNT)
        rule.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                SettingsContent(visible = true, model = vm, focusRequester = null, openAddPlaylistDialog = false, onAddPlaylistDialogOpened = {},
                    contentFocusEnabled = true, onOpenProfiles = {}, onBack = {}, onAction = {})
            }
        }
        rule.waitForIdle()
        rule.onNodeWithText("Sign in with code").assertExists()
        rule.onNodeWithText("Sign in with email").assertExists()
    }
}
