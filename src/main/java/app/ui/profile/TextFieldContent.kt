/*
 * Supplies composable pieces for a profile screen: a decoration for the name text field and a
 * toast driven by state. Both read State values during composition, so they recompose when those
 * values change.
 */
package app.ui.profile

import theme.AppColors
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import app.solvitix.EpgReminderToast

private class TextFieldContent(
        private val valueState: State<String>,
        private val toastState: State<String?>
) {
    @Composable
    fun NameField(innerTextField: @Composable () -> Unit) {
        Box(contentAlignment = Alignment.TopStart) {
            // The placeholder shows only while the text is empty. It sits under innerTextField,
            // which is drawn after it.
            if (valueState.value.isEmpty()) {
                Text(
                        text = "Enter name",
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 18.sp
                )
            }
            innerTextField()
        }
    }

    @Composable
    fun AnimatedVisibilityScope.AnimatedToast() {
        val message = toastState.value
        // The toast is shown only while toastState holds a message; null shows nothing.
        if (message != null) {
            EpgReminderToast(message)
        }
    }
}
