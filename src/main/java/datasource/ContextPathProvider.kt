/*
 * Resolves a File each time it is invoked, so the directory is read from the Context at call time
 * rather than at construction.
 */
package datasource

import android.content.Context
import datastore.StoreDelegate
import java.io.File

/** Index 0 and 1 give the cache directory; any other index gives the preferences file. */
class ContextPathProvider(private val context: Context, private val index: Int) : () -> File {

    /**
     * The options argument is ignored and index 2 is fixed, so this constructor always yields the
     * preferences file path.
     */
    constructor(context: Context, @Suppress("UNUSED_PARAMETER") options: StoreDelegate) : this(context, 2)

    override fun invoke(): File = when (index) {
        0, 1 -> {
            val cacheDir = checkNotNull(context.cacheDir) { "cacheDir == null" }
            // Creates the directory if absent; the cache directory is returned either way.
            cacheDir.mkdirs()
            cacheDir
        }
        else -> {
            val name = "${"tvpro_account"}.preferences_pb"
            // Only builds the path under the application's filesDir; nothing is created on disk.
            File(context.applicationContext.filesDir, "datastore/$name")
        }
    }
}
