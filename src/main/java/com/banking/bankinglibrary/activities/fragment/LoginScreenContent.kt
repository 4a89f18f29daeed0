/*
 * Packages a login fragment and its page configuration as a composable function object, so
 * invoking it draws that fragment's login screen with the configuration.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.runtime.Composable
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration

class LoginScreenContent(
    private val fragment: LoginFragment,
    private val configuration: LoginPageConfiguration
): @Composable () -> Unit {

    @Composable
    fun renderContent() = fragment.renderLoginScreen(configuration)

    @Composable
    override fun invoke() {
        renderContent()
    }

}
