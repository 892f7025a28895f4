/*
 * Gathers storage capacity and recording data from a RecordingController and writes it into that
 * controller's state holders. refresh reloads the controller state first, then computes storage
 * figures on the controller's coroutine scope. refreshRecordings brings stored file sizes in line
 * with disk before it publishes the recordings list.
 */
package app.shell

import android.os.Environment
import android.os.StatFs
import app.epg.RecordingController
import com.almenix.tv.data.models.StorageInfo
import java.io.File
import kotlinx.coroutines.launch

class RecordingsRefresher(private val store: RecordingController) {
    fun refresh() {
        store.reloadState()
        store.scope.launch {
            refreshStorage()
        }
    }

    /**
     * The list is rebuilt on every call, and a volume whose StatFs call throws is left out, so the
     * published list can be empty.
     */
    fun refreshStorage() {
        val list = mutableListOf<StorageInfo>()
        try {
            val internal = StatFs(Environment.getDataDirectory().absolutePath)
            list.add(
                StorageInfo(
                    path = store.getRecordingsDir().absolutePath,
                    label = "Internal Storage",
                    totalBytes = internal.totalBytes,
                    freeBytes = internal.availableBytes,
                    isExternal = false
                )
            )
        } catch (_: Exception) {
        }
        // The first entry, the primary volume, is dropped. Of the rest, index 0 gets the plain
        // label and index 1 becomes "External Storage 2"; null entries still use up an index.
        store.context.getExternalFilesDirs(null).toList().drop(1).forEachIndexed { index, dir ->
            try {
                val external = dir ?: return@forEachIndexed
                val stat = StatFs(external.absolutePath)
                list.add(
                    StorageInfo(
                        path = File(external, "recordings").absolutePath,
                        label = if (index == 0) "External Storage" else "External Storage ${index + 1}",
                        totalBytes = stat.totalBytes,
                        freeBytes = stat.availableBytes,
                        isExternal = true
                    )
                )
            } catch (_: Exception) {
            }
        }
        store.statusState.value = list
    }

    fun refreshRecordings() {
        val active = store.recordingDao.getActive()
        store.activeStreamsState.value = active.map { it.streamUrl }.toSet()
        store.pendingStreamsState.value = active.map { it.streamUrl }.toSet()
        for (entry in active) {
            val file = File(entry.filePath)
            if (file.exists()) {
                val actualSize = file.length()
                // The size is rewritten only when the file on disk differs from the stored value,
                // and missing files keep their stored size.
                if (actualSize != entry.fileSize) {
                    store.recordingDao.updateFileSize(entry.id, actualSize)
                }
            }
        }
        store.recordingsState.value = store.recordingDao.getAllForProfile(store.programTitle)
    }
}
