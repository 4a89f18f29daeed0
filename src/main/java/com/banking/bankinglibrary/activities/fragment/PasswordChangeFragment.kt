/*
 * Shows a Compose password-change screen inside the login flow and checks the new password as it
 * is typed against patterns from the credential configuration. Submitting stores the new password
 * in pendingNewPassword and sends a ChangePasswordInfoObj through startLoadingRequest. When a
 * network response has arg1 2002, that stored password goes into the vault, the session's last
 * transaction id is cleared and login starts again. A service error whose code contains the
 * temporary-password-expired code opens a dialog. Its positive button posts a
 * DialogConfirmationEvent, which reaches this fragment over the event bus only between onResume
 * and onPause and opens the forgotten-login page.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.input.ImeAction
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ForgotPasswordActivity
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.events.ExitToLoginScreenEvent
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.model.JSON.fiConfiguration.CredentialConfiguration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils
import java.util.Locale
import java.util.regex.Pattern
import unnamed.Dimens
import unnamed.MuiTheme
import unnamed.TextFieldPrimary
import unnamed.materialExtendedColors
import app.session.SessionState
import app.login.TraditionalVault2
import app.login.VaultManager
import app.banking.dialogs.ConfirmationDialogFragment
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import config.ConfigLoader
import logging.Logger
import org.greenrobot.eventbus.Subscribe

/**
 * Network callbacks arrive in onNetworkResponse and onServiceError; anything these don't handle is
 * passed to LoginFlowFragment.
 */
class PasswordChangeFragment : LoginFlowFragment(), NetworkEventListener  {
    /**
     * Id carried by the expired-password dialog's positive button; onConfirmationEvent acts only
     * on events with this same id, so both uses must keep one value.
     */
    private val CONFIRM_REQ_CODE = 1
    /**
     * Written on every submit tap before the request starts and read when arg1 is 2002; stays null
     * until the first submit, and a later submit replaces it.
     */
    private var pendingNewPassword: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The login page configuration supplies the localized password label used in the title,
        // field labels and match message.
        val fiConfig = ConfigLoader.getConfiguration(
            LoginPageConfiguration::class.java
        )

        // Looked up once per view creation for the supported locale.
        val localPWTitle: String? = fiConfig.passwordLabelsMap
            .getStringForLocale(Utils.getSupportedLocale())

