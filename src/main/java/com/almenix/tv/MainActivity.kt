/*
 * Hosts the app's Compose UI and wires injection by hand: a context listener injects the activity,
 * and view models come from AppViewModelFactory over the application's component. The screens run
 * splash first, then the profile screen or SolviTix, chosen by what initialize() returns.
 */
package com.almenix.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import com.almenix.tv.ui.profile.ProfileViewModel
import com.almenix.tv.ui.shell.ShellViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.player.BooleanStateAction
import profiles.ProfileScreen
import app.ui.splash.SplashScreen
import theme.AppColors
import app.solvitix.SolviTix

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    private val model: ShellViewModel by viewModels()
    val profileViewModel: ProfileViewModel by viewModels()

    /** View models, here and in the screens' viewModel(), come from the component graph, as Hilt's factory would give them. */
    /** Hilt_MainActivity's part: the injector runs once the context is available. */
    @JvmField var injected = false

    /**
     * Registered in init so the injector runs once a context exists, before onCreate.
     */
    init { addOnContextAvailableListener(MainActivityInjector(this)) }

    /**
     * Builds new activity and retained component objects on every call instead of caching them.
     */
    fun generatedComponent(): Any = (application as TvProApp).component.let { ActivityComponentImpl(it, ActivityRetainedComponentImpl(it)) }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppViewModelFactory(application as TvProApp)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loaded before setContent so the first frame already uses the stored accent; later writes
        // to accentColor recompose the theme.
        val initialColor = AppColors.loadAccentColor(this, null)
        AppColors.accentColor.value = initialColor
        setContent {
            AppColors.AppTheme(AppColors.accentColor.value) {
            // Both flags live only in composition, so recreating the activity resets them and the
            // splash shows again.
            val playbackReady = remember { mutableStateOf(false) }
            val showMainApp = remember { mutableStateOf(false) }

            if (!playbackReady.value) {
                // Keyed on the activity so recompositions reuse one lambda; it sets showMainApp
                // from initialize() before leaving the splash.
                val onSplashComplete = remember(this@MainActivity) { { showMainApp.value = profileViewModel.initialize(); playbackReady.value = true } }
                SplashScreen(onSplashComplete)
            } else if (showMainApp.value) {
                val state by model.state.collectAsState()
                ProfileScreen(
                    profileViewModel,
                    state.liveGroups,
                    remember { BooleanStateAction(showMainApp, 12) }
                )
            } else {
                SolviTix(model)
            }
        }
        }
    }
}
