/*
 * Draws a full-width, one-line outlined field that shows the value it is given and reports each
 * edit to the caller. The caller must pass the new text back as value for it to appear. A password
 * field gets both a masked display and the password keyboard.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The forms' one-line field, full width under [label]; a password field masks what is typed.
 */
@Composable
fun TextFieldPrimary(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isPassword: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
) {
    // imeAction defaults to Next, which gives the keyboard a next key; the last field of a form
    // can pass Done instead.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
            imeAction = imeAction
        )
    )
}
