package app.epg

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow

/** Download state of an update: [progress] in percent, [apkPath] once the file is complete. */
data class DownloadProgress(val progress: Int = 0, val apkPath: String? = null)

/** Downloads an update's APK to externalFilesDir/updates (see CoroutineActions, case 9). */
class UpdateDownloader(@JvmField val appContext: Context) {
    val progressState = MutableStateFlow(DownloadProgress())
}
