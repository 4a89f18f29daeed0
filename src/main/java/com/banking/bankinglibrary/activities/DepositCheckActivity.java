/*
 * Hosts remote check deposit as two tabs in a ViewPager: a deposit step fragment and a check
 * history fragment. Above them is a TIN title bar that shows the selected account and opens a
 * bottom sheet to change it. When the deposit fragment reports a finished step, the history tab
 * reloads. Choosing a TIN account stores it in the session, rebinds the title bar and makes the
 * deposit fragment retry registration. Both tabs are registered under fixed ids with putFragment.
 * The same ids are used again after the activity is recreated and whenever a tab must be reached
 * from the fragment manager.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.CheckDepositFragment2;
import com.banking.bankinglibrary.activities.fragment.RDCCheckHistoryFragment;
import com.banking.bankinglibrary.components.TinTitleBar;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import app.session.SessionState;
import app.banking.dialogs.TinChoiceBottomSheet;
import adapters.DepositTabPagerAdapter;

import java.util.List;

public class DepositCheckActivity extends IFSActivityController implements CheckDepositFragment2.DepositStepListener {

    /**
     * Built in onCreate. It must exist before onResume runs syncSelectedTinAccount, which binds
     * the selected account into it.
     */
    public TinTitleBar tinTitleBar;

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        if (SessionState.getInstance().isTinEnabled()) {
            return StaticNavigationItem.BMA_RDC;
        } else {
            return StaticNavigationItem.RDC;
        }
    }

    @Override
    public boolean isFragmentMode() {
        return true;
    }

    @Override
    public void onCreate (Bundle savedInstance)
    {
        super.onCreate (savedInstance);

        //dynamic content
        setupDynamicContent (R.layout.rdc_depositcheck_activity, null);

        // When the screen is opened from the bottom navigation menu, the up arrow is hidden.
        loggingOut = getIntent().getBooleanExtra ("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setHomeAsUpEnabled(!loggingOut);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.check_deposit_view_pager);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.common_tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor (ThemeResolver.INSTANCE.getDividerColor());
        tabLayout.setSelectedTabIndicatorColor (ThemeResolver.INSTANCE.getButtonColor());
        // The tab strip's background is the divider color, so unselected tab text uses a color
        // that contrasts with it. Selected text uses the button color, matching the indicator.
        int deselectedText = Utils.getContrastColor (ThemeResolver.INSTANCE.getDividerColor());
        tabLayout.setTabTextColors (deselectedText, ThemeResolver.INSTANCE.getButtonColor ());

        //scrolled header
        setToolbarScrollFlags();

        final DepositTabPagerAdapter adapter = new DepositTabPagerAdapter(this, getSupportFragmentManager());

        // Any error passed in the launch intent under KEY_RDC_ERROR is forwarded to the deposit
        // tab. A missing extra is stored as null.
        final Bundle depositExtras = new Bundle();
        depositExtras.putString("KEY_RDC_ERROR", getIntent().getStringExtra("KEY_RDC_ERROR"));

        // The tabs keep the order they are added in: deposit first, history second. Each has the
        // id that putFragment later uses to register it.
        adapter.addFragment(CheckDepositFragment2.class,
                Utils.getResourceString(R.string.RDC_tab_title_deposit),
                R.id.deposit_fragment_id,
                depositExtras);
        adapter.addFragment(RDCCheckHistoryFragment.class,
                Utils.getResourceString(R.string.RDC_tab_title_history),
                R.id.checkhistory_fragment_id,
                null);

        viewPager.setAdapter(adapter);
        // Tabs are created from the adapter's titles, so this must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // The click listener opens the TIN choice sheet through onTinBarClicked.
        tinTitleBar = new TinTitleBar(findViewById(R.id.check_deposit_tin_title_bar_layout));
        tinTitleBar.setClickListener(false, view -> onTinBarClicked(view));

        // After recreation the fragment manager has already restored the tab fragments, so they
        // are registered again under their ids instead of being created anew.
        if (savedInstance != null) {
            restoreTabFragments();
        }
    }

    public final void onTinBarClicked(View view) {
        showTinChoiceDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bar is rebound on every resume, so a selection changed elsewhere in the session
        // shows when the user returns.
        syncSelectedTinAccount();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStepFinished() {
        // Called by the deposit fragment when a step finishes. The history fragment is registered
        // again and then reloaded so it lists the new deposit; if the history tab has not been
        // created yet, nothing happens.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RDCCheckHistoryFragment) {
                putFragment((RDCCheckHistoryFragment) fragment, R.id.checkhistory_fragment_id);
                ((RDCCheckHistoryFragment) fragment).reloadHistory();
            }
        }
    }

    public void refreshDepositFragment() {
        // Registers the live deposit fragment and makes it retry registration. It is used after
        // the TIN selection changes.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CheckDepositFragment2) {
                putFragment((CheckDepositFragment2) fragment, R.id.deposit_fragment_id);
                ((CheckDepositFragment2) fragment).retryRegistration();
            }
        }
    }

    public void restoreTabFragments() {
        // Matches each restored fragment by type and registers it under the same id the adapter
        // was given. Other fragments are skipped.
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CheckDepositFragment2) {
                putFragment((CheckDepositFragment2) fragment, R.id.deposit_fragment_id);
            } else if (fragment instanceof RDCCheckHistoryFragment) {
                putFragment((RDCCheckHistoryFragment) fragment, R.id.checkhistory_fragment_id);
            }
        }
    }

    public final void showTinChoiceDialog()
    {
        TINAccountsDataContainer tinAccounts = SessionState.getInstance().getTinAccounts();
        List<TINAccount> activeTINAccounts = tinAccounts.getActiveTINAccountsForRDC();

        // With no active accounts for deposit, no sheet is shown and the click does nothing.
        // Otherwise the sheet starts on the current selection and reports the user's choice to
        // selectTinAccount.
        if (!activeTINAccounts.isEmpty ())
        {
            TinChoiceBottomSheet
                    .newInstance
                            (
                                    activeTINAccounts,
                                    tinAccounts.getSelectedTINAccountForRDC(),
                                    tinAccount -> selectTinAccount (tinAccount)
                            )
                    .show (getSupportFragmentManager (), "TIN_CHOICE_DIALOG");
        }
    }

    /**
     * The order matters. The session is updated first, so that both the title bar sync and the
     * deposit fragment's retry read the new selection.
     */
    public final void selectTinAccount (final TINAccount tinAccount) {
        SessionState.getInstance ().getTinAccounts ().setSelectedTINAccountForRDC (tinAccount);
        syncSelectedTinAccount ();
        refreshDepositFragment ();
        // Records in preferences that a new account was chosen, under the "locationUpdated" key.
        Prefs.putBoolean ("locationUpdated", true);
    }

    public final void syncSelectedTinAccount () {
        SessionState sessionState = SessionState.getInstance ();
        // Nothing is bound when TIN is disabled or the session has no TIN container, so the title
        // bar keeps its earlier state.
        if (sessionState.isTinEnabled ()) {
            TINAccountsDataContainer tinAccounts = sessionState.getTinAccounts ();
            if (tinAccounts != null) {
                tinTitleBar.bindTin (tinAccounts.getSelectedTINAccountForRDCIndexed ());
            }
        }
    }
}
