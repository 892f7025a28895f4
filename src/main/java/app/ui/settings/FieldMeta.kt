/*
 * Holds a form field's placeholder text and whether it is a password.
 */
package app.ui.settings

data class FieldMeta(
    val placeholder: String,
    val isPassword: Boolean = false,
)
