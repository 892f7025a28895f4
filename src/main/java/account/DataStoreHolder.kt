package account

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Shared DataStore — one instance per process. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "app_prefs",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
