/*
 * Collects a six-character one-time passcode and sends it through the VerifyOTPInfoObj handed in
 * with setVerifyInfo, so setVerifyInfo must run before the continue button is pressed. Network
 * results are dispatched on arg1. Code 2002 with arg2 2024 reads the initiate-OTP container and
 * finishes the activity with RESULT_OK and the MFA extras, but only when the status is ACCEPTED.
 * Code 2005 shuts down services and logs out if a session was active, and every other code
 * restarts the flow.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.ACCEPTED
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.InitiateOTPDataContainer
import com.banking.bankinglibrary.model.request.beans.VerifyOTPInfoObj
import com.banking.bankinglibrary.utils.Utils
import app.session.SessionState
import app.ui2.BankingFragment

/**
 * Custom layout to allow users to enter their security code.
 */
class SecurityCodeFragment : BankingFragment(), View.OnClickListener {
    private var otpInput: EditText? = null
    private var continueButton: Button? = null
    /**
     * When this is still null at click time, the passcode is not stored and null is passed to
     * startLoadingRequest.
     */
    private var verifyInfo: VerifyOTPInfoObj? = null

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Enabled only at exactly six characters, so five or seven characters leave the button
            // disabled.
            continueButton?.isEnabled = s.length == 6
        }

        override fun afterTextChanged(s: Editable) {}
    }

    // Passes the entered passcode to the verify request.
    private val clickListener = View.OnClickListener {
        // The text is read at click time, after the watcher has already required six characters.
        val passcodeString = otpInput?.text.toString()
        verifyInfo?.oneTimePasscode = passcodeString
        startLoadingRequest(verifyInfo)
    }

    fun setVerifyInfo(verifyOTPInfoObj: VerifyOTPInfoObj?) {
        this.verifyInfo = verifyOTPInfoObj
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        rootView = createInflater(inflater).inflate(R.layout.init_security_code_layout, null)
        otpInput = findView(R.id.enter_security_code) as EditText?
        otpInput!!.addTextChangedListener(textWatcher)
        otpInput!!.requestFocus()
        continueButton = findView(R.id.btn_vip_token_continue) as Button?
        continueButton!!.isEnabled = false
        continueButton!!.setOnClickListener(clickListener)

        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open so the user can type at once into the focused field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        return rootView
    }

    override fun onNetworkEvent(msg: Message) {
        Utils.logMessage(javaClass.simpleName, "sendNotification : ${msg.arg1} ${msg.arg2} ${msg.data}")

        when (msg.arg1) {
            2002 -> {
                if (msg.arg2 == 2024) {
                    finishWithMfaResult()
                }
            }

            2005 -> {
                // Recorded before shutdownServices runs, so the logout decision depends on the
                // session state before the shutdown.
                val wasSessionActive = isSessionActive()
                shutdownServices()
                if (wasSessionActive) {
                    logoutAndRedirect()
                }
            }

            else -> {
                // restartFlow(true) runs before the message reaches the shared onMessage handling.
                restartFlow(true)
                onMessage(msg)
            }
        }
    }

    private fun finishWithMfaResult() {
        val initiateOtpDataContainer: InitiateOTPDataContainer =
            SessionState.getInstance().initiateOtp
        // The match ignores case; for any other status nothing happens and the user stays on this
        // screen.
        if (ACCEPTED.equals(initiateOtpDataContainer.mFAStatus, ignoreCase = true)) {
            val data = Intent()
            // The extra keys come from string resources, so the receiving activity must read them
            // with the same resource strings.
            data.putExtra(
                Utils.getResourceString(R.string.mfa_status),
                initiateOtpDataContainer.mFAStatus
            )
            data.putExtra(
                Utils.getResourceString(R.string.di_vip_token),
                initiateOtpDataContainer.shortLivedMfaToken
            )
            requireActivity().setResult(Activity.RESULT_OK, data)
            requireActivity().finish()
        }
    }
}