        // The whole UI lives in this ComposeView; setContent composes it once the view is
        // attached.
        return ComposeView(requireContext()).apply {
            setContent {
                MuiTheme {
                    // isTemporaryPasswordDisplayed and getPasswordValidators are read during
                    // composition, so session and configuration state at that moment decide which
                    // fields and rules appear.
                    PasswordResetScreen(
                        isTemporary = isTemporaryPasswordDisplayed(),
                        passwordValidators = getPasswordValidators(),
                        onConfirmPasswordChange = { currentPassword, newPassword ->
                            pendingNewPassword = newPassword
                            val oldPassword = if (isTemporaryPasswordDisplayed()) {
                                // In temporary mode the current-password field is hidden, so the
                                // old password comes from decrypting the session's
                                // lastTransactionId rather than from user input.
                                AesCrypto.decryptWithDefaultKey(
                                    SessionState.getInstance()
                                        .lastTransactionId
                                )
                            } else {
                                // Otherwise the text typed into the current-password field is
                                // used.
                                currentPassword
                            }
                            val username =
                                AesCrypto.decryptWithDefaultKey(SessionState.getInstance().lastUserId)
                            startLoadingRequest(
                                ChangePasswordInfoObj(
                                    username, newPassword, oldPassword
                                )
                            )
                        },
                        passwordLabel = localPWTitle!!
                    )
                }
            }
        }

    }

    /**
     * Each validator pattern is compiled and run against the current password on every
     * recomposition, the combined result is reported to the caller, then one row per rule is
     * drawn. Example: rules "[a-z]" and "[0-9]" with password "abc" give [true, false], so
     * allValid is false.
     */
    @Composable
    private fun PasswordRules(
        validators: List<PasswordValidator>,
        password: String,
        onPasswordValidation: (Boolean) -> Unit
    ) {
        val ruleChecks = validators.map {
            // find() passes when the pattern occurs anywhere in the password.
            // For example, "[a-z]" passes any password that contains a lowercase letter.
            Pattern.compile(it.getPattern()).matcher(password).find()
        }
        // all() on an empty list is true; the screen avoids relying on that by composing this only
        // when validators exist.
        val allValid = ruleChecks.all { it }

        // Called during composition, not in an effect; the caller's state setter causes a further
        // recomposition only when the value changes.
        onPasswordValidation(allValid)

        Column(horizontalAlignment = Alignment.Start) {
            // ruleChecks is mapped from the same list, so each index lines up with
            // validators[index] and rows keep configuration order.
            ruleChecks.forEachIndexed { index, valid ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = if (valid) Icons.Default.CheckCircle else Icons.Default.Close,
                        contentDescription = null,
                        tint = if (valid) Color.Green else Color.Red,
                    )
                    Spacer(Modifier.size(Dimens.dp8))

                    Text(validators[index].getMessage())
                }
            }
        }
    }



    /**
     * Copies each configured pattern and label string into a PasswordValidator. A null validator
     * list yields an empty list, which hides the rules section and leaves only the match check to
     * enable submit.
     */
    fun getPasswordValidators(): List<PasswordValidator> {

        val fiConfig = ConfigLoader.getConfiguration(CredentialConfiguration::class.java)

        val list: MutableList<PasswordValidator> =
            ArrayList<PasswordValidator>()

        val passwordValidators =
            fiConfig.password.passwordValidators
        if (passwordValidators != null) {
            for (validator in passwordValidators) {
                list.add(
                    PasswordValidator(
                        validator.pattern,
                        validator.label.string
                    )
                )
            }
        }

        return list
    }

    /**
     * Valid only when both texts are equal and non-empty, so two empty fields count as a mismatch
     * and the button starts disabled. Example: "abc1"/"abc1" gives true, "abc1"/"abc" gives false.
     */
    @Composable
    private fun PasswordMatchIndicator(
        passwordLabel: String,
        password: String,
        confirmPassword: String,
        onValidation: (Boolean) -> Unit
    ) {
        val valid = password == confirmPassword && password.isNotEmpty()
        onValidation(valid)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = if (valid) Icons.Default.CheckCircle else Icons.Default.Close,
                contentDescription = null,
                tint = if (valid) Color.Green else Color.Red
            )
            Spacer(Modifier.size(Dimens.dp8))
            Text(Utils.getStringForId(R.string.confirm_password_match, passwordLabel))
        }
    }


    /**
     * Field texts and two validity flags live in remembered state; the flags are set by child
     * composables during composition, so enabled reflects the values from the last composition.
     */
    @Composable
    fun PasswordResetScreen(
        isTemporary: Boolean,
        passwordValidators: List<PasswordValidator>,
        onConfirmPasswordChange: (String, String) -> Unit,
        passwordLabel: String = ""
    ) {
        var oldPassword by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var confirmPassword by remember { mutableStateOf("") }
        // Both flags start false, keeping the button disabled until the children report.
        var rulesSatisfied by remember { mutableStateOf(false) }
        var passwordsMatch by remember { mutableStateOf(false) }


        // Vertical scrolling plus imePadding let the fields move above the on-screen keyboard.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).imePadding().padding(Dimens.dp16),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                Utils.getStringForId(R.string.change_password_message_1, passwordLabel),
                modifier = Modifier.padding(bottom = Dimens.dp16),
                style = MaterialTheme.typography.h6
            )
            // The info text and rules appear only when validators exist; otherwise rulesSatisfied
            // stays false and is ignored when computing enabled.
            if (passwordValidators.isNotEmpty()) {
                Text(
                    Utils.getStringForId(R.string.change_password_info, passwordLabel),
                    style = MaterialTheme.typography.body1
                )
                // Rules are checked against the new password only, not the confirmation.
                PasswordRules(passwordValidators, newPassword) { rulesSatisfied = it }
                Spacer(Modifier.height(Dimens.dp16))
            }
            // In temporary mode this field is skipped and oldPassword stays as it was; the submit
            // callback then ignores its first argument.
            if (!isTemporary) {
                TextFieldPrimary(
                    label = Utils.getStringForId(R.string.change_password_current, passwordLabel),
                    value = oldPassword,
                    onValueChange = { oldPassword = it },
                    isPassword = true,
                )
                Spacer(Modifier.height(Dimens.dp16))
            }
            TextFieldPrimary(
                label = passwordLabel,
                value = newPassword,
                onValueChange = { newPassword = it },
                isPassword = true,
            )

            Spacer(Modifier.height(Dimens.dp16))

            TextFieldPrimary(
                label = Utils.getStringForId(R.string.change_password_confirmation, passwordLabel),
                value = confirmPassword,
                onValueChange = { confirmPassword = it },
                imeAction = ImeAction.Done,
                isPassword = true,
            )
            Spacer(Modifier.height(Dimens.dp8))

            // Compares the new password with the confirmation on each recomposition.
            PasswordMatchIndicator(
                passwordLabel, newPassword, confirmPassword,
                onValidation = { passwordsMatch = it }
            )

            Spacer(Modifier.weight(1f))

            // Example: two rules with one failing and matching passwords give false, so the button
            // stays disabled.
            val enabled = if (passwordValidators.isNotEmpty()) {
                rulesSatisfied && passwordsMatch
            } else {
                passwordsMatch
            }
            // Sends the current-field text and the new password; the confirmation text is not
            // passed on.
            Button(
                onClick = { onConfirmPasswordChange(oldPassword, newPassword) },
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.materialExtendedColors.primary)
            ) {
                Text(resources.getString(R.string.submit))
            }

        }
    }

    /**
     * The error code is taken from the session's error container for msg.arg2 and uppercased with
     * the default locale, or "" when there is none; three branches follow.
     */
    override fun onServiceError(msg: Message) {
        var errorContainer = SessionState.getInstance().getErrorContainer(msg.arg2)
        val errorMessage = (if (errorContainer?.errorCode != null)
            errorContainer.errorCode.uppercase(Locale.getDefault())
        else
            "")
        // contains with ignoreCase matches when the resource code appears anywhere in the
        // uppercased code.
        if (errorMessage.contains(
                Utils.getStringForId(
                    R.string.temporary_password_expired_error_code
                ), ignoreCase = true)) {
            // Loading is hidden here because this branch does not call super.
            hideLoading()
            // Localized text for the code, replaced by temporaryPasswordMessage when that text is
            // null or empty.
            var dialogMessage = getLocalizedError(errorMessage)
            if (TextUtils.isEmpty(dialogMessage)) {
                dialogMessage = temporaryPasswordMessage
            }
            val buttonMessage = Utils.getStringForId(R.string.forgot_login_label)
            // CONFIRM_REQ_CODE goes into the dialog's event so onConfirmationEvent can recognise
            // the button press.
            showPasswordErrorDialog(dialogMessage!!, buttonMessage, CONFIRM_REQ_CODE)
        } else if (msg.arg2 == 1013) {
            // When arg2 is 1013, a dialog is shown whose button posts ExitToLoginScreenEvent.
            val confirmDialogFragment = ConfirmationDialogFragment.newInstanceWithButton(
                Utils.getStringForId(R.string.AlertTitle_BackendServerError),
                Utils.getStringForId(R.string.AlertMessage_BackendServerError),
                Utils.getStringForId(R.string.AlertButton_OK),
                ExitToLoginScreenEvent()
            )

            // Not cancelable, so the dialog can only be left through its button.
            confirmDialogFragment.isCancelable = false
            confirmDialogFragment.show(
                fragmentManager!!,
                PasswordChangeFragment::class.java.name
            )
        } else {
            // No special handling for these codes
            if (errorContainer?.errorCode != null
                && (errorContainer.errorCode == resources.getString(R.string.invalid_password_change_error)
                        || errorContainer.errorCode == resources
                    .getString(R.string.invalid_params_error))
            ) {
            }
            // All other errors take the parent's handling.
            super.onServiceError(msg)
        }
    }

    /**
     * With credential recovery enabled, the positive button posts DialogConfirmationEvent(event)
     * and a close button is added. Otherwise only a positive button with no event is shown, so
     * onConfirmationEvent is never reached from that dialog.
     */
    private fun showPasswordErrorDialog(
        message: String,
        buttonMessage: String,
        event: Int
    ) {

        val dialogFragment: MultiButtonConfirmationDialogFragment = if (Utils.isCredentialRecoveryEnabled()) {
            MultiButtonConfirmationDialogFragment.Builder(message)
                .setTitle(
                    Utils.getStringForId(R.string.AlertTitle_Sorry)
                )
                .setPositiveButton(buttonMessage, DialogConfirmationEvent(event))
                .setNegativeButton(Utils.getStringForId(R.string.close), null)
                .build()
        } else {
            MultiButtonConfirmationDialogFragment.Builder(message)
                .setTitle(
                    Utils.getStringForId(R.string.AlertTitle_Sorry)
                )
                .setPositiveButton(
                    Utils.getStringForId(R.string.dialog_fragment_positive_button), null
                )
                .build()
        }
        dialogFragment.showDialog(fragmentManager, LoginFragment::class.java.simpleName)
    }

    /**
     * Unregistering here pairs with the registration in onResume, so events posted while paused
     * are not delivered to this fragment.
     */
    override fun onPause() {
        Utils.getEventBus().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        // Registering here lets onConfirmationEvent receive dialog button events while resumed.
        Utils.getEventBus().register(this)
        super.onResume()
    }

    override fun onNetworkResponse(msg: Message) {
        when (msg.arg1) {
            // Password changed: store the new password and log in again
            2002 -> {
                // The vault is updated only when a submit has set pendingNewPassword; the key is
                // the session's lastUserId as stored.
                val vault = VaultManager.getVault(TraditionalVault2::class.java)
                if (pendingNewPassword != null) {
                    vault.updatePassword(
                        SessionState.getInstance()
                            .lastUserId, pendingNewPassword
                    )
                }
                // Clears the value that temporary-mode submits decrypt as the old password, before
                // login restarts.
                SessionState.getInstance().setLastTransactionId(null)
                startLogin()
            }

            else -> {
                // Other response codes go to the parent.
                super.onNetworkResponse(msg)
            }
        }
    }

    /**
     * EventBus subscriber; events with ids other than CONFIRM_REQ_CODE are ignored.
     */
    @Subscribe
    fun onConfirmationEvent(event: DialogConfirmationEvent) {
        if (event.eventId == CONFIRM_REQ_CODE) {
            // The login page's forgotten-login link. Nothing opens when it is empty.
            openForgotPasswordPage(Utils.getForgottenLoginLink(ConfigLoader.get(LoginPageConfiguration::class.java)))
        }
    }

    /**
     * Returns on a null or empty URL; otherwise passes the URL and a header map holding
     * offering_id set to the app name as extras to ForgotPasswordActivity.
     */
    private fun openForgotPasswordPage(url: String?) {
        if (TextUtils.isEmpty(url)) return
        val map = HashMap<String, String>()
        map["offering_id"] = AppIdentity.getAppName()
        val intent = Intent(
            this@PasswordChangeFragment.activity, ForgotPasswordActivity::class.java
        )
        intent.putExtra("WEBVIEW_REQUEST_URL", url)
        intent.putExtra("KEY_WEBVIEW_REQUEST_HEADER", map)
        // The intent is built even when detached, but the activity is started only while the
        // fragment has one.
        if (activity != null) {
            activity?.startActivity(intent)
        }
    }

    /**
     * Picks one of four messages from two checks, whether credential recovery is enabled and
     * whether contact info exists. Example: recovery enabled without contact info gives the
     * unlock-option-only message.
     */
    private val temporaryPasswordMessage: String
        get() {
            var message: String
            message =
                if (Utils.isCredentialRecoveryEnabled()) {
                    if (Utils.hasContactInfo()) resources.getString(R.string.temporary_password_alert_message_with_unlock_and_fi_contact_info) else resources.getString(
                        R.string.temporary_password_alert_message_with_unlock_option_only
                    )
                } else {
                    if (Utils.hasContactInfo()) resources.getString(R.string.temporary_password_alert_message_with_fi_contact_info_only) else resources.getString(
                        R.string.temporary_password_alert_message_generic
                    )
                }
            return message
        }


    /**
     * True for a first-time migration login regardless of configuration. Otherwise the
     * configuration's isDisplayTemporaryPassword decides, and the result is false when the
     * configuration or its password section is missing.
     */
    private fun isTemporaryPasswordDisplayed(): Boolean {
        val sessionState = SessionState.getInstance()
        if (sessionState.isFirstTimeMigrationLogin()) {
            Logger.log("First Time Migration Login, isDisplayTemporaryPassword: " + false)
            return true
        } else {
            Logger.log("Not First Time Migration Login")
            val fiConfig = ConfigLoader.getConfiguration(
                CredentialConfiguration::class.java
            ) as CredentialConfiguration
            if (fiConfig != null && fiConfig.password != null
                && fiConfig.password.isDisplayTemporaryPassword()
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Returning true consumes the back press after showing dialog 113.
     */
    override fun onBackAction(): Boolean {
        showDialog(113)
        return true
    }



    /**
     * Pairs a regex pattern string with the message shown beside it.
     */
    class  PasswordValidator (
        private val pattern: String,
        private val message: String,
      ) {
          fun getMessage(): String {
              return message
          }

          fun getPattern(): String {
              return pattern
          }

          /**
           * Equal only when both pattern and message are equal and the runtime class matches
           * exactly.
           */
          override fun equals(other: Any?): Boolean {
              if (this === other) return true
              if (other == null || this::class != other::class) return false

              other as PasswordValidator

              if (pattern != other.pattern) return false
              if (message != other.message) return false

              return true
          }

          /**
           * Combines the same two fields as equals with a 31 multiplier, keeping equal instances
           * at equal hashes.
           */
          override fun hashCode(): Int {
              var result = pattern.hashCode()
              result = 31 * result + message.hashCode()
              return result
          }

          override fun toString(): String {
              return "PasswordValidator(pattern=$pattern, message=$message)"
          }
    }

}
