/*
 * Tabbed transfer screen. onCreate picks which transfer pages a ViewPager2 shows from session and
 * feature flags, brands the tabs and re-registers restored fragments after recreation. With
 * isTinEnabled, a single business-transfer page is shown and the tab strip is hidden. Otherwise
 * the amount page appears alone, or alongside a scheduled-transfers tab when isSrtEnabled is true.
 * A result with request code 99 and result code 3 carries a recipient id that goes to the amount
 * page or clears cached recipient data. onResume logs analytics, and onDestroy clears the weak
 * self-reference.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.AnalyticsTracker;
import app.branding.theme.BrandingTheme;
import app.events.NameHolder;
import app.session.SessionState;

import adapters.TabPagerAdapter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BusinessTransferFragment;
import com.banking.bankinglibrary.activities.fragment.ScheduledTransfersFragment;
import com.banking.bankinglibrary.activities.fragment.TransferAmountFragment;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.intraFI.EpoxyIntraFIRecipientsResponse;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class TransferActivity extends IFSActivityController   {
    /**
     * Weak reference to this activity. It is null until onCreate assigns it and is cleared in
     * onDestroy.
     */
    public WeakReference<TransferActivity> activityRef = null;

    @Override
    public StaticNavigationItem getCurrentNavigationItem() {
        // Uses the same isTinEnabled check that picks the business-transfer page in onCreate, so
        // the reported navigation item matches the page layout chosen.
        if(SessionState.getInstance().isTinEnabled()) {
            return StaticNavigationItem.BMA_TRANSFERS;
        } else {
            return StaticNavigationItem.TRANSFERS;
        }
    }

    @Override
    public boolean isFragmentMode() {
        return true;
    }

    /**
     * Walks every fragment the support manager holds and re-registers each transfer page under the
     * container id the adapter gave it in onCreate; fragments of any other type are skipped.
     * Example: after a rotation in the two-tab case, the restored TransferAmountFragment returns
     * under transfer_fragment_id and ScheduledTransfersFragment under
     * schedule_transfer_fragment_id. onRecipientAdded later looks up the amount page by that id.
     */
    public void refreshChildFragments()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments){
            if(fragment instanceof TransferAmountFragment) {
                TransferAmountFragment btFragment = (TransferAmountFragment)fragment;
                putFragment(btFragment, R.id.transfer_fragment_id);
            } else if (fragment instanceof ScheduledTransfersFragment) {
                ScheduledTransfersFragment sbFragment = (ScheduledTransfersFragment) fragment;
                putFragment(sbFragment, R.id.schedule_transfer_fragment_id);
            } else if (fragment instanceof BusinessTransferFragment) {
                BusinessTransferFragment businessTransferFragment = (BusinessTransferFragment) fragment;
                putFragment(businessTransferFragment, R.id.bma_transfer_fragment_id);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No container ids are passed here; the pages come from the TabPagerAdapter set up below.
        setupDynamicContent(R.layout.transfer_activity, null);
        // The bottom-navigation extra drives two things: loggingOut is set to it, and the up arrow
        // shows only when the screen was not opened from the bottom menu. A missing extra defaults
        // to false, so up is shown.
        boolean isMenuItem = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        loggingOut = isMenuItem;
        actionBar.setHomeAsUpEnabled(!isMenuItem);
        activityRef = new WeakReference<TransferActivity>(this);
        TabLayout tabLayout = findViewById(R.id.common_tab_layout);
        ViewPager2 viewPager2 = findViewById(R.id.transfer_view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this);
        Bundle bundle = new Bundle();
        // The bill-pay extra is copied into a bundle that only the transfers page receives,
        // business or amount; the scheduled tab gets null arguments. A missing extra is stored as
        // a null string.
        String billPayData = getIntent().getStringExtra("pay button to Transfer");
        bundle.putString("pay button to Transfer",billPayData);
        // There are three layouts. With isTinEnabled: one business page, tabs hidden. Otherwise
        // with isSrtEnabled: amount and scheduled tabs, branded, keyboard shown. Otherwise: the
        // amount page only, tabs hidden. The isTinEnabled check wins even when isSrtEnabled is
        // also true.
        if(SessionState.getInstance().isTinEnabled()) {
            tabLayout.setVisibility(View.GONE);
            tabPagerAdapter.addFragment(BusinessTransferFragment.class, Utils.getResourceString(R.string.transfer_tab_title_transfers), R.id.bma_transfer_fragment_id, bundle);
        } else {
            if (TransferUtils.isSrtEnabled()) {
                tabLayout.setVisibility(View.VISIBLE);
                applyBranding(tabLayout);
                focusAmountField();
                tabPagerAdapter.addFragment(TransferAmountFragment.class, Utils.getResourceString(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id, bundle);
                tabPagerAdapter.addFragment(ScheduledTransfersFragment.class, Utils.getResourceString(R.string.transfer_tab_title_scheduled), R.id.schedule_transfer_fragment_id, null);
                // Page 0 is the transfers tab, the first page added.
                viewPager2.setCurrentItem(0);
            } else {
                tabLayout.setVisibility(View.GONE);
                tabPagerAdapter.addFragment(TransferAmountFragment.class, Utils.getResourceString(R.string.transfer_tab_title_transfers), R.id.transfer_fragment_id, bundle);
            }
        }
        // The adapter is set before createTabMediator(...).attach(), so the mediator sees the
        // pages added above. The mediator is attached in every branch, including those where the
        // strip is hidden.
        viewPager2.setAdapter(tabPagerAdapter);
        tabPagerAdapter.createTabMediator(tabLayout, viewPager2).attach();

        // Runs after the mediator is attached, because applyTabTypeface walks the tab views
        // present in the strip at that point.
        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            applyTabTypeface(tabLayout);
        }
        // Re-register the child fragments restored from the saved state
        if( savedInstanceState != null )
        {
           refreshChildFragments();
        }
    }

    /**
     * Inflates the menu resource the action bar reports, then hides the overflow when auto-enroll
     * is enabled and shows it otherwise. Returning true keeps the menu displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(actionBar.getMenuResource(), menu);

        if (Utils.isAutoEnrollEnabled()) {
            actionBar.setOverflowVisibility(View.GONE);
        } else {
            actionBar.setOverflowVisibility(View.VISIBLE);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // activityRef is assigned in onCreate, so this call relies on onCreate having run for this
        // instance.
        activityRef.clear();
    }

    /**
     * Passes the new recipient to the amount page when one is registered under
     * transfer_fragment_id. Otherwise, as in the isTinEnabled layout where no amount page is
     * added, it removes both recipient data containers, keyed by class name, from SessionState.
     */
    private void onRecipientAdded(NameHolder newRecipient) {
        TransferAmountFragment transferAmountFragment = (TransferAmountFragment)getFragmentById(R.id.transfer_fragment_id);
        if (transferAmountFragment != null) {
            transferAmountFragment.loadRecipientDetails(newRecipient);
        } else {
            SessionState.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
            SessionState.getInstance().removeDataContainer(EpoxyIntraFIRecipientsResponse.class.getName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request 99 with a non-null intent is handled here, and only result 3 acts on it;
        // request 99 with any other result ends here without reaching super. Everything else,
        // including request 99 with a null intent, goes to the base. Example: request 99, result 3
        // and extra id "R1" wrap R1 in a NameHolder for onRecipientAdded.
        if (99 == requestCode && intent != null) {
            if (3 == resultCode) {
                String recipientId = intent.getStringExtra("ADD_INTRA_FI_RECIPIENT_ID_KEY");
                NameHolder newRecipient = new NameHolder(recipientId);
                onRecipientAdded(newRecipient);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not just on first creation, so returning to this screen logs the
        // page and section again.
        AnalyticsTracker.logPageTitle(IfsAppState.TRANSFER_SCHEDULE);
        AnalyticsTracker.logAppSection(IfsAppSection.TRANSFERS);
    }

    /**
     * Static, so any TabLayout can take the same colours: background from the divider colour,
     * indicator and selected text from the button colour, and unselected text from a contrast
     * colour computed against the divider colour.
     */
    public static void applyBranding(TabLayout tabLayout) {
        ThemeResolver themeResolver = ThemeResolver.INSTANCE;
        tabLayout.setBackgroundColor(themeResolver.getDividerColor());
        tabLayout.setSelectedTabIndicatorColor(themeResolver.getButtonColor());
        tabLayout.setTabTextColors(Utils.getContrastColor(themeResolver.getDividerColor()), themeResolver.getButtonColor());
    }

    /**
     * Opens the screen with the keyboard up, on the transfer tab's first field: the amount.
     */
    public final void focusAmountField() {
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Applies the light branding theme's heading typeface to every TextView that is a direct child
     * of a tab view. The strip's first child is taken as the container of tab views, and each tab
     * view must be a ViewGroup for the casts to hold.
     */
    public final void applyTabTypeface(TabLayout tabLayout) {
        BrandingTheme branding = MUIBrandingManager.INSTANCE.getBrandingTheme(MUIBrandingManager.PreferredTheme.LIGHT);

        ViewGroup abc = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < abc.getChildCount(); i++) {
            ViewGroup children = (ViewGroup) abc.getChildAt(i);
            for(int j=0;j<children.getChildCount();j++) {
                View childs = children.getChildAt(j);
                if(childs instanceof TextView) {
                    ((TextView)childs).setTypeface(branding.getHeadingFontFamily().getTypeface(700));
                }
            }
        }
    }
}
