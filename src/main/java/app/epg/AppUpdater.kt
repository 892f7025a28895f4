/*
 * Fetches a JSON release description over HTTP and returns it as UpdateInfo only when its
 * version_code is higher than the installed build's. The background wrapper keeps a working_url
 * and, if that URL fails, retries once on the configured one.
 */
package app.epg

import android.content.Context
import com.almenix.tv.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Asks the update host (`update_url`) for the latest release of the side-loaded app. */
class AppUpdater(private val context: Context) {

    private val prefs = context.getSharedPreferences("tvpro_update", Context.MODE_PRIVATE)

    /** The newest release when it is newer than the installed one, else null. */
    suspend fun checkForUpdate(): UpdateInfo? = withContext(Dispatchers.IO) {
        val url = prefs.getString("working_url", null) ?: context.getString(R.string.update_url)
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000; readTimeout = 15_000
        }
        // The connection is closed even when reading or parsing fails, and the failure still
        // reaches the caller.
        val json = try {
            JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
        } finally {
            conn.disconnect()
        }
        val info = UpdateInfo(
            json.getInt("version_code"),
            json.optString("version_name"),
            URL(URL(url), json.getString("apk_url")).toString(),
            json.optString("notes").ifBlank { null },
        )
        if (info.versionCode > installedVersionCode()) info else null
    }

    /** Checks once in the background and keeps the URL that answered for later checks. */
    suspend fun autoCheckAndCacheWorkingUrl(): UpdateInfo? = try {
        // On success, working_url is set to the configured update_url.
        checkForUpdate().also { prefs.edit().putString("working_url", context.getString(R.string.update_url)).apply() }
    } catch (e: Exception) {
        if (prefs.contains("working_url")) {
            prefs.edit().remove("working_url").apply()
            // The stored URL is removed before the retry, so the second call uses update_url, and
            // a second failure returns null instead of recursing again.
            autoCheckAndCacheWorkingUrl()
        } else null
    }

    @Suppress("DEPRECATION")
    private fun installedVersionCode(): Int = try {
        // If the package lookup fails, 0 is used, so any positive version_code counts as newer.
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }
}
