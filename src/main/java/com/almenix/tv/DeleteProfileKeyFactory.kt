/*
 * Adapts ProfileViewModel.setPin into a one-argument callback bound to one profile; both selector
 * branches make the same call, and the callback always returns Unit.
 */
package com.almenix.tv

import com.almenix.tv.data.db.ProfileEntity
import com.almenix.tv.ui.profile.ProfileViewModel

public class DeleteProfileKeyFactory(
	private val model: ProfileViewModel,
	private val profile: ProfileEntity,
	private val selector: Int,
)  : (Any?) -> Any? {

	override fun invoke(p1: Any?): Any? {
		// Any non-String argument, null included, throws ClassCastException here.
		val pin = p1 as String
		when (selector) {
			0 -> model.let { viewModel ->
				val profileId = profile.profileId
				viewModel.setPin(profileId, pin)
			}
			else -> model.let { viewModel ->
				val profileId = profile.profileId
				viewModel.setPin(profileId, pin)
			}
		}
		return Unit
	}
}
