/*
 * Adapts InitiateOTPCommand to an InitiateOTPView. requestOtp shows loading and runs the command
 * with this object as listener. The callbacks hide loading and forward the result or the error.
 * presenter must be assigned before requestOtp, or the lateinit access throws.
 */
package com.banking.bankinglibrary.mfa

import android.content.Context
import com.banking.core.commands.InitiateOTPCommand
import com.banking.core.models.request.InitiateOTPRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.InitiateOTPResponseModel

class MFAInitiateOtpPresenter(private val context: Context): InitiateOtpRequester, InitiateOTPCommand.InitiateOTPCommandListener {
    lateinit var presenter : InitiateOTPView
    override fun requestOtp(initiateOTPRequestBody: InitiateOTPRequestBody) {
        this.presenter.showLoading()
        val initiateOTPCommand = InitiateOTPCommand(context, initiateOTPRequestBody, this)
        initiateOTPCommand.execute()
    }
    override fun onInitiateOTPSuccess(initiateOTPResponseModel: InitiateOTPResponseModel?) {
        // A null success response is ignored, so the view gets neither hideLoading nor a result.
        initiateOTPResponseModel?.let {
            presenter.hideLoading()
            presenter.onInitiateOTPSuccess(initiateOTPResponseModel)
        }
    }

    override fun onInitiateOTPFailure(response: ErrorResponse) {
        presenter.hideLoading()
        presenter.onInitiateOTPError(response)
    }
}
