package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/**
 * Body copy of the MFA screens in the theme's body1 style.
 */
@Composable
fun BodyText(text: String) {
    Text(text = text, style = MaterialTheme.typography.body1)
}

/**
 * Alert with a confirm button; the cancel button shows only when it has a label.
 * Dismissing outside the dialog counts as cancel.
 */
@Composable
fun ErrorDialog(
    title: String,
    message: String,
    confirmButtonText: String,
    onConfirm: () -> Unit,
    cancelButtonText: String? = null,
    onCancel: () -> Unit = {}
) {
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmButtonText) } },
        dismissButton = if (cancelButtonText.isNullOrEmpty()) null else {
            { TextButton(onClick = onCancel) { Text(cancelButtonText) } }
        }
    )
}

/**
 * While [isLoading], covers the screen with a dim layer and a spinner that swallows taps.
 */
@Composable
fun LoadingOverlay(isLoading: Boolean) {
    if (!isLoading) return
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.3f))
            .clickable(enabled = true, onClick = {}),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

/**
 * [text] with its [linkText] part underlined in the primary colour. Tapping the link dials [url]
 * when [isPhone], otherwise opens it in the browser.
 */
@Composable
fun LinkText(
    text: String,
    linkText: String,
    isPhone: Boolean,
    url: String,
    style: TextStyle = MaterialTheme.typography.body2,
    context: Context
) {
    val start = text.indexOf(linkText)
    val linkColor = MaterialTheme.colors.primary
    val annotated = buildAnnotatedString {
        if (start < 0) {
            append(text)
        } else {
            append(text.substring(0, start))
            withStyle(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)) {
                append(linkText)
            }
            append(text.substring(start + linkText.length))
        }
    }
    ClickableText(text = annotated, style = style) { offset ->
        if (start >= 0 && offset >= start && offset < start + linkText.length) {
            val uri = if (isPhone) Uri.parse("tel:$url") else Uri.parse(url)
            val intent = Intent(if (isPhone) Intent.ACTION_DIAL else Intent.ACTION_VIEW, uri)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

/**
 * A single tappable line of link text in [color], placed by [alignment] across the width.
 */
@Composable
fun LinkText(text: String, color: Color, alignment: Alignment, onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = alignment) {
        Text(
            text = text,
            color = color,
            style = MaterialTheme.typography.body2,
            modifier = Modifier.clickable(onClick = onClick)
        )
    }
}

/**
 * A contact option's [MfaContactOption.info] with one button per action; a tap hands the action to [onClick].
 */
@Composable
fun MfaContactOptionRow(contactOption: MfaContactOption, onClick: (ContactAction) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        BodyText(contactOption.info)
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
            for (action in contactOption.actions) {
                OutlinedButton(onClick = { onClick(action) }) {
                    Text(
                        when (action.type) {
                            ContactActionType.Text -> "Text me"
                            ContactActionType.Call -> "Call me"
                            ContactActionType.Email -> "Email me"
                            ContactActionType.Authenticator -> "Use authenticator app"
                            ContactActionType.Edit -> "Edit"
                            ContactActionType.CustomerSupport -> "Customer Support"
                        }
                    )
                }
            }
        }
    }
}

/**
 * Field for a one-time code; it keeps what was typed and reports each change to [onValueChange],
 * which decides what is kept.
 */
@Composable
fun CodeTextField(
    modifier: Modifier = Modifier,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Number,
    imeAction: ImeAction = ImeAction.Done,
    onValueChange: (String) -> Unit
) {
    val code = remember { mutableStateOf("") }
    OutlinedTextField(
        value = code.value,
        onValueChange = {
            code.value = it
            onValueChange(it)
        },
        modifier = modifier,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction)
    )
}

/**
 * One-line text field showing [value] under [label].
 */
@Composable
fun InputTextField(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Done,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction)
    )
}

/**
 * The country code as a button that opens the picker, beside the number shown as (XXX) XXX-XXXX.
 */
@Composable
fun PhoneNumberInput(
    countryCode: String,
    phone: String,
    onPhoneChange: (String) -> Unit,
    onCountryCodeClick: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedButton(onClick = onCountryCodeClick) { Text(countryCode) }
        OutlinedTextField(
            value = phone,
            onValueChange = { onPhoneChange(it.filter(Char::isDigit).take(10)) },
            modifier = Modifier.weight(1f),
            label = { Text("Phone number") },
            singleLine = true,
            visualTransformation = PhoneNumberFilter(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done)
        )
    }
}

/**
 * Two radio choices; the one equal to [selected] is checked and a tap passes its label to [onSelect].
 */
@Composable
fun VerificationMethodSelector(
    first: String,
    second: String,
    selected: MutableState<String>,
    onSelect: (String) -> Unit
) {
    Column(modifier = Modifier.padding(top = Dimens.dp8)) {
        for (option in listOf(first, second)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = selected.value == option, onClick = { onSelect(option) }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = selected.value == option, onClick = { onSelect(option) })
                Text(option, style = MaterialTheme.typography.body1)
            }
        }
    }
}

/**
 * Error alert with a single button; the button and a dismiss both run [action].
 */
@Composable
fun DialogSheetError(title: String, message: String, buttonText: String, action: () -> Unit) {
    ErrorDialog(title, message, buttonText, action, onCancel = action)
}

/**
 * A text-only button in [color], with no border or background.
 */
@Composable
fun BorderlessButtonText(text: String, color: Color, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, color = color, style = MaterialTheme.typography.button)
    }
}

/**
 * The thin rule that separates a bottom sheet's title bar from its list.
 */
@Composable
fun DialogPlaceholder() {
    Divider()
}
