package search.overlay

import com.almenix.tv.data.models.UserAccount
import com.almenix.tv.ui.search.SearchViewModel
import com.almenix.tv.ui.settings.SettingsViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// kind 0: runs a search for each query, 1: copies account data into the settings state,
// 2: forwards each value to a channel, otherwise: refreshes the store when it is not final.
internal class AccountCollector(
    private val target: Any?,
    private val kind: Int,
) : FlowCollector<Any?> {
    /**
     * Casts follow kind; a target or value of another type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (target as SearchViewModel).search(value as String)
            1 -> {
                // A null account clears the email and expiry and sets both flags false.
                val account = value as UserAccount?
                val isPremium = account?.plan == "premium"
                // Lifetime means premium with no expiry: plan "premium" and planExpiresAt null
                // gives true; any other plan gives false.
                val isLifetime = isPremium && account?.planExpiresAt == null
                (target as SettingsViewModel)._state.update {
                    it.copy(
                        email = account?.email,
                        isPremium = isPremium,
                        isLifetime = isLifetime,
                        planExpiresAt = account?.planExpiresAt,
                    )
                }
            }
            2 -> (target as kotlinx.coroutines.channels.w<Any?>).send(value)
            else -> {
                val store = target as w0.y<*>
                if (store.k.E() !is w0.z_2) {
                    w0.y.b(store, true)
                }
            }
        }
    }
}
