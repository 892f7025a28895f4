package account

/**
 * Data class, so equals, hashCode and copy cover every field.
 */
data class RefreshResult(
    val isPremium: Boolean,
    val expiresAt: Long?,
    val extraDeviceSlots: Int,
    val maxExtraSlots: Int,
    val maxDevices: Int,
    val trialActive: Boolean,
    val trialStartedAt: Long?,
    val trialEndsAt: Long?,
    val activeDeviceId: String?,
    val activeProfileId: String?,
    val usageCount: Int = 0,
    val usageLimit: Int = 5,
    val remainingUses: Int = 5,
    val planName: String? = null,
    val renewalDate: String? = null,
    val statusMessage: String? = null
)
