/*
 * Shows a screen where the user picks phone or email as the contact for alerts about logins from
 * unrecognized devices, then opens the confirm screen for adding that method. onCreate inflates
 * the view-based layout, sets the toolbar title and hosts AddOptionScreen in the layout's
 * ComposeView. The screen keeps the chosen contact's info string and an exit-dialog flag in
 * remembered Compose state. Continue passes that string through onSubmit to openConfirmScreen,
 * which turns it back into a ContactType for the next activity. onPosition ends the session on
 * timeout.
 */
package com.banking.bankinglibrary.mfa

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import databinding.MfaEditAddOptionsControllerBinding
import cookies.SessionCookies
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.AndroidEntryPoint
import unnamed.BodyText
import unnamed.ContactType
import unnamed.Dimens
import unnamed.ErrorDialog
import unnamed.MuiTheme
import unnamed.VerificationMethodSelector
import unnamed.getMaterialExtendedColors
import app.login.VaultManager

@AndroidEntryPoint
class MFAAddOptionController : Hilt_MFAAddOptionController() {
    lateinit var mfaEditAddOptionsControllerBinding: MfaEditAddOptionsControllerBinding

    /**
     * timeoutType is not read, so the session is torn down the same way whatever it is. Vault,
     * session state and cookies are cleared and sessionTimedOut is set before logoutToLogin runs,
     * so the flag is already set during logout.
     */
    override fun onPosition(timeoutType: Int) {
        VaultManager.reset()
        SessionState.getInstance()
            .reset()
        SessionCookies.clearCookies()
        sessionTimedOut = true
        super.logoutToLogin()
    }

    @Composable
    fun AddOptionScreen(
        onSubmit: (selectedOption: String) -> Unit
    ) {
        // Phone is preselected. The state holds the ContactType's info string, not the enum, so
        // openConfirmScreen has to map it back.
        val selectedContact = remember { mutableStateOf(ContactType.PHONE.info) }
        val showExitDialog = remember { mutableStateOf(false) }

        // System back does not leave the screen. It flips the dialog flag, so a first press opens
        // the exit dialog and a second press while it is shown hides it again.
        BackHandler {
            toggleExitDialog(showExitDialog)
        }

        if (showExitDialog.value) {
            val title = Utils.getStringForId(R.string.mfa_exit_dialog_title)
            val message = Utils.getStringForId(R.string.mfa_exit_dialog_message)
            val confirmButtonText = Utils.getStringForId(R.string.mfa_exit_dialog_positive_button)
            val cancelButtonText = Utils.getStringForId(R.string.AlertButton_Cancel)
            // Confirm finishes this activity. Cancel only clears the flag, and the next
            // recomposition drops the dialog.
            ErrorDialog(
                title,
                message,
                confirmButtonText,
                    onConfirm = { closeScreen(this) },
                cancelButtonText,
                    onCancel = { dismissExitDialog(showExitDialog) }
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(Color.White)
                .padding(Dimens.dp16)
        ) {
            Spacer(modifier = Modifier.height(Dimens.dp16))
            BodyText(
                text = "For your security, we will contact you when there is a login to your account " +
                        "from a device we don't recognize."
            )
            Spacer(modifier = Modifier.height(Dimens.dp16))
            BodyText(text = "Select a contact method:")
            Spacer(modifier = Modifier.height(Dimens.dp16))
            // The selector offers just these two options and writes the picked info string into
            // selectedContact.
            VerificationMethodSelector(
                first = ContactType.PHONE.info,
                second = ContactType.EMAIL.info,
                selected = selectedContact,
                onSelect = { updateSelectedContact(selectedContact, it) },
            )
            Spacer(modifier = Modifier.weight(1f))
            // The value is read at click time, so the last selection made before pressing is the
            // one submitted.
            Button(
                onClick = {
                    submitSelectedValue(
                        onSubmit,
                        selectedContact
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.small,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.getMaterialExtendedColors().primary
                ),
                content = AddOptionComposables.continueButtonContent()
            )

        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mfaEditAddOptionsControllerBinding = MfaEditAddOptionsControllerBinding.inflate(layoutInflater)
        setContentViewOrAppend(mfaEditAddOptionsControllerBinding.root, false)
        toolbar.setTitle(Utils.getStringForId(R.string.mfa_options_verify_screen_title))

        val composeView = findViewById<ComposeView>(R.id.compose_view)
        composeView.setContent {
            MuiTheme {
                // A submitted selection is routed straight to openConfirmScreen.
                AddOptionScreen { openConfirmScreen(it) }
            }
        }
    }

    private fun openConfirmScreen(selectedOption: String) {
        val intent = Intent(applicationContext, MFAConfirmAddOrEditOptionController::class.java)
        // If fromInfo finds no ContactType for the string, contactType is null and the
        // mfaContactType extra is stored as null.
        val contactType = ContactType.fromInfo(selectedOption)
        intent.putExtra("mfaContactType", contactType?.name)
        // The flow type tells the shared confirm screen that this is an add flow.
        intent.putExtra("mfaFlowType", "ADD")
        // This activity is not finished, so backing out of the confirm screen returns here with
        // its selection state.
        startActivity(intent)
    }

    private fun submitSelectedValue(
        onSubmit: (selectedOption: String) -> Unit,
        selectedContact: MutableState<String>
    ) {
        onSubmit(selectedContact.value)
    }

    private fun updateSelectedContact(
        selectedContact: MutableState<String>,
        info: String
    ) {
        selectedContact.value = info
    }

    private fun toggleExitDialog(showExitDialog: MutableState<Boolean>) {
        // Toggles rather than sets true, which gives back its open/close behaviour.
        showExitDialog.value = showExitDialog.value.not()
    }

    private fun dismissExitDialog(showExitDialog: MutableState<Boolean>) {
        showExitDialog.value = false
    }

    /**
     * The activity is passed in explicitly, and confirm calls it with this, the activity itself.
     */
    private fun closeScreen(controller: MFAAddOptionController) {
        controller.finish()
    }

}
