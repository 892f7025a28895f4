package app.ui.profile

/** Which screen of the profile gate is shown. */
enum class PickerNavState { PICKER, PIN_ENTRY, EDITOR_CREATE, EDITOR_EDIT, MANAGE, DONE }

/** The overlay's name for the same states. */
typealias ProfileNavState = PickerNavState

/** What a parent PIN check opens once it passes. */
enum class PendingAction { NONE, CREATE, EDIT, MANAGE }
