/*
 * Builds view models for ViewModelProvider by looking up the requested class in a component's
 * provider map.
 */
package com.almenix.tv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.internal.Provider

/**
 * Serves view models from the component graph, as Hilt's factory would: each create() takes the
 * class's provider from a ViewModelComponentImpl under the application component. MainActivity's
 * `by viewModels { AppViewModelFactory(application as TvProApp) }` uses it.
 */
class AppViewModelFactory(private val app: TvProApp) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new component pair is built on every create() call, over the same application
        // component.
        val component = ViewModelComponentImpl(app.component, ActivityRetainedComponentImpl(app.component))
        return modelClass.cast((component.hiltViewModelMap[modelClass] as Provider<*>).get())!!
    }
}
