/*
 * Tracks the user's plan tier (trial, premium or expired), along with usage and renewal details,
 * as state flows that callers observe. On construction it records the first-install time once and
 * derives trial or expired from it. It then raises the tier to premium if a cached premium flag
 * has not lapsed. refreshFromRepo fetches status from the account repository and, on success,
 * reapplies the tier, updates or clears the premium cache, and copies the usage and renewal fields
 * into their flows.
 */
package app.epg

import account.AccountRepository
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlanManager(
    private val context: Context,
    private val accountRepo: AccountRepository,
) {
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("plan_prefs", Context.MODE_PRIVATE)
    }

    private val _plan = MutableStateFlow(Tier.TRIAL)
    val plan: StateFlow<Tier> = _plan.asStateFlow()

    private val _usageCount = MutableStateFlow(0)
    val usageCount: StateFlow<Int> = _usageCount.asStateFlow()

    /**
     * These defaults of 5 stay until a successful refresh overwrites them.
     */
    private val _usageLimit = MutableStateFlow(5)
    val usageLimit: StateFlow<Int> = _usageLimit.asStateFlow()

    private val _remainingUses = MutableStateFlow(5)
    val remainingUses: StateFlow<Int> = _remainingUses.asStateFlow()

    private val _expiresAt = MutableStateFlow<String?>(null)
    val expiresAt: StateFlow<String?> = _expiresAt.asStateFlow()

    private val _planName = MutableStateFlow<String?>(null)
    val planName: StateFlow<String?> = _planName.asStateFlow()

    private val _renewalDate = MutableStateFlow<String?>(null)
    val renewalDate: StateFlow<String?> = _renewalDate.asStateFlow()

    private val _statusMessage = MutableStateFlow<String?>(null)
    val statusMessage: StateFlow<String?> = _statusMessage.asStateFlow()

    init {
        // The timestamp is written only when absent (0), so later launches keep the original trial
        // start.
        if (prefs.getLong("first_install_ms", 0L) == 0L) {
            prefs.edit().putLong("first_install_ms", System.currentTimeMillis()).apply()
        }
        applyPlan(isPremium = false, expiresAtMs = null)
        if (prefs.getString("cached_plan", null) == "premium") {
            val exp = prefs.getLong("cached_plan_expires", 0L)
            // A stored expiry of 0 means no expiry was saved, and the cached premium is treated as
            // still valid.
            if (exp == 0L || exp > System.currentTimeMillis()) {
                _plan.value = Tier.PREMIUM
            }
        }
    }

    /**
     * TRIAL and PREMIUM both count as active; only EXPIRED does not.
     */
    fun isActive(): Boolean = _plan.value != Tier.EXPIRED

    fun isPremium(): Boolean = _plan.value == Tier.PREMIUM

    private fun applyPlan(isPremium: Boolean, expiresAtMs: Long?) {
        if (isPremium) {
            _plan.value = Tier.PREMIUM
            // A null expiresAtMs removes any stored expiry, so the cache then reads as
            // non-expiring.
            prefs.edit().putString("cached_plan", "premium").also { ed ->
                if (expiresAtMs != null) ed.putLong("cached_plan_expires", expiresAtMs)
                else ed.remove("cached_plan_expires")
            }.apply()
        } else {
            // Seven-day trial counted from the first install.
            val installMs = prefs.getLong("first_install_ms", 0L)
            // 604,800,000 ms is 7 × 86,400,000 ms.
            val trialEndsMs = installMs + 604_800_000L
            _plan.value = if (System.currentTimeMillis() < trialEndsMs) Tier.TRIAL else Tier.EXPIRED
        }
    }

    suspend fun refreshFromRepo(): Result<account.RefreshResult> {
        // On failure the block is skipped, the flows keep their previous values, and the failed
        // Result goes back to the caller.
        return accountRepo.fetchPremiumStatus().onSuccess { result ->
            applyPlan(result.isPremium, result.expiresAt)
            // Clearing the cache here stops the next launch's init from restoring premium.
            if (!result.isPremium) prefs.edit().remove("cached_plan").remove("cached_plan_expires").apply()
            _usageCount.value = result.usageCount
            _usageLimit.value = result.usageLimit
            _remainingUses.value = result.remainingUses
            _expiresAt.value = result.expiresAt?.toString()
            _planName.value = result.planName
            _renewalDate.value = result.renewalDate
            _statusMessage.value = result.statusMessage
        }
    }
}
