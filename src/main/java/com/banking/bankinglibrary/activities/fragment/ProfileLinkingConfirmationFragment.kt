/*
 * Shows the confirmation screen that follows profile linking, as Compose content inside a
 * view-binding layout. onCreateView inflates the layout and stores the binding. onViewCreated then
 * fills the layout's ComposeView with a column of title, image and message, followed by one or two
 * buttons. The message and the button set depend on the unified-account-summary flag read from
 * UserProfileConfiguration, and the buttons also depend on Utils.isProfileLinkingActive. Each
 * button leads to openAccountDetail, which launches AccountDetailActivity through AccountsLauncher
 * with the injected router, while the two message callbacks log and clear the pending flag in
 * SessionState.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration
import com.banking.bankinglibrary.utils.AccountsLauncher
import com.banking.bankinglibrary.utils.Utils
import config.ConfigProvider
import dagger.hilt.android.AndroidEntryPoint
import databinding.ProfileLinkingConfirmationLayoutBinding
import javax.inject.Inject
import logging.Logger
import app.navigation.NavigationHelper
import app.navigation2.AppNavigator
import app.session.SessionState
import unnamed.Dimens
import unnamed.MfaTheme
import unnamed.Spacings
import app.branding.theme.ThemeColors
import unnamed.getPrimaryColor
import unnamed.getSecondaryColor

/**
 * Hilt injects router into this fragment, and it is used only when a button is pressed, after the
 * fragment is attached.
 */
@AndroidEntryPoint
class ProfileLinkingConfirmationFragment : ProfileLinkingConfirmationHiltBase() {

    /**
     * Set in onCreateView and read in setupPersonalProfileLinkConfirmationCompose; reading it
     * before onCreateView runs throws UninitializedPropertyAccessException.
     */
    lateinit var profileLinkingConfirmationLayoutBinding: ProfileLinkingConfirmationLayoutBinding

    @Inject
    lateinit var router: AppNavigator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the returned root is added to the container by the
        // fragment framework, not by the inflater.
        profileLinkingConfirmationLayoutBinding = ProfileLinkingConfirmationLayoutBinding.inflate(layoutInflater, container, false)

