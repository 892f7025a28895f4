/*
 * Saves a profile through viewModel.accountRepo. Mode 0 creates a profile and any other mode
 * updates an existing one; what payload holds depends on the mode.
 */
package app.ui.profile

import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.ui.profile.ProfileViewModel

internal class ProfileSaveCoroutine(
        private val mode: Int,
        private val viewModel: ProfileViewModel,
        private val text1: String,
        private val text2: String,
        private val text3: String,
        private val flag: Boolean,
        private val items: List<String>?,
        private val payload: Any
) {
    suspend fun run() {
        // items is passed only when flag is set; otherwise the list goes in as null. For example,
        // flag false with [a, b] sends null.
        val list = if (flag) items else null
        when (mode) {
            // Here payload must be a String, and in other modes a ProfileEntity. Any Exception,
            // including a failed cast, is caught inside the try, so run returns normally.
            0 -> try {
                viewModel.accountRepo
                        .createProfile(
                                text1,
                                text2,
                                text3,
                                flag,
                                list,
                                payload as String
                        )
            } catch (e: Exception) {}
            else -> try {
                viewModel.accountRepo
                        .updateProfile(
                                (payload as ProfileEntity).profileId,
                                text1,
                                text2,
                                text3,
                                flag,
                                allowedGroups = list
                        )
            } catch (e: Exception) {}
        }
    }
}
