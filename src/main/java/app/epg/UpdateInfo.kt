package app.epg

/** A release offered by the update check ([AppUpdater]). */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String?,
)