        return profileLinkingConfirmationLayoutBinding.root
    }

    override fun onSaveInstanceState(saveState: Bundle) {
        super.onSaveInstanceState(saveState)
    }


    /**
     * Called when linking the profile failed; clears the session flag.
     */
    override fun onMessage(msg: Message?) {
        Logger.log("Logging out the target user on the confirmation screen - Error linking profile")
        // msg is never read, so a null or any other message is handled the same way, and calling
        // this more than once just sets the flag to false again.
        SessionState.getInstance().setPendingFlag(false)
    }

    /**
     * Called when the profile was linked; clears the session flag.
     */
    override fun onNetworkEvent(msg: Message?) {
        Logger.log("Logging out the target user on the confirmation screen - Linking profile")
        // Same effect as onMessage; only the logged text differs, so both the failure path and the
        // success path leave the pending flag false.
        SessionState.getInstance().setPendingFlag(false)
    }



    /**
     * Builds the whole screen top to bottom; it calls isUnifiedAccountSummaryActive twice, once
     * through getConfirmationMessage and once for the button choice, so each recomposition reads
     * the configuration again.
     */
    @Composable
    fun SetUpProfileConfirmationComposeDetails() {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(Dimens.dp16),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {

                //Title
                Text(
                    modifier = Modifier.padding(Dimens.dp8),
                    text = stringResource(R.string.personal_profile_link_confirmation_title),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h6,
                )

                // Together with the next spacer this leaves a 48dp gap between the title and the
                // image.
                Spacer(modifier = Modifier.height(Dimens.dp24))

                Spacer(modifier = Modifier.height(Dimens.dp24))

                //Image
                Image(
                    painter = painterResource(id = R.drawable.profile_linking_confirmation),
                    contentDescription = stringResource(R.string.personal_profile_link_confirmation_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Start)
                        .height(240.dp),
                )

                Spacer(modifier = Modifier.height(Dimens.dp24))

                //Subtitle to check which message handle
                Text(
                    modifier = Modifier.padding(Dimens.dp16),
                    text = getConfirmationMessage(),
                    fontSize = Spacings.space20,
                    fontWeight = FontWeight.Normal,
                    style = MaterialTheme.typography.body1,
                )

                //To divide message from button
                Spacer(modifier = Modifier.weight(1f))

                //Shows the UAS and home buttons, or only the home button
                if (Utils.isProfileLinkingActive() && isUnifiedAccountSummaryActive()) {
                    //profile linking and unified accounts summary are enabled
                    SetUpGoToUASButton()
                    // In this branch the plain home action is drawn as an outlined,
                    // secondary-colored button under the filled UAS button.
                    SetUpOutlinedGoToHomeButton()
                } else {
                    //profile linking or unified accounts summary is disabled
                    SetUpGoToHomeButton()
                }
            }
        }
    }

    /**
     * Reads fragment resources, so it needs the fragment to be attached, which holds while the
     * Compose content is shown.
     */
    fun getConfirmationMessage(): String {
        // Whether unified accounts summary is enabled chooses the message text. The buttons also
        // depend on it, together with isProfileLinkingActive.
        return if (isUnifiedAccountSummaryActive()) {
            // For example, with unified summary enabled but isProfileLinkingActive false, this
            // message is shown while only the plain home button appears below it.
            resources.getString(R.string.personal_profile_link_confirmation_message_with_unified_accounts_summary)
        } else {
            resources.getString(R.string.personal_profile_link_confirmation_message)
        }
    }

    /**
     * Filled primary-color button; its label comes from
     * ProfileLinkingConfirmationComposables.homeButton, which gets the button's content scope.
     */
    @Composable
    fun SetUpGoToHomeButton() {
        Button(
            onClick = {
                openAccountDetail()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.dp16),
            shape = RoundedCornerShape(Dimens.dp8),
            colors = ButtonDefaults.buttonColors(backgroundColor = getPrimaryColor()),
        ) {
            ProfileLinkingConfirmationComposables.homeButton(this)
        }
    }


    /**
     * Differs from the home buttons only in setting RdcEnabled to true in SessionState before the
     * shared navigation, so the choice of button is recorded only through that flag.
     */
    @Composable
    fun SetUpGoToUASButton() {
        Button(
            onClick = {
                SessionState.getInstance().setRdcEnabled(true)
                openAccountDetail()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.dp16),
            shape = RoundedCornerShape(Dimens.dp8),
            colors = ButtonDefaults.buttonColors(backgroundColor = getPrimaryColor()),
        ) {
            ProfileLinkingConfirmationComposables.unifiedAccountsButton(this)
        }
    }


    @Composable
    fun SetUpOutlinedGoToHomeButton() {
        // Same action as SetUpGoToHomeButton, but drawn with a 1dp border and text in the
        // secondary color instead of a filled background.
        OutlinedButton(
            onClick = {
                openAccountDetail()
            },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = Dimens.dp16),
            shape = RoundedCornerShape(Dimens.dp8),
            border = BorderStroke(1.dp, getSecondaryColor()),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = getSecondaryColor()),

            ) {
            ProfileLinkingConfirmationComposables.outlinedHomeButton(this)
        }
    }


    /**
     * Looks up the configuration again on every call rather than caching it.
     */
    fun isUnifiedAccountSummaryActive(): Boolean {
        // The unchecked cast throws if the provider returns null or an object of another type, and
        // that exception would happen during composition.
        return (ConfigProvider.getConfiguration(UserProfileConfiguration::class.java) as UserProfileConfiguration).isUnifiedAccountSummaryEnabled()
    }

    fun openAccountDetail() {
        // Runs before the intent is built and the launch starts.
        NavigationHelper.setEnabled(false)
        // requireActivity throws IllegalStateException when the fragment is detached, and the cast
        // throws ClassCastException if the host activity does not implement IFSActivityController.
        val intent = Intent(requireActivity() as IFSActivityController, AccountDetailActivity::class.java)

        // The intent and the injected router go to launchAccountsWithSpeedBump, which performs the
        // start; the four booleans are passed by position in this fixed order.
        AccountsLauncher.launchAccountsWithSpeedBump(router, activity, intent, true, false, false, true)
    }

    fun setupPersonalProfileLinkConfirmationCompose() {
        // setContent replaces any earlier content of this ComposeView, so calling this again
        // rebuilds the screen rather than adding a second copy.
        profileLinkingConfirmationLayoutBinding.personalProfileLinkConfirmationComposeView.setContent {
            // The whole screen, buttons included, is composed inside MfaTheme.
            MfaTheme {
                SetUpProfileConfirmationComposeDetails()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must follow onCreateView, which has already set the binding by the time onViewCreated
        // runs.
        setupPersonalProfileLinkConfirmationCompose()
    }

}
