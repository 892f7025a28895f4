/*
 * Exception for hitting a device-count limit. The (currentCount, plan) constructor builds the
 * user-facing message: the exact plan string "premium" gets text about removing a device or buying
 * extra slots, and any other plan gets text suggesting removal or an upgrade. The other
 * constructors pass straight to Exception.
 */
package account

class DeviceLimitException : Exception {
    constructor(currentCount: Int, plan: String) : super(
        if (plan == "premium") {
            "You've reached your ${currentCount}-device limit. Sign in on one of your existing " +
            "devices and either remove a device from Settings → Account → Manage Devices, " +
            "or add an extra device slot (\$4.99 each, up to 5 extra) under Device & Slot."
        } else {
            "You've reached the ${currentCount}-device limit for your account. " +
            "Sign in on one of your existing devices and remove a device from " +
            "Settings → Account → Manage Devices, or upgrade to Premium to add extra device slots."
        }
    )

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
