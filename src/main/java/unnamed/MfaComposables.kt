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
