/*
 * Gathers the activity-level injection contracts into one abstract type that is also a Hilt
 * activity component. It declares no members of its own.
 */
package app.component;

import com.banking.bankinglibrary.activities.AccountDetailInjector;
import com.banking.bankinglibrary.activities.AppLinkInjector;
import com.banking.bankinglibrary.activities.LinkPersonalProfileInjector;
import com.banking.bankinglibrary.activities.LoginInjector;
import com.banking.bankinglibrary.activities.MCWQRSetupInjector;
import com.banking.bankinglibrary.activities.MCWServiceInjector;
import com.banking.bankinglibrary.activities.MFAAddChannelInjector;
import com.banking.bankinglibrary.activities.MFAConfirmIdInjector;
import com.banking.bankinglibrary.activities.MFAPollStatusInjector;
import com.banking.bankinglibrary.activities.PostLoginConditionsInjector;
import com.banking.bankinglibrary.activities.ProfileLinkingDisclosureInjector;
import com.banking.bankinglibrary.activities.ProfileSwitchingDisclosureInjector;
import com.banking.bankinglibrary.activities.PushNotificationLandingInjector;
import com.banking.bankinglibrary.activities.SettingsInjector;
import com.banking.bankinglibrary.activities.SplashInjector;
import com.banking.bankinglibrary.mfa.MfaChallengeInjector;
import com.banking.bankinglibrary.mfa.MfaRegistrationInjector;
import com.banking.bankinglibrary.mfa.MfaVerificationInjector;
import com.banking.bankinglibrary.mfa.MfaRecoveryInjector;
import com.banking.bankinglibrary.mfa.MfaSettingsInjector;

import app.backnav.BackNavInjector;

import app.ui2.ControllerInjector;

import app.dialog.DialogInjector;

import app.embedded.EmbeddedActivityHolder;

import app.flow.FlowInjector;

import app.preferences.LoginNavigator;

import app.requests.RequestWriter;

import app.home.HomeInjector;

import app.result.ResultInjector;

import app.sheet.SheetInjector;

import app.ui.ScreenInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Because the class is abstract and adds nothing, every method of these interfaces stays abstract,
 * and a concrete subclass must implement all of them. ActivityComponent marks the type as Hilt's
 * activity-scoped component. The ActivityEntryPoint lets Hilt obtain default ViewModel factories
 * for activities. FragmentComponentBuilderEntryPoint lets fragment components be built from this
 * one. GeneratedComponent marks it as a generated component. To add an activity injector, add its
 * interface to this list.
 */
public abstract class BankingActivityBase
        implements
        AccountDetailInjector,
        AppLinkInjector,
        LinkPersonalProfileInjector,
        LoginInjector,
        MCWQRSetupInjector,
        MCWServiceInjector,
        MFAAddChannelInjector,
        MFAConfirmIdInjector,
        MFAPollStatusInjector,
        PostLoginConditionsInjector,
        ProfileLinkingDisclosureInjector,
        ProfileSwitchingDisclosureInjector,
        PushNotificationLandingInjector,
        SettingsInjector,
        SplashInjector,
        ScreenInjector,
        MfaChallengeInjector,
        MfaRegistrationInjector,
        MfaVerificationInjector,
        MfaRecoveryInjector,
        MfaSettingsInjector,
        HomeInjector,
        DialogInjector,
        LoginNavigator,
        SheetInjector,
        BackNavInjector,
        EmbeddedActivityHolder,
        FlowInjector,
        ResultInjector,
        ControllerInjector,
        RequestWriter,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent { }
