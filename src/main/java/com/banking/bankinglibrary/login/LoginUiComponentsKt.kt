/*
 * Builds the Compose pieces of a login screen: labelled switch and button rows, underlined
 * username and password fields, icon buttons, and a pre-login screen with a message-of-the-day
 * banner and bottom sheet. MessageOfDayBottomSheet owns the sheet state and a coroutine scope and
 * hands both to PreLoginScreen, whose banner click opens the sheet. The text fields all go through
 * BasicTextFieldUnderlined and share one interaction source per field, so focus drives the
 * underline, the label colour and, for the username, the masking. ButtonRow hosts a biometric
 * fragment through an AndroidView inside the Compose row. Side margins switch to a fixed wide
 * value in landscape through sideMarginForTabletLandscape.
 */
package com.banking.bankinglibrary.login

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.epoxylogin.FingerprintLoginFragment as BiometricLoginFragment
import com.banking.bankinglibrary.utils.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.Dimens
import unnamed.VerticalSpacer
import unnamed.materialExtendedColors

/**
 * Shows a switch followed by its label. Disabling the row or passing empty text removes it
 * entirely; nothing is drawn, rather than drawing a greyed-out switch. The checked value is not
 * held here, so the caller must feed onCheckedChange results back into checked for the switch to
 * move.
 */
@Composable
fun SwitchRow(
    enabled: Boolean = true,
    checked: Boolean = false,
    text: String = "Remember me",
    onCheckedChange: (Boolean) -> Unit = {},
) {
    // Early return inside a composable: when this condition flips, the whole row leaves or
    // re-enters the composition.
    if (!enabled || text.isEmpty()) return
    Row(
        modifier = Modifier.wrapContentSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The width of 34dp is applied before the start padding of 18dp, so the padding is taken
        // out of that width and leaves 16dp for the switch's own content.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier
                .width(34.dp)
                .height(Dimens.spacingMedium)
                .padding(start = 18.dp)
                .semantics(mergeDescendants = true) {
                    // With mergeDescendants, the switch node carries the label text and the Switch
                    // role, so screen readers read one combined element.
                    contentDescription = text
                    role = Role.Switch
                },
            thumbContent = if (checked) {
                {
                    // A check icon is drawn inside the thumb only while checked; the else branch
                    // passes null so the unchecked thumb is plain.
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = null,
                        modifier = Modifier.size(SwitchDefaults.IconSize),
                    )
                }
            } else {
                null
            },
            colors = SwitchDefaults.colors(
                checkedTrackColor = MaterialTheme.colors.primary,
                uncheckedThumbColor = Color(0xFF5B5B5B),
                uncheckedTrackColor = Color.Transparent,
                uncheckedBorderColor = Color(0xFF5B5B5B),
            ),
        )
        // Gap between the switch and the label; its size comes from Dimens.spacingMedium.
        Spacer(Modifier.width(Dimens.spacingMedium))
        // The switch already announces the text, so the label itself is hidden from accessibility.
        Text(
            text = text,
            modifier = Modifier
                .wrapContentHeight()
                .semantics { hideFromAccessibility() },
            color = MaterialTheme.materialExtendedColors.primaryFontColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2,
        )
    }
}

/**
 * Lays out an optional biometric area and a login button side by side. The height of
 * IntrinsicSize.Max together with fillMaxHeight on both children makes them equally tall, matching
 * the taller one. With showBiometric both children have weight 1f and split the width in half;
 * without it the button is the only weighted child and fills the row.
 */
