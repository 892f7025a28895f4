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

/** The signed-in account's session (filesDir/datastore/tvpro_account.preferences_pb). */
val Context.accountDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "tvpro_account",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
