package account

/**
 * Data class, so equals, hashCode and copy cover all ten fields.
 */
data class PremiumCheck(
    val isPremium: Boolean,
    val expiresAt: Long?,
    val extraDeviceSlots: Int,
    val maxExtraSlots: Int,
    val maxDevices: Int,
    val trialActive: Boolean,
    val trialStartedAt: Long?,
    val trialEndsAt: Long?,
    val activeDeviceId: String?,
    val activeProfileId: String?
)