@Composable
fun ButtonRow(
    text: String = "Login",
    onClick: () -> Unit = {},
    showBiometric: Boolean = true,
    fragmentActivity: FragmentActivity,
    onBiometricUpdate: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(top = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Local padding chosen during composition: zero when the button stands alone, and
        // spacingSmall when the biometric box sits to its left.
        var loginButtonStartPadding = 0.dp
        if (showBiometric) {
            // The box's end padding and the button's start padding are both spacingSmall, so the
            // visible gap between them is twice that value.
            loginButtonStartPadding = Dimens.spacingSmall
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(start = 0.dp, end = Dimens.spacingSmall)
                    .border(
                        1.dp,
                        MaterialTheme.materialExtendedColors.primary.copy(alpha = 0.5f),
                        RoundedCornerShape(Dimens.spacingSmall),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Hosts the biometric login fragment inside the compose hierarchy.
                AndroidView(
                    factory = { context ->
                        FragmentContainerView(context).apply {
                            // The container needs its id before the fragment is added, because the
                            // id is what addFragmentOptional receives to place the fragment.
                            id = R.id.biometric_login_fragment_id
                            // The factory runs when the view is created, not on each
                            // recomposition, so one fragment is built and added for that view.
                            val fragment = BiometricLoginFragment()
                            // Biometric results from the fragment are forwarded to the caller
                            // through onBiometricUpdate. On the next line fragmentActivity must
                            // implement IFSActivityController, or the cast throws
                            // ClassCastException.
                            fragment.setOnBiometricUpdate { onBiometricUpdate(it) }
                            (fragmentActivity as IFSActivityController).addFragmentOptional(fragment, id, false)
                        }
                    },
                )
            }
        }
        // Login button; it keeps weight 1f in both layouts, so its width is half the row or the
        // whole row depending on showBiometric.
        Button(
            onClick = onClick,
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(start = loginButtonStartPadding, end = 0.dp),
            shape = RoundedCornerShape(Dimens.spacingSmall),
            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.materialExtendedColors.primary),
        ) {
            Text(
                text = text,
                color = MaterialTheme.materialExtendedColors.buttonText,
                style = MaterialTheme.typography.button,
            )
        }
    }
}

/**
 * Shows a single caption; an empty title removes the row. The value argument is never drawn; it
 * only becomes the accessibility description of the title text, so screen readers announce value
 * instead of title.
 */
@Composable
fun InsuranceRow(
    title: String = "",
    value: String = "",
) {
    if (title.isEmpty()) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The only child of a SpaceBetween row, so it sits at the start of the row.
        Text(
            text = title,
            modifier = Modifier.semantics { contentDescription = value },
            color = Color(0xFF5B5B5B),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * Underlined link-style text; the whole row is the click target, so taps anywhere on it call
 * onClick. Empty text removes the row.
 */
@Composable
fun ForgotUserNameOrPasswordRow(
    text: String = "Forgot username or password?",
    onClick: () -> Unit = {},
) {
    if (text.isEmpty()) return
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.body2.copy(
                color = MaterialTheme.colors.primary,
                textDecoration = TextDecoration.Underline,
            ),
        )
    }
}

