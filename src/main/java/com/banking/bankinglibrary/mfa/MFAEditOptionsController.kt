/*
 * Shows the security contact options the user can edit, and opens the edit confirmation screen for
 * the option the user taps. onCreate inflates the layout, sets the title and gives the layout's
 * ComposeView a themed editOptionsScreen built from getEditContactOptions. Each row's click is
 * sent to launchEditActivity, which acts only on Edit actions. A session timeout clears the vault,
 * session state and cookies before logging out, and the back key closes the screen.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.banking.bankinglibrary.R
import cookies.SessionCookies
import databinding.MfaOptionsControllerBinding
import app.session.SessionState
import unnamed.ContactActionType
import unnamed.Dimens
import unnamed.MfaContactOption
import unnamed.ContactAction
import unnamed.MuiTheme
import unnamed.BodyText
import unnamed.MfaContactOptionRow
import app.login.VaultManager

class MFAEditOptionsController : Hilt_MFAEditOptionsController() {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mfaEditAddOptionsControllerBinding: MfaOptionsControllerBinding

    private fun launchEditActivity(
        contactOption: MfaContactOption,
        action: ContactAction
    ) {
        // Any action type other than Edit is ignored, so a tap on such a row does nothing.
        if ( action.type == ContactActionType.Edit) {
            val intent = Intent(applicationContext, MFAConfirmAddOrEditOptionController::class.java)
            // The receiving activity has to look up these exact key strings to get the option info
            // and the "EDIT" flow marker.
            intent.putExtra("mfaContactActionInfo", contactOption.info)
            intent.putExtra("mfaFlowType", "EDIT")
            startActivity(intent)
        }
    }

    /**
     * Shows a fixed heading, then one row for each option, each followed by a 16dp gap. An empty
     * list shows only the heading.
     */
    @Composable
    fun editOptionsScreen(mfaEditContactOptions: List<MfaContactOption>) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(state = rememberScrollState(0))
                    .background(color = Color.White)
                    .padding(Dimens.dp16),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(Dimens.dp16))
                BodyText("Select a phone number or email to edit:")
                Spacer(modifier = Modifier.height(Dimens.dp16))
                for (option in mfaEditContactOptions) {
                    // The lambda captures the option from this pass of the loop, so each row
                    // reports its own option together with the action it was given.
                    MfaContactOptionRow(contactOption = option, onClick = { action -> launchEditActivity(option, action)})
                    Spacer(modifier = Modifier.height(Dimens.dp16))
                }
            }
        }
    }

    /**
     * Session state is cleared in this order, and the flag is set before logoutToLogin, so the
     * flag is already true when that call runs.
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
        mfaEditAddOptionsControllerBinding = MfaOptionsControllerBinding.inflate(getLayoutInflater())
        setContentViewOrAppend(mfaEditAddOptionsControllerBinding.getRoot(), false)
        actionBarWrapper.setTitle("Edit security information")
        // The view is looked up only after setContentViewOrAppend, so the inflated layout has to
        // contain compose_view.
        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            MuiTheme {
                // This is called inside the composition, so it runs again each time this content
                // recomposes.
                val editOptions = getEditContactOptions()
                editOptionsScreen(editOptions)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // After finish(), the return value of false reports the key as not consumed. The activity
        // closes either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
