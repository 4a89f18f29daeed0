/*
 * Shows a help screen for users who cannot reach any of their listed MFA contact options. The
 * screen has a heading, a support message built from the configured support phone number, and a
 * bottom button that opens MFAVerifyOTPController with an empty contact action id. onCreate
 * inflates the shared options layout, sets the title from a resource and composes HelpScreen
 * inside MuiTheme. A session timeout resets the vault, session state and cookies, sets
 * sessionTimedOut and logs out. The back key only finishes the activity.
 */
package com.banking.bankinglibrary.mfa

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.utils.Utils
import config.ConfigLoader
import cookies.SessionCookies
import databinding.MfaOptionsControllerBinding
import java.util.Locale
import app.session.SessionState
import unnamed.Dimens
import unnamed.MuiTheme
import unnamed.LinkText
import unnamed.getMaterialExtendedColors
import app.login.VaultManager

class MFAHelpController : IFSActivityController() {

    /**
     * Set in onCreate, and it must be set before the ComposeView lookup.
     */
    private lateinit var mfaOptionsControllerBinding: MfaOptionsControllerBinding

    private fun openVerifyOtp(context: Context) {
        val nextIntent = Intent(context, MFAVerifyOTPController::class.java)
        // An empty string is sent rather than leaving the extra out, so getStringExtra on this key
        // gives "" and not null.
        nextIntent.putExtra("mfaContactActionId", "")
        startActivity(nextIntent)
    }

    @Composable
    fun HelpScreen() {
        // The application context is used both for LinkText and for building the intent that the
        // button starts.
        val context = applicationContext
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
                .padding(Dimens.dp16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "What if I can’t access these options?",
                modifier = Modifier.padding(bottom = Dimens.dp16),
                style = MaterialTheme.typography.h6)

            // The configuration is read during composition, so every recomposition reads it again.
            val phoneNumber = ConfigLoader.getConfiguration(FISpecificConfiguration::class.java).phone.phoneNumber
            // If the number is null or empty, the generic label "Customer Support." is used
            // instead. Otherwise it is formatted for the device's country, and if formatNumber
            // returns null, the raw configured value is kept.
            val supportPhone = if (!TextUtils.isEmpty(phoneNumber))
                PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().country) ?: phoneNumber.toString()
            else "Customer Support."
            // The mfa_support_text resource must contain a format placeholder. supportPhone,
            // whether a formatted number or the fallback label, is inserted into it.
            val choices = String.format(getString(R.string.mfa_support_text), supportPhone)
            LinkText(
                choices,
                supportPhone,
                true,
                supportPhone,
                context = context
            )

            // A weight of 1 takes up all the height left over in the full-size, non-scrolling
            // Column, which pushes the button to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))
            Button(
                onClick = { openVerifyOtp(context)},
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.dp16),
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.getMaterialExtendedColors().buttonBackground),
                shape = MaterialTheme.shapes.small,
                content = SupportCodeComposables.enterSupportCodeContent()
            )
        }
    }

    /**
     * Cleanup happens in this order, and the flag is set before logoutToLogin, so the flag is
     * already true when that call runs.
     */
    override fun onPosition(timeoutType: Int) {
        VaultManager.reset()
        SessionState.getInstance().reset()
        SessionCookies.clearCookies()
        sessionTimedOut = true
        super.logoutToLogin()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mfaOptionsControllerBinding = MfaOptionsControllerBinding.inflate(getLayoutInflater())
        setContentViewOrAppend(mfaOptionsControllerBinding.getRoot(), false)
        actionBarWrapper.setTitle(Utils.getResourceString(R.string.mfa_help_screen_title))
        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            MuiTheme {
                HelpScreen()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The activity finishes before this returns false, so the key is reported as not consumed
        // even though the screen closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
