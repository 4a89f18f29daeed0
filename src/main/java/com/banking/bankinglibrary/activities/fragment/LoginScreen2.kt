/*
 * Builds the Compose login screen from constructor values and from state kept on the
 * `LoginFragment`. Every input row reads its current value from a fragment `.value` holder and
 * writes edits back to it, so each recomposition shows what the fragment holds. Login,
 * forgot-login, clear and biometric actions are handed to fragment methods. Below the card, one
 * action opens the locations feature through `NavigationManager` and the other starts
 * `MoreOptionsActivity`. When the message-of-the-day flag is set, a banner is drawn over the
 * screen, and dismissing it clears the flag and records the interaction in `AppPreferences`.
 */
package com.banking.bankinglibrary.activities.fragment

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.login.ButtonRow
import com.banking.bankinglibrary.login.ForgotUserNameOrPasswordRow
import com.banking.bankinglibrary.login.InsuranceRow
import com.banking.bankinglibrary.login.LoginPageActionButtonRow
import com.banking.bankinglibrary.login.MessageOfTheDayBanner
import com.banking.bankinglibrary.login.PasswordTextFieldWithVisibility
import com.banking.bankinglibrary.login.SwitchRow
import com.banking.bankinglibrary.login.UsernameTextField
import com.banking.bankinglibrary.login.responsivePadding
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.utils.LoginManager
import com.banking.bankinglibrary.utils.AppPreferences

import app.navigation.NavigationManager
import app.navigation.NavigationRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import logging.Logger

/**
 * Holds everything the screen needs as constructor values. The nullable labels, `config` and
 * `showRememberMe` are handed to the row composables unchanged, so a null `config` gives the
 * password toggle a null `showToggle`.
 */
