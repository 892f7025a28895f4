/*
 * Adapts the profile editor's five-argument save action to ProfileViewModel, casting each argument
 * to its expected type and discarding the call's result.
 */
package com.almenix.tv

import com.almenix.tv.ui.profile.ProfileViewModel

/** Creates or updates a profile from the editor's fields; [selector] picks which. */
public class PinCallbackFactory(
	private val model: ProfileViewModel,
	private val selector: Int,
)  : (Any?, Any?, Any?, Any?, Any?) -> Any? {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? {
		// Selectors 0 and 2 create a profile; 1 and every other value update one, so selector 7
		// calls updateProfile.
		when (selector) {
			0 -> model.let { viewModel ->
				val name = p1 as String
				val icon = p2 as String
				val color = p3 as String
				val isKids = p4 as Boolean
				// Only List itself is checked at runtime; a list holding non-String elements
				// passes here and fails later when an element is read.
				val categories = p5 as List<String>
				viewModel.createProfile(name, icon, color, isKids, categories)
			}
			1 -> model.let { viewModel ->
				val name = p1 as String
				val icon = p2 as String
				val color = p3 as String
				val isKids = p4 as Boolean
				val categories = p5 as List<String>
				viewModel.updateProfile(name, icon, color, isKids, categories)
			}
			2 -> model.let { viewModel ->
				val name = p1 as String
				val icon = p2 as String
				val color = p3 as String
				val isKids = p4 as Boolean
				val categories = p5 as List<String>
				viewModel.createProfile(name, icon, color, isKids, categories)
			}
			else -> model.let { viewModel ->
				val name = p1 as String
				val icon = p2 as String
				val color = p3 as String
				val isKids = p4 as Boolean
				val categories = p5 as List<String>
				viewModel.updateProfile(name, icon, color, isKids, categories)
			}
		}
		return Unit
	}
}
