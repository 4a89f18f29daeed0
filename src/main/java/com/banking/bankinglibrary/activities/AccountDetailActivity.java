package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.AccountAdditionalDetailsFragment;
import com.banking.bankinglibrary.activities.fragment.AccountSummaryFragment;
import com.banking.bankinglibrary.activities.fragment.TransactionHistoryFragment;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Utils;

import app.session.SessionState;

/**
 * The accounts screen the app opens after sign-in and from the Accounts menu item: it hosts the
 * account summary, and an account's transaction history when one is tapped there or handed in
 * (ACCOUNT_KEY, as the home page does).
 */
public class AccountDetailActivity extends AccountDetailActivityBase implements AccountSummaryFragment.AccountSummaryListener {

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        return SessionState.getInstance().isTinEnabled() ? StaticNavigationItem.BMA_ACCOUNTS : StaticNavigationItem.ACCOUNTS;
    }

    /** Phones show one pane (the summary or a detail screen); tablets show the list beside it. */
    public boolean isSinglePane() {
        return !PlatformUtils.isTablet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initFeatureTracking();
        loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        inflateContent(R.layout.account_detail_activity, null, true);
        setHeaderVisibility(View.VISIBLE);
        Parcelable account = getIntent().getParcelableExtra("ACCOUNT_KEY");
        if (savedInstanceState == null && account instanceof Account) {
            onAccountSelected((Account) account);
        } else if (savedInstanceState == null) {
            initAppServices(); // the accounts screen the app lands on sets up the app services, as the home screen does
            AccountSummaryFragment fragment = new AccountSummaryFragment();
            fragment.setListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.account_detail_fragment, fragment);
            putFragment(fragment, R.id.account_detail_fragment);
            transaction.commit();
        } else {
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.account_detail_fragment);
            if (shown instanceof AccountSummaryFragment) {
                ((AccountSummaryFragment) shown).setListener(this);
            } else if (shown instanceof TransactionHistoryFragment) {
                ((TransactionHistoryFragment) shown).setAccountSelectionListener(this::showAdditionalDetails);
            }
        }
    }

    @Override
    public void onAccountsUpdated(java.util.List<Account> accounts) {
    }

    /** The account's transactions take the summary's place; back returns to the summary. */
    @Override
    public void onAccountSelected(Account selectedAccount) {
        TransactionHistoryFragment history = new TransactionHistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ACCOUNT_KEY", selectedAccount);
        arguments.putBoolean("IS_ACCOUNT_CLICKED", true);
        history.setArguments(arguments);
        history.setAccountSelectionListener(this::showAdditionalDetails);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.account_detail_fragment, history);
        if (getSupportFragmentManager().findFragmentById(R.id.account_detail_fragment) != null) {
            transaction.addToBackStack(null);
        }
        putFragment(history, R.id.account_detail_fragment);
        transaction.commit();
    }

    /** The history's account opens its additional details above the history. */
    private void showAdditionalDetails(Account account) {
        AccountAdditionalDetailsFragment details = new AccountAdditionalDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ACCOUNT_KEY", account);
        details.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.account_detail_fragment, details)
                .addToBackStack(null)
                .commit();
    }
}