@OptIn(ExperimentalMaterialApi::class)
class LoginScreen2(
    private val scrollState: ScrollState,
    private val fragment: LoginFragment,
    private val messageOfTheDay: String,
    private val messageOfTheDayBody: String,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val actionsEnabled: Boolean,
    private val usernameLabel: String?,
    private val config: LoginPageConfiguration?,
    private val passwordLabel: String?,
    private val showRememberMe: Boolean?,
    private val keepLoggedInText: String?,
    private val forgotLink: String?,
    private val buttonLabel: String?
) {
    /**
     * Must be called from a composable context, because it emits UI and reads the fragment's state
     * during composition.
     */
    @Composable
    fun composeLoginScreen() {
        // Children of a `Box` are drawn in order, so the banner emitted after the `Column` is
        // drawn on top of the scrolling content, anchored top-start.
        Box(contentAlignment = Alignment.TopStart) {
            // The whole form, card and bottom action row scroll together using the caller's
            // `scrollState`, with 24dp between children.
            Column(
                modifier =
                    Modifier
                        .verticalScroll(scrollState)
                        .padding(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top),
                horizontalAlignment = Alignment.Start,
            ) {
                // Shows only the fragment's navigation icon; the title is empty and the zero
                // elevation removes the shadow against the primary-coloured background.
                TopAppBar(
                    title = {},
                    navigationIcon = { fragment.NavigationIcon() },
                    backgroundColor = MaterialTheme.colors.primary,
                    elevation = 0.dp
                )

                // `padding` comes before `background` in the chain, so the white rounded card is
                // inset from the screen edges instead of filling them.
                Box(

                    modifier =
                        Modifier
                            .offset(y = 0.dp)
                            .fillMaxWidth()
                            .padding(
                                top = dimensionResource(R.dimen.modern_login_ui_tablet_padding),
                                start = responsivePadding(24.dp),
                                end = responsivePadding(24.dp),
                                bottom = 0.dp
                            )
                            .background(
                                color =
                                    Color.White,
                                shape =
                                    RoundedCornerShape(12.dp)
                            ),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // Inner padding comes before the white background here too, giving 24dp side
                    // and 32dp vertical space inside the card.
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 24.dp, vertical = 32.dp)
                            .background(Color.White),
                        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.Top),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.icon_login_header_logo),
                            contentDescription = "Logo",
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .fillMaxWidth()
                                .size(42.dp)
                        )
                        // The fragment emits its own composable content here, between the logo and
                        // the username field.
                        fragment.fdicLayout()

                        // Typing goes only into the fragment's `userNameState`, and the field
                        // below reads the same holder back, so the shown text is whatever the
                        // fragment stores.
                        fun onUsernameChanged(it: String) {
                            fragment.userNameState.value = it
                        }
                        // Raw key events go to `fragment.onBackspace`, and the field's focus look
                        // follows `userSheetVisibleState`, not real input focus.
                        UsernameTextField(
                            modifier = Modifier.onKeyEvent(fragment::onBackspace),
                            value = fragment.userNameState.value,
                            onValueChange = {
                                onUsernameChanged(it)
                            },
                            label = usernameLabel,
                            isFocused = fragment.userSheetVisibleState.value,
                            onClear = { fragment.onUsernameCleared() }
                        )

                        // `onPreviewKeyEvent` lets `onPasswordKeyEvent` see keys before the text
                        // field does. Masking is stored as a string: only "MASKED" flips to
                        // "VISIBLE", and any other value flips to "MASKED". Keyboard Done and the
                        // login button both call `triggerLogin`.
                        PasswordTextFieldWithVisibility(
                            modifier = Modifier.onPreviewKeyEvent(fragment::onPasswordKeyEvent),
                            value = fragment.passwordState.value,
                            label = passwordLabel,
                            showToggle = config?.isShowPasswordEnabled,
                            isVisible = fragment.passwordMaskState.value == "VISIBLE",
                            onToggle = {
                                fragment.passwordMaskState.value =
                                    if (fragment.passwordMaskState.value == "MASKED") "VISIBLE" else "MASKED"
                            },
                            onValueChange = {
                                val passwordMaxLength =
                                    Utils.getStringForId(R.string.default_password_maxlength).toInt()
                                if (it.length <= passwordMaxLength) {
                                    // The maximum length is parsed from a string resource on every
                                    // edit, and `toInt` throws if that resource is not an integer.
                                    // An edit longer than the maximum is dropped whole. For
                                    // example, with a maximum of 20, pasting 21 characters leaves
                                    // the previous password unchanged.
                                    fragment.passwordState.value = it
                                }
                            },
                            onDone = {
                                fragment.triggerLogin()
                            }
                        )
                        // `showRememberMe == true` maps both null and false to false. The toggled
                        // value is kept in `rememberMeState`.
                        SwitchRow(
                            checked = showRememberMe == true,
                            onCheckedChange = {
                                fragment.rememberMeState.value = it
                            },
                            checkState = fragment.rememberMeState.value,
                            keepLoggedInText = keepLoggedInText
                        )
                        // The link passed on is built from `config`, which may be null.
                        ForgotUserNameOrPasswordRow(
                            forgotLink = forgotLink,
                            onClick = {
                                fragment.launchForgotPassword(Utils.getForgottenLoginLink(config))
                            }
                        )

                        // Each biometric change is logged and then stored in `biometricState`.
                        // `requireActivity` throws `IllegalStateException` if the fragment is not
                        // attached to an activity when this composes.
                        ButtonRow(buttonLabel = buttonLabel, loadingState = {
                            fragment.triggerLogin()

                        }, biometricState = fragment.biometricState.value,
                            updateBiometricState = {
                                Logger.log("Biometric update called $it")
                                fragment.biometricState.value = it
                            }, activity = fragment.requireActivity())

                        // Title and text come from `LoginManager.depositInsuranceInfo`, not from
                        // the constructor.
                        InsuranceRow(
                            title = LoginManager.depositInsuranceInfo.title,
                            description = LoginManager.depositInsuranceInfo.text
                        )
                    }
                }
                // Opens the locations feature even when the navigation tree has no such entry.
                fun openLocations() {
                    var locationItem: Item? =
                        NavigationManager.findItemById(StaticNavigationItem.LOCATIONS.id)
                    // With no matching item, a `STANDARD` item is built that carries the
                    // `LOCATIONS` id in two fields and null in the rest.
                    if (locationItem == null) {
                        Logger.log("Location is not part of navigation and so creating a new item with available info")
                        locationItem = Item(
                            null,
                            null,
                            StaticNavigationItem.LOCATIONS.id,
                            StaticNavigationItem.LOCATIONS.id,
                            null,
                            null,
                            Item.Type.STANDARD
                        )
                    }
                    // `fragment.activity` is cast to `IFSActivityController`, and the cast throws
                    // if the activity is null or of another type. The current route becomes the
                    // feature id, and the speed-bump flag comes from `NavigationManager` for this
                    // item.
                    val navRequest = NavigationRequest.Builder(fragment.activity as IFSActivityController)
                        .setTargetItem(locationItem)
                        .setFeatureId(Utils.getCurrentRoute())
                        .setShouldShowSpeedBump(
                            NavigationManager.hasSpeedBump(locationItem)
                        )
                        .build()
                    NavigationManager.navigate(navRequest)
                }
                // The locations label is looked up by the `LOCATIONS` id, and the "more" label
                // comes from string resources.
                val locationsText = Utils.getLabelForLocationOrSignUp(StaticNavigationItem.LOCATIONS.id)
                val moreText = Utils.getStringForId(R.string.navigation_more)

                // `actionsEnabled` controls both buttons. The right button starts
                // `MoreOptionsActivity` using the fragment's activity as the context, with the
                // same cast as above.
                LoginPageActionButtonRow(
                    leftText = locationsText,
                    onLeftClick = { openLocations() },
                    rightText = moreText,
                    onRightClick = {
                        val intent = Intent(fragment.activity as IFSActivityController, MoreOptionsActivity::class.java)
                        fragment.startActivity(intent)
                    },
                    enabled = actionsEnabled,
                )
            }
            // Both conditions must hold, so an empty message hides the banner even while
            // `messageShownState` is true.
            if (fragment.messageShownState.value && messageOfTheDay.isNotEmpty()) {
                // Hides the banner and stores `isInteractedWithLoginMessage` as true.
                fun dismissLoginMessage() {
                    fragment.messageShownState.value = false
                    AppPreferences.putBoolean(
                        "isInteractedWithLoginMessage",
                        true
                    )
                }
                // `hide` is a suspend call, so it runs in `coroutineScope`. The banner flag and
                // the preference are set right away, without waiting for the sheet animation to
                // finish.
                fun dismissMessageAndHideSheet() {
                    coroutineScope.launch {
                        sheetState.hide()
                    }
                    fragment.messageShownState.value = false
                    AppPreferences.putBoolean(
                        "isInteractedWithLoginMessage",
                        true
                    )
                }
                // Dismiss only hides the banner, while OK also hides the bottom sheet.
                MessageOfTheDayBanner(
                    title = messageOfTheDay,
                    onDismiss = { dismissLoginMessage() },
                    onOkClick = {
                        dismissMessageAndHideSheet()
                    }
                )
            }
        }
    }
}
