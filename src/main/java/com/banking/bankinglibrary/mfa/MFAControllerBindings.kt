/*
 * Binds MFA controllers to an MFAViewModel obtained from a ViewModelProvider scoped to the
 * controller. On the first bind it builds an MFAInitiateOtpPresenter around an
 * InitiateOTPPresenter, points that presenter's controller back at the view model, and hands the
 * requester to the controller. The view model is set on the controller on every bind.
 */
package com.banking.bankinglibrary.mfa

import androidx.lifecycle.ViewModelProvider

fun bindAddOrEditOptionController(controller: MFAConfirmAddOrEditOptionController) {
    val factory = MFAViewModelFactory()
    val stateManager = ViewModelProvider(
        controller,
        factory
    ).get(
        MFAViewModel::class.java
    )
    // The view model outlives recreation of the controller, so the presenter chain is built once;
    // later binds skip this block and do not call setOtpRequestHandler again.
    if (stateManager.presenter == null) {
        val otpPresenter = InitiateOTPPresenter()
        var actualPresenter = MFAInitiateOtpPresenter(controller.applicationContext).apply {
            presenter = otpPresenter
        }
        stateManager.presenter = actualPresenter
        // Closes the loop so OTP results flow from the command through the presenters into the
        // view model.
        otpPresenter.controller = stateManager
        controller.setOtpRequestHandler(actualPresenter)
    }
    controller.setInitiateOTPStateManager(stateManager)
}

fun bindOptionsController(controller: MFAOptionsController) {
    val factory = MFAViewModelFactory()
    val stateManager = ViewModelProvider(
        controller,
        factory
    ).get(
        MFAViewModel::class.java
    )
    // Same once-per-scope setup as above, but this controller receives the requester through
    // setOtpRequester.
    if (stateManager.presenter == null) {
        val otpPresenter = InitiateOTPPresenter()
        var actualPresenter = MFAInitiateOtpPresenter(controller.applicationContext).apply {
            presenter = otpPresenter
        }
        stateManager.presenter = actualPresenter
        otpPresenter.controller = stateManager
        controller.setOtpRequester(actualPresenter)
    }
    controller.setInitiateOTPStateManager(stateManager)
}
