/*
 * Exercises ProfileViewModel directly, without UI, on an object graph assembled by hand over a
 * newly created database. Each test starts from the default profile alone. It then walks the
 * navigation state through creating, tapping, PIN entry, editing and deleting, and checks both the
 * view model's navState and the profiles stored in ProfileManager. Kids mode is covered too:
 * tapping a kids profile enters it with no PIN, while managing profiles or returning to the adult
 * profile goes through the PIN set with setAdultPin.
 */
package com.almenix.tv.ui.profile

import account.AccountRepository
import account.ProfileSync
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.epg.FlagHolder
import app.epg.PlanManager
import app.epg.ProfileManager
import app.epg.StatusHolder
import app.epg.UserListStore
import app.ui.profile.PickerNavState
import com.almenix.tv.data.db.AppDatabase
import com.almenix.tv.di.AppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileViewModelTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    /** Built as the component graph builds it (SingletonProvider / ViewModelSingletonProvider case 5), on a fresh database. */
    private fun viewModel(): Pair<ProfileViewModel, ProfileManager> {
        // Clears the private static instance field by reflection, so provideDatabase builds a new
        // database instead of returning the one an earlier test left behind.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val db = AppModule.provideDatabase(ctx)
        val moshi = AppModule.provideMoshi()
        val flag = FlagHolder()
        val http = AppModule.provideOkHttp(ctx, flag, StatusHolder(), moshi)
        val account = AccountRepository(ctx, AppModule.provideSyncApi(http, moshi), flag)
        val profiles = ProfileManager(ctx, AppModule.provideProfileDao(db))
        val sync = ProfileSync(ctx, account, profiles, AppModule.providePlaylistDao(db))
        val vm = ProfileViewModel(profiles, UserListStore(ctx, profiles, sync), sync, account,
            AppModule.provideChannelDao(db), AppModule.providePlaylistDao(db), PlanManager(ctx, account))
        // The ProfileManager is returned too, so tests can check stored and active profiles
        // beneath the view model.
        return vm to profiles
    }

    @Test
    fun secondProfileWithPinIsAskedForItAtTheGate() {
        val (vm, pm) = viewModel()
        assertFalse(vm.initialize()) // first run: "Profile 1" only, no gate
        vm.showCreateProfile()
        assertEquals(PickerNavState.EDITOR_CREATE, vm.navState.value)
        vm.createProfile("Anna", "letter", ProfileManager.avatarColors[1], false)
        val anna = pm.profiles.value.single { it.name == "Anna" }
        // setPin stores a hash rather than the digits, so the check compares against hashPin of
        // the same string.
        vm.setPin(anna.profileId, "1234")
        assertEquals(ProfileManager.hashPin("1234"), pm.profiles.value.single { it.name == "Anna" }.pinHash)

        assertTrue(vm.initialize()) // two profiles: the gate shows
        // Anna has a PIN, so tapping her moves to PIN_ENTRY instead of activating her.
        vm.onProfileTapped(anna)
        assertEquals(PickerNavState.PIN_ENTRY, vm.navState.value)
        // A wrong PIN returns false and leaves the active profile as it was.
        assertFalse(vm.verifyPin("9999"))
        assertEquals("Profile 1", pm.activeProfile.value?.name)
        // The right PIN both activates Anna and moves navigation to DONE.
        assertTrue(vm.verifyPin("1234"))
        assertEquals("Anna", pm.activeProfile.value?.name)
        assertEquals(PickerNavState.DONE, vm.navState.value)
    }

    @Test
    fun profileIsEditedAndDeleted() {
        val (vm, pm) = viewModel()
        // Ben starts with avatar_cat, so the avatar_owl check below shows that updateProfile wrote
        // through to ProfileManager.
        vm.createProfile("Ben", "avatar_cat", ProfileManager.avatarColors[2], false)
        val ben = pm.profiles.value.single { it.name == "Ben" }
        vm.showEditProfile(ben)
        assertEquals(PickerNavState.EDITOR_EDIT, vm.navState.value)
        vm.updateProfile("Benjamin", "avatar_owl", ben.avatarColor, false)
        assertEquals("avatar_owl", pm.profiles.value.single { it.profileId == ben.profileId }.avatarIcon)
        assertTrue(vm.canDeleteProfile(ben))
        // deleteProfile takes no argument and acts on the profile opened by showEditProfile, so
        // the editor is opened again first.
        vm.showEditProfile(ben)
        vm.deleteProfile()
        // Deleting Ben leaves only the default profile.
        assertEquals(listOf("Profile 1"), pm.profiles.value.map { it.name })
    }

    @Test
    fun kidsProfileIsMarkedAndLeavingItAsksTheParentPin() {
        val (vm, pm) = viewModel()
        val adult = pm.profiles.value.single()
        // The adult PIN is set before Mia exists, and the same PIN later gates both kids-mode
        // management and the return to the adult profile.
        vm.setAdultPin("4321")
        // The true argument and the group list make Mia a kids profile limited to Kids TV, as the
        // asserts below check.
        vm.createProfile("Mia", "avatar_kid", ProfileManager.avatarColors[3], true, listOf("Kids TV"))
        val mia = pm.profiles.value.single { it.name == "Mia" }
        assertTrue(mia.isKids)
        assertEquals(listOf("Kids TV"), mia.allowedGroups)

        vm.onProfileTapped(mia) // kids profiles open without a PIN
        assertTrue(pm.isKidsModeActive())
        vm.showManageProfiles() // managing from kids mode needs the parent PIN
        assertTrue(vm.parentPinMode.value)
        // The parent PIN prompt rejects a wrong PIN like the profile prompt does.
        assertFalse(vm.verifyPin("0000"))
        // The right parent PIN lets management open, so navigation reaches MANAGE.
        assertTrue(vm.verifyPin("4321"))
        assertEquals(PickerNavState.MANAGE, vm.navState.value)

        vm.onProfileTapped(pm.profiles.value.single { it.profileId == adult.profileId }) // back to the adult profile: its PIN
        assertEquals(PickerNavState.PIN_ENTRY, vm.navState.value)
        assertTrue(vm.verifyPin("4321"))
        // Entering the adult profile with its PIN ends kids mode.
        assertFalse(pm.isKidsModeActive())
    }
}
