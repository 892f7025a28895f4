/*
 * Builds an account from a preferences snapshot only when both a token and a user id are present.
 * Every other snapshot still emits null rather than being skipped, so collectors observe
 * sign-outs. Missing email and name become empty strings, and a missing plan becomes free.
 */
package account

import androidx.datastore.preferences.core.Preferences
import com.almenix.tv.data.models.UserAccount
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps stored preferences to the signed-in [UserAccount], or to null when no token or user id is stored.
 */
class UserAccountMapper(
    val downstream: FlowCollector<UserAccount?>,
    val store: AccountStore
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val token = value[AccountStore.KEY_TOKEN]
        var account: UserAccount? = null
        if (token != null) {
            val userId = value[AccountStore.KEY_USER_ID]
            if (userId != null) {
                // The device id is read from the store at each emit, not taken from the snapshot.
                account = UserAccount(
                    userId,
                    value[AccountStore.KEY_EMAIL] ?: "",
                    value[AccountStore.KEY_NAME] ?: "",
                    value[AccountStore.KEY_PLAN] ?: "free",
                    value[AccountStore.KEY_PLAN_EXPIRES_AT],
                    store.deviceId.value,
                    token
                )
            }
        }
        downstream.emit(account)
    }
}
