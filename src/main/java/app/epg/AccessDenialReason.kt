package app.epg

/** Why the server's gate refused service (403 error codes); NONE while it does not. */
enum class AccessDenialReason { NONE, DEVICE_NOT_ACTIVE, TRIAL_ENDED, PROFILE_NOT_ACTIVE }
