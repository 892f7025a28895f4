/*
 * Streams an update's APK into one fixed file under the app's external files directory, replacing
 * any earlier copy, and publishes progress through a StateFlow. Progress stays at 99 or below
 * while bytes arrive. It becomes 100, together with the file path, only after the whole stream is
 * written.
 */
package app.epg

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Download state of an update: [progress] in percent, [apkPath] once the file is complete. */
data class DownloadProgress(val progress: Int = 0, val apkPath: String? = null)

/** Downloads an update's APK to externalFilesDir/updates (the body of CoroutineActions' case 9, which stays out of the build). */
class UpdateDownloader(@JvmField val appContext: Context) {
    val progressState = MutableStateFlow(DownloadProgress())

    suspend fun download(info: UpdateInfo): File = withContext(Dispatchers.IO) {
        val dir = File(appContext.getExternalFilesDir(null), "updates").also { it.mkdirs() }
        val apk = File(dir, "tvpro-tv.apk")
        if (apk.exists()) apk.delete()

        val conn = (URL(info.apkUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000; readTimeout = 30_000; connect()
        }
        // contentLength is -1 when the server sends no length, and progress is then not updated
        // until the final 100.
        val total = conn.contentLength.toLong()
        conn.inputStream.use { inp ->
            apk.outputStream().use { out ->
                val buf = ByteArray(8192)
                var done = 0L
                var n: Int
                while (inp.read(buf).also { n = it } != -1) {
                    out.write(buf, 0, n)
                    done += n
                    if (total > 0) {
                        // For example, 500_000 of 1_000_000 bytes gives 50; the cap at 99 keeps
                        // 100 for the completed state.
                        val pct = (done * 100 / total).toInt().coerceIn(0, 99)
                        progressState.update { it.copy(progress = pct) }
                    }
                }
            }
        }
        conn.disconnect()
        progressState.update { it.copy(progress = 100, apkPath = apk.path) }
        apk
    }
}
