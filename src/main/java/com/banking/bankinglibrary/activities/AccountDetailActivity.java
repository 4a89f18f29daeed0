package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.AccountSummaryFragment;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.PlatformUtils;

import app.session.SessionState;

/**
 * The accounts screen the app opens after sign-in and from the Accounts menu item: it hosts the
 * account summary.
 */
public class AccountDetailActivity extends AccountDetailActivityBase {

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
        loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        inflateContent(R.layout.account_detail_activity, null, true);
        setHeaderVisibility(View.VISIBLE);
        if (savedInstanceState == null) {
            AccountSummaryFragment fragment = new AccountSummaryFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.account_detail_fragment, fragment);
            putFragment(fragment, R.id.account_detail_fragment);
            transaction.commit();
        }
    }
}