/**
 * Shared text field with a bottom underline and a floating label, used by the password and
 * username fields. One interactionSource is passed to the focus collector, the indicator line, the
 * BasicTextField and the decoration box; if they got different sources, the focused field would
 * not recolour its line or label.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BasicTextFieldUnderlined(
    modifier: Modifier,
    value: String = "",
    onValueChange: (String) -> Unit = {},
    label: String = "Label",
    visualTransformation: VisualTransformation = VisualTransformation.None,
    readOnly: Boolean = false,
    trailingIcon: @Composable () -> Unit = {},
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    interactionSource: MutableInteractionSource = MutableInteractionSource(),
) {
    // Focus state read from the shared source; each focus change recomposes so the label colour
    // below updates.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The label colour is set explicitly from focus here, in addition to the label colours in the
    // colour set below.
    val labelColor = if (isFocused) MaterialTheme.colors.primary else Color(0xFF5B5B5B)
    val colors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = MaterialTheme.colors.primary,
        unfocusedIndicatorColor = Color(0xFF919191),
        disabledIndicatorColor = Color.Transparent,
        focusedLabelColor = MaterialTheme.colors.primary,
        unfocusedLabelColor = Color(0xFF5B5B5B),
    )
    // Entered text always uses body1 with a fixed colour, whatever the theme's text colour is.
    val textStyle = MaterialTheme.typography.body1.copy(color = Color(0xFF212121))
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = with(TextFieldDefaults) {
            // The caller's modifier comes first, so its size and padding apply outside the
            // underline, and the underline is drawn at the field's bottom edge.
            modifier.indicatorLine(
                enabled = true,
                isError = false,
                interactionSource = interactionSource,
                colors = colors,
                focusedIndicatorLineThickness = 2.dp,
                unfocusedIndicatorLineThickness = 2.dp,
            )
        }
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(0.dp),
        enabled = true,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = { innerTextField() },
                enabled = true,
                singleLine = true,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                isError = false,
                label = { Text(text = label, color = labelColor) },
                trailingIcon = trailingIcon,
                colors = colors,
            )
        },
    )
}

/**
 * Password field that owns its masked or visible state. Calls that leave out passwordVisible and
 * onTogglePassword resolve to this overload, and calls that pass them resolve to the stateless one
 * below.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier,
    password: String = "",
    label: String = "Password",
    showToggle: Boolean? = true,
    onPasswordChange: (String) -> Unit = {},
    onDone: () -> Unit = {},
) {
    // true while the password is masked
    var passwordHidden by rememberSaveable { mutableStateOf(true) }
    // Remembered so the same source survives recomposition and focus tracking stays intact.
    val interactionSource = remember { MutableInteractionSource() }
    // A new PasswordVisualTransformation is built on each recomposition while hidden; the mask
    // applies only to what is displayed, not to the password value itself.
    val transformation = if (passwordHidden) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }
    // Taken here so the Done action can clear focus, which closes the keyboard before onDone runs.
    val focusManager = LocalFocusManager.current
    BasicTextFieldUnderlined(
        modifier = modifier,
        value = password,
        onValueChange = onPasswordChange,
        label = label,
        visualTransformation = transformation,
        readOnly = false,
        trailingIcon = {
            if (showToggle == true) {
                // Flips the saveable flag, which recomposes and swaps both the transformation and
                // the icon. Because showToggle is nullable, null counts as false and no toggle is
                // drawn.
                IconButton(onClick = { passwordHidden = !passwordHidden }) {
                    Icon(
                        imageVector = if (passwordHidden) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = "Toggle password visibility",
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus()
                onDone()
            },
        ),
        interactionSource = interactionSource,
    )
}

/**
 * Stateless variant: the caller owns passwordVisible and must flip it in onTogglePassword,
 * otherwise tapping the icon has no effect. The logic is the inverse of the overload above:
 * passwordVisible true shows plain text.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier,
    password: String = "",
    label: String = "Password",
    showToggle: Boolean? = true,
    passwordVisible: Boolean,
    onTogglePassword: () -> Unit,
    onPasswordChange: (String) -> Unit = {},
    onDone: () -> Unit = {},
) {
    // Remembered for the same reason as in the other overload: the focus indicator needs one
    // stable interaction source.
    val interactionSource = remember { MutableInteractionSource() }
    val transformation = if (passwordVisible) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }
    // Used by the Done action to drop focus before calling onDone, matching the other overload.
    val focusManager = LocalFocusManager.current
    BasicTextFieldUnderlined(
        modifier = modifier,
        value = password,
        onValueChange = onPasswordChange,
        label = label,
        visualTransformation = transformation,
        readOnly = false,
        trailingIcon = {
            if (showToggle == true) {
                // The icon and its spoken description both follow passwordVisible, e.g. false
                // gives VisibilityOff with "Show password".
                IconButton(onClick = onTogglePassword) {
                    Icon(
                        imageVector = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                        contentDescription = if (passwordVisible) "Hide password" else "Show password",
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus()
                onDone()
            },
        ),
        interactionSource = interactionSource,
    )
}

/**
 * Username field that shows its text unmasked only while it has focus and runs it through
 * MaskVisualTransformation otherwise. The Next key moves focus downwards, which reaches the
 * password field when it is placed below.
 */
