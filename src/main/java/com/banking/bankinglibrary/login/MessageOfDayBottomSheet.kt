package com.banking.bankinglibrary.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

/**
 * The pre-login screen: the login image behind a sheet with the login message's title and text,
 * the login button and, when the institution has a registration link, the sign-up link.
 */
@Composable
fun MessageOfDayBottomSheet(
    backgroundImage: ImageBitmap?,
    signUpText: String,
    hasRegistrationLink: Boolean,
    loginButtonLabel: String,
    subtitle: String,
    loginTitle: String,
    onSignUpClick: () -> Unit,
    onLoginClick: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        if (backgroundImage != null) {
            Image(
                bitmap = backgroundImage,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        Surface(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter), elevation = 8.dp) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = loginTitle, style = MaterialTheme.typography.h6)
                Text(text = subtitle, style = MaterialTheme.typography.body1)
                Button(onClick = onLoginClick, modifier = Modifier.fillMaxWidth()) {
                    Text(text = loginButtonLabel)
                }
                if (hasRegistrationLink) {
                    TextButton(onClick = onSignUpClick) {
                        Text(text = signUpText)
                    }
                }
            }
        }
    }
}
