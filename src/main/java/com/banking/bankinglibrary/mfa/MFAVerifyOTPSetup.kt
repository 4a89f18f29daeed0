package com.banking.bankinglibrary.mfa

import androidx.lifecycle.ViewModelProvider

object MFAVerifyOTPSetup {

    /**
     * Attaches the necessary dependencies ( ViewModel, Interactor, Presenter ) to the Controller.
     */
    @JvmStatic
    fun attach(controller: MFAVerifyOTPController) {

        // Create the factory that will inject all the dependencies required by view model
        val factory = MfaViewModelFactory()
        // Use ViewModelProvider to create or retrieve our ViewModel
        val viewModel = ViewModelProvider(controller, factory)[MfaViewModel::class.java]

        // Create and bind the presenter and interactor for Profile Linking
        if(viewModel.callback == null) {
            // The provider returns the same view model for the same owner, so this guard wires the
            // presenter and interactor only on first attach.
            val presenter = ProfileLinkingPresenter()
            val interactor = ProfileLinkingInteractor(controller.applicationContext)
            interactor.presenter = presenter
            viewModel.callback = interactor
            presenter.controller = viewModel
            controller.authHeaderListener = interactor
        }
        // The state manager is reassigned on every attach, including reattach.
        controller.setVerifyOTPStateManager(viewModel)
    }
}
