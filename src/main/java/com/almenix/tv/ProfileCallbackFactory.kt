/*
 * Maps a selector to one ProfileViewModel action taking a single argument: PIN checks, kids-group
 * detection, profile taps, editing and PIN changes. Branches calling verifyPin or
 * autoDetectKidsGroups pass the view model's result back; every other branch returns Unit.
 */
package com.almenix.tv

import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.ui.profile.ProfileViewModel

/** Single-argument profile callbacks; [selector] picks the action run on [model]. */
public class ProfileCallbackFactory(
	private val model: ProfileViewModel,
	private val selector: Int,
)  : (Any?) -> Any? {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?): Any? {
		// Selectors 0 and 11 verify a PIN; 2 and 8 tap a profile; 6 and 9 open the editor; 3, 5, 7
		// and 13 change the active profile's PIN; 10 sets the parent PIN; 1, 4, 12 and any other
		// value run kids detection.
		return when (selector) {
			0 -> model.let { viewModel ->
				val pin = p1 as String
				viewModel.verifyPin(pin)
			}
			1 -> model.let { viewModel ->
				val groups = p1 as Map<String, Nothing>
				viewModel.autoDetectKidsGroups(groups)
			}
			2 -> model.let { viewModel ->
				val profile = p1 as ProfileEntity
				viewModel.onProfileTapped(profile)
				Unit
			}
			3 -> model.let { viewModel ->
				val newPin = p1 as String
				// With no active profile the new PIN is dropped without any error.
				val profileId = viewModel.activeProfile.value?.profileId
				if (profileId != null) viewModel.setPin(profileId, newPin)
				Unit
			}
			4 -> model.let { viewModel ->
				val groups = p1 as Map<String, Nothing>
				viewModel.autoDetectKidsGroups(groups)
			}
			5 -> model.let { viewModel ->
				val newPin = p1 as String
				val profileId = viewModel.activeProfile.value?.profileId
				if (profileId != null) viewModel.setPin(profileId, newPin)
				Unit
			}
			6 -> model.let { viewModel ->
				val profile = p1 as ProfileEntity
				viewModel.showEditProfile(profile)
				Unit
			}
			7 -> model.let { viewModel ->
				val newPin = p1 as String
				val profileId = viewModel.activeProfile.value?.profileId
				if (profileId != null) viewModel.setPin(profileId, newPin)
				Unit
			}
			8 -> model.let { viewModel ->
				val profile = p1 as ProfileEntity
				viewModel.onProfileTapped(profile)
				Unit
			}
			9 -> model.let { viewModel ->
				val profile = p1 as ProfileEntity
				viewModel.showEditProfile(profile)
				Unit
			}
			10 -> model.let { viewModel ->
				val pin = p1 as String
				viewModel.setParentPinAndSwitch(pin)
				Unit
			}
			11 -> model.let { viewModel ->
				val pin = p1 as String
				viewModel.verifyPin(pin)
			}
			12 -> model.let { viewModel ->
				val groups = p1 as Map<String, Nothing>
				viewModel.autoDetectKidsGroups(groups)
			}
			13 -> model.let { viewModel ->
				val newPin = p1 as String
				val profileId = viewModel.activeProfile.value?.profileId
				if (profileId != null) viewModel.setPin(profileId, newPin)
				Unit
			}
			else -> model.let { viewModel ->
				val groups = p1 as Map<String, Nothing>
				viewModel.autoDetectKidsGroups(groups)
			}
		}
	}
}
