/*
 * Gathers the fragment-level injection contracts and callbacks into one abstract type that is also
 * a Hilt fragment component. It declares no members of its own.
 */
package app.component;

import com.banking.bankinglibrary.activities.fragment.ResultListener;
import com.banking.bankinglibrary.activities.fragment.FragmentCallback;
import com.banking.bankinglibrary.activities.fragment.CheckDepositConfirmationInjector;
import com.banking.bankinglibrary.activities.fragment.DispAttributionCallback;
import com.banking.bankinglibrary.activities.fragment.NavigatorFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.P2PRegistrationInjector;
import com.banking.bankinglibrary.activities.fragment.P2PErrorFragmentListener;
import com.banking.bankinglibrary.activities.fragment.TransferAmountListener;
import com.banking.bankinglibrary.activities.fragment.ProfileLinkingDisclosureInjector;
import com.banking.bankinglibrary.activities.fragment.ProfileSwitchingListener;
import com.banking.bankinglibrary.activities.fragment.SRTViewInjector;
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragmentInjector;
import com.banking.bankinglibrary.activities.fragment.SettingsFragmentListener;
import com.banking.bankinglibrary.activities.fragment.TransferDetailInjector;
import com.banking.bankinglibrary.activities.fragment.ProfileLinkingConfirmationInjector;

import app.ui2.BaseActivityInjector;

import app.crypto.history.HistoryCallback;

import app.trade.transactions.TransactionsCallback;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Because the class is abstract and empty, every method of these interfaces stays abstract, and a
 * concrete subclass must implement each one. FragmentComponent marks the type as Hilt's
 * fragment-scoped component. The FragmentEntryPoint lets Hilt supply default ViewModel factories
 * for fragments. GeneratedComponent marks it as a generated component. To add a fragment injector
 * or callback, add its interface here.
 */
public abstract class FragmentContractBase
        implements
        ResultListener,
        FragmentCallback,
        CheckDepositConfirmationInjector,
        DispAttributionCallback,
        NavigatorFragmentInjector,
        P2PRegistrationInjector,
        P2PErrorFragmentListener,
        TransferAmountListener,
        ProfileLinkingDisclosureInjector,
        ProfileSwitchingListener,
        SRTViewInjector,
        LoginFlowFragmentInjector,
        SettingsFragmentListener,
        TransferDetailInjector,
        ProfileLinkingConfirmationInjector,
        BaseActivityInjector,
        HistoryCallback,
        TransactionsCallback,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