@Composable
fun UsernameTextField(
    modifier: Modifier,
    username: String = "",
    onValueChange: (String) -> Unit = {},
    label: String = "Label",
    showIcon: Boolean? = true,
    onTrailingIconClick: () -> Unit = {},
    readOnly: Boolean = false,
) {
    // Used by the Next key action to move focus to the next field below.
    val focusManager = LocalFocusManager.current
    // Remembered and shared with BasicTextFieldUnderlined, so the isFocused value read here and
    // the field's underline come from the same focus events.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The username is shown in full only while the field has focus.
    val transformation = if (isFocused) {
        // While focused the text is shown exactly as typed, so editing is never done on masked
        // text.
        VisualTransformation.None
    } else {
        MaskVisualTransformation()
    }
    // readOnly is passed straight through; a read-only field still takes focus, so it still
    // unmasks when focused.
    BasicTextFieldUnderlined(
        modifier = modifier,
        value = username,
        onValueChange = onValueChange,
        label = label,
        visualTransformation = transformation,
        readOnly = readOnly,
        trailingIcon = {
            if (showIcon == true) {
                // Person icon button; its click goes to onTrailingIconClick, and
                // contentDescription null gives it no spoken label. Because showIcon is nullable,
                // null hides the icon.
                IconButton(onClick = onTrailingIconClick) {
                    Icon(
                        imageVector = Icons.Filled.Person,
                        contentDescription = null,
                    )
                }
            }
        },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(FocusDirection.Down) }),
        interactionSource = interactionSource,
    )
}

/**
 * White rounded button with an icon stacked above its label. It fills the height it is given, so
 * inside a row of IntrinsicSize.Max height the buttons in that row line up at the same height.
 */
@Composable
fun ButtonWithIconOnTop(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    icon: ImageVector = Icons.Filled.LocationOn,
    text: String = "Text",
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.White),
    ) {
        // spacedBy with CenterVertically keeps a spacingSmall gap between icon and text and
        // centres the pair in the button.
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingSmall, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon size uses the spacingMedium spacing token, so the icon scales with that
            // token.
            Icon(icon, null, modifier = Modifier.size(Dimens.spacingMedium), tint = Color(0xFF757575))
            Text(
                text = text,
                style = MaterialTheme.typography.button.copy(
                    color = Color(0xFF5B5B5B),
                    textAlign = TextAlign.Center,
                ),
            )
        }
    }
}

/**
 * Row of one or two ButtonWithIconOnTop buttons with equal weight. With showMore false the
 * location button takes the whole width. Side padding is 24dp in portrait and 192dp in landscape,
 * through sideMarginForTabletLandscape.
 */
@Composable
fun LoginPageActionButtonRow(
    location: String = "Location",
    more: String = "More",
    onLocation: () -> Unit = {},
    onMore: () -> Unit = {},
    showMore: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(
                start = sideMarginForTabletLandscape(24.dp),
                top = 0.dp,
                end = sideMarginForTabletLandscape(24.dp),
                bottom = 0.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMedium, Alignment.Start),
        verticalAlignment = Alignment.Top,
    ) {
        // Arguments are positional: modifier, onClick, icon, text.
        ButtonWithIconOnTop(Modifier.weight(1f), onLocation, Icons.Filled.LocationOn, location)
        if (showMore) {
            // When shown, this second button shares the width equally with the location button,
            // with a spacingMedium gap between them.
            ButtonWithIconOnTop(Modifier.weight(1f), onMore, Icons.Filled.MoreVert, more)
        }
    }
}

/**
 * Wraps PreLoginScreen in a modal bottom sheet that shows the message of the day. The sheet state
 * and coroutine scope are created here and passed down, because PreLoginScreen's banner opens the
 * sheet through them.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MessageOfDayBottomSheet(
    logo: ImageBitmap? = null,
    signupLabel: String = "Sign Up",
    showSignUp: Boolean = true,
    loginLabel: String = "Login",
    messageTitle: String = "Message of the Day",
    messageDetails: String = "Details: Message of the Day",
    onSignUp: () -> Unit = {},
    onLogin: () -> Unit = {},
) {
    // Starts hidden; with skipHalfExpanded, a show() call opens the sheet fully instead of
    // stopping at half height.
    val step1SB = rememberModalBottomSheetState(
        ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )
    // Scope bound to this composition, used to launch the suspending show() from the banner's
    // click callback.
    val coroutineScope = rememberCoroutineScope()
    // An empty details text is passed down as a flag and keeps the banner from appearing, so a
    // sheet with no details cannot be opened from it.
    val isDetailEmpty = messageDetails.isEmpty()
    val sheetShape = RoundedCornerShape(
        topStart = Dimens.spacingSmall,
        topEnd = Dimens.spacingSmall,
        bottomEnd = 0.dp,
        bottomStart = 0.dp,
    )
    // The sheet content is the title and the details. The main content underneath is the pre-login
    // screen, which receives the same sheet state.
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = messageTitle,
                    modifier = Modifier.padding(Dimens.spacingLarge),
                    color = Color.Black,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.body1,
                )
                // Separator between the message title and the message details.
                VerticalSpacer()
                Text(
                    text = messageDetails,
                    modifier = Modifier.padding(Dimens.spacingLarge),
                    color = Color.Black,
                    style = MaterialTheme.typography.body1,
                )
            }
        },
        sheetState = step1SB,
        sheetShape = sheetShape,
        content = {
            PreLoginScreen(
                brandingLoginImage = logo,
                signupButtonLabel = signupLabel,
                isSignUpAvailable = showSignUp,
                loginButtonLabel = loginLabel,
                messageOfTheDayTitle = messageTitle,
                isMessageOfTheDayDetailEmpty = isDetailEmpty,
                signUpButtonClicked = onSignUp,
                loginButtonClicked = onLogin,
                bottomSheetState = step1SB,
                scope = coroutineScope,
            )
        },
    )
}

/**
 * Full-screen pre-login layout: a splash icon, an optional branding image drawn over it, an
 * optional message banner, and a white bottom panel with a logo, an optional sign-up button and a
 * login button. The bottom panel is pinned to the bottom, and the splash and branding areas are
 * constrained to end at the top of that panel.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PreLoginScreen(
    brandingLoginImage: ImageBitmap? = null,
    signupButtonLabel: String = "Sign Up",
    isSignUpAvailable: Boolean = true,
    loginButtonLabel: String = "Login",
    messageOfTheDayTitle: String = "Message of the Day",
    isMessageOfTheDayDetailEmpty: Boolean = false,
    signUpButtonClicked: () -> Unit = {},
    loginButtonClicked: () -> Unit = {},
    bottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    // The stored "isInteractedWithLoginMessage" flag sets the remembered value once, so a true
    // flag keeps the banner hidden and a local dismissal lasts across recompositions.
    var isMessageOfDayBannerVisible by remember {
        // remember has no key, so AppPreferences is read only on first composition; later changes
        // to the stored flag are not seen until this composable re-enters the composition.
        mutableStateOf(!AppPreferences.getBoolean("isInteractedWithLoginMessage"))
    }
    // The horizontal padding is 0dp in portrait and 192dp in landscape, because
    // sideMarginForTabletLandscape is called with its default.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.primary)
            .padding(horizontal = sideMarginForTabletLandscape()),
    ) {
        // References used to tie the splash and branding areas to the top edge of the bottom
        // panel.
        val (splashBox, brandingImage, bottomPanel) = createRefs()
        Box(
            modifier = Modifier
                .fillMaxSize()
                .constrainAs(splashBox) {
                    top.linkTo(parent.top)
                    bottom.linkTo(bottomPanel.top)
                }
                .background(MaterialTheme.colors.primary),
        ) {
            // Splash icon centred within the space above the bottom panel.
            Image(
                painter = painterResource(R.drawable.icon_splash),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
            )
        }
        // Composed after the splash box, so when present the cropped branding image is drawn on
        // top of the splash icon.
        if (brandingLoginImage != null) {
            Image(
                bitmap = brandingLoginImage,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .constrainAs(brandingImage) {
                        top.linkTo(parent.top)
                        bottom.linkTo(bottomPanel.top)
                    },
                contentScale = ContentScale.Crop,
            )
        }
        // Both conditions must hold: not dismissed in this session, and details present. E.g.
        // empty details keep the banner hidden even when the stored flag is false.
        if (isMessageOfDayBannerVisible && !isMessageOfTheDayDetailEmpty) {
            // Both callbacks only clear the local visibility flag; nothing here writes back to
            // AppPreferences. Clicking also opens the sheet, and dismissing does not.
            MessageOfTheDayBanner(
                title = messageOfTheDayTitle,
                onDismiss = { isMessageOfDayBannerVisible = false },
                onClick = {
                    isMessageOfDayBannerVisible = false
                    scope.launch { bottomSheetState.show() }
                },
            )
        }
        // The panel is anchored only by its bottom, and its height wraps its content, so the
        // splash area above grows or shrinks with the number of buttons.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .constrainAs(bottomPanel) {
                    bottom.linkTo(parent.bottom)
                }
                .background(
                    Color.White,
                    RoundedCornerShape(
                        topStart = Dimens.spacingSmall,
                        topEnd = Dimens.spacingSmall,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp,
                    ),
                )
                .padding(vertical = Dimens.spacingMedium),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingLarge, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.icon_login_header_logo),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(horizontal = Dimens.spacingLarge)
                    .fillMaxWidth()
                    .height(42.dp),
            )
            // The sign-up button is omitted entirely, not disabled, when sign-up is unavailable;
            // the spacedBy gap then closes up.
            if (isSignUpAvailable) {
                OutlinedButton(
                    onClick = signUpButtonClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = Dimens.spacingMedium),
                    shape = MaterialTheme.shapes.large,
                    border = BorderStroke(1.dp, MaterialTheme.materialExtendedColors.primary),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.materialExtendedColors.primary),
                ) {
                    Text(text = signupButtonLabel)
                }
            }
            // The login button is always shown and uses the extended primary colour, the same as
            // the button in ButtonRow.
            Button(
                onClick = loginButtonClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = Dimens.spacingMedium),
                shape = RoundedCornerShape(Dimens.spacingSmall),
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.materialExtendedColors.primary),
            ) {
                Text(text = loginButtonLabel)
            }
        }
    }
}

/**
 * Single-line info banner: an info icon, a clickable text area and a close button. Only the text
 * column calls onClick, and only the close button calls onDismiss, so a tap on the icon does
 * nothing.
 */
@Composable
fun MessageOfTheDayBanner(
    title: String = "Message of the Day",
    onDismiss: () -> Unit = {},
    onClick: () -> Unit = {},
) {
    // Builds the text as the title, a space, then an underlined "Details", e.g. "Message of the
    // Day Details" with only the last word underlined.
    val bannerText = buildAnnotatedString {
        append("$title ")
        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
            append("Details")
        }
    }
    // Uses the infoBackground colour with white content; the row fills the available width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.materialExtendedColors.infoBackground)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Aligned to the top with a small top padding, so for a title that wraps over several
        // lines the icon stays beside the first line.
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 4.dp, end = 12.dp)
                .align(Alignment.Top),
            tint = Color.White,
        )
        // Weight 1f gives the text all the width left after the icon and the close button.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable { onClick() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = bannerText,
                color = Color.White,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body2,
            )
        }
        // Fixed 32dp close target, top-aligned like the info icon.
        IconButton(
            onClick = { onDismiss() },
            modifier = Modifier
                .size(32.dp)
                .align(Alignment.Top),
        ) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = null,
                tint = Color.White,
            )
        }
    }
}

/**
 * Returns 192dp whenever the device is in landscape, without checking screen size, and
 * defaultMargin otherwise. E.g. called with 24dp: portrait gives 24dp and landscape gives 192dp.
 * It reads LocalConfiguration, so it recomposes its callers when the orientation changes.
 */
@Composable
fun sideMarginForTabletLandscape(defaultMargin: Dp = 0.dp): Dp {
    // Starts from the caller's margin, and the landscape check below replaces it.
    var margin = defaultMargin
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        margin = 192.dp
    }
    return margin
}
