/*
 * Hosts remote check deposit as two tabs in a ViewPager: a deposit fragment and a check history
 * fragment. The window and the tabs are recoloured from the theme. Each tab gets a custom TextView
 * title, and a selection listener recolours these titles. When the deposit fragment reports a
 * finished deposit, that fragment is registered again and reloads its accounts. Tab fragments are
 * registered with putFragment under fixed ids, both after recreation and whenever one must be
 * reached from the fragment manager. The options menu also recolours the toolbar each time it is
 * built.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.CheckDepositFragment;
import com.banking.bankinglibrary.activities.fragment.CheckHistoryFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import app.session.SessionState;
import adapters.DepositTabPagerAdapter;

public class EnsentaModernUIDepositCheckActivity extends IFSActivityController implements CheckDepositFragment.DepositCallback {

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
		setupDynamicContent (R.layout.ensenta_modern_ui_rdc_depositcheck_activity, null);

		// Opening the screen from the bottom navigation menu hides the up arrow; without the
		// extra, up stays enabled.
		loggingOut = getIntent().getBooleanExtra ("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
		actionBar.setHomeAsUpEnabled(!loggingOut);

		// The decor view background is set to the primary color, so areas not covered by the
		// layout take on the theme.
		getWindow ().getDecorView ().setBackgroundColor (ThemeResolver.INSTANCE.getPrimaryColor ());

		final ViewPager viewPager = (ViewPager) findViewById(R.id.check_deposit_view_pager);
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.common_tab_layout);
		tabLayout.setVisibility(View.VISIBLE);

		tabLayout.setBackgroundColor (ThemeResolver.INSTANCE.getDividerColor ());
		tabLayout.setSelectedTabIndicatorColor (ThemeResolver.INSTANCE.getButtonColor ());

		// Although the variable is named selectedText, it is passed as the unselected text color;
		// the button color is used for the selected tab.
		int selectedText = ThemeResolver.INSTANCE.getPrimaryButtonTextColor ();

		tabLayout.setTabTextColors (selectedText, ThemeResolver.INSTANCE.getButtonColor ());

		//scrolled header
		setToolbarScrollFlags();

		final DepositTabPagerAdapter adapter = new DepositTabPagerAdapter(this, getSupportFragmentManager());

		final Bundle depositExtras = new Bundle ();
		// An error from the launch intent is forwarded to the deposit tab under the same key; it
		// is null if absent.
		depositExtras.putString ("KEY_RDC_ERROR", getIntent ().getStringExtra ("KEY_RDC_ERROR"));

		// The deposit tab comes first and the history tab second. Their ids must match those used
		// in restoreTabFragments and onDepositFinished.
		adapter.addFragment (CheckDepositFragment.class,
                             Utils.getResourceString (R.string.RDC_tab_title_deposit),
							 R.id.deposit_fragment_id,
				             depositExtras);
		adapter.addFragment (CheckHistoryFragment.class,
                             Utils.getResourceString (R.string.RDC_tab_title_history),
				             R.id.checkhistory_fragment_id,
				             null);

		viewPager.setAdapter(adapter);

		tabLayout.setupWithViewPager (viewPager);

		// Must run after setupWithViewPager, because the tabs only exist once the adapter's pages
		// have been turned into tabs.
		styleTabs (tabLayout);


		final boolean showHistoryTab = getIntent ().getBooleanExtra ("KEY_SHOW_HISTORY", false);

		if (showHistoryTab)
		{
			viewPager.setCurrentItem (2);
		}

		// After recreation the restored tab fragments are registered again under their ids rather
		// than rebuilt.
		if (savedInstance != null) {
			restoreTabFragments();
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		super.onCreateOptionsMenu (menu);
		MenuInflater inflater = getMenuInflater ();
		// The menu resource comes from the action bar helper, so the items match the ones the base
		// class set up.
		inflater.inflate (actionBar.getMenuResource(), menu);

		// With auto-enroll on, the up item is hidden after the menu is inflated, so it stays
		// hidden whenever the menu is rebuilt.
		if (Utils.isAutoEnrollEnabled ())
		{
			actionBar.setUpItemVisibility (View.GONE);
		}

		// From here on this local Toolbar, also named actionBar, hides the action bar field. The
		// recolouring applies to the common toolbar view.
		Toolbar actionBar = (Toolbar) findViewById (R.id.common_toolbar);

		actionBar.setBackgroundColor (ThemeResolver.INSTANCE.getDividerColor ());

		actionBar.setTitleTextColor (ThemeResolver.INSTANCE.getButtonColor ());

		// Returning true keeps the inflated menu visible.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume ()
	{
		super.onResume ();
	}

	// Gives each tab a custom title view and recolours it when the selection changes
	public final void styleTabs (TabLayout tabLayout)
	{
		// Each tab's text is moved into a custom TextView. It uses the theme's weight-500 typeface
		// and starts in the inactive color. A null tab is skipped.
		for (int i = 0; i < tabLayout.getTabCount (); i++)
		{
			TabLayout.Tab tab = tabLayout.getTabAt (i);

			if (tab != null)
			{
				TextView tabTitle = new TextView (this);
				tabTitle.setText (tab.getText ());

				tabTitle.setTypeface (ThemeResolver.INSTANCE.getTypefaceForWeight (500));

				tabTitle.setTextColor (ContextCompat.getColor (this, R.color.ensenta_modern_ui_inactive_tab_bar_text_color));

				tabTitle.setGravity (Gravity.CENTER);
				tabTitle.setLayoutParams (new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT,
		                                                              ViewGroup.LayoutParams.WRAP_CONTENT));
				tab.setCustomView (tabTitle);
			}
		}

		// getSelectedTabPosition returns -1 when no tab is selected. In that case no tab gets the
		// active color until the listener fires.
		int frontTab = tabLayout.getSelectedTabPosition ();

		if (frontTab != -1)
		{
			TabLayout.Tab tab = tabLayout.getTabAt (frontTab);

			setTabTextColor (tab, ThemeResolver.INSTANCE.getButtonColor ());
		}

		// The custom views do not follow the TabLayout text color states, so this listener
		// recolours them. The newly selected tab gets the button color and the old one the
		// inactive color; reselecting changes nothing.
		tabLayout.addOnTabSelectedListener (new TabLayout.OnTabSelectedListener ()
		{
			@Override
			public void onTabSelected (TabLayout.Tab tab)
			{
				setTabTextColor (tab, ThemeResolver.INSTANCE.getButtonColor ());
			}

			@Override
			public void onTabUnselected (TabLayout.Tab tab)
			{
				setTabTextColor (tab, ContextCompat.getColor (EnsentaModernUIDepositCheckActivity.this, R.color.ensenta_modern_ui_inactive_tab_bar_text_color));
			}

			@Override
			public void onTabReselected (TabLayout.Tab tab)
			{

			}
		});
	}

	/**
	 * Does nothing for a null tab or a tab without a custom view. Otherwise it expects the custom
	 * view to be the TextView that styleTabs set.
	 */
	public final void setTabTextColor (TabLayout.Tab tab, int color)
	{
		if ((tab != null) && tab.getCustomView() != null)
		{
			TextView textView = (TextView) tab.getCustomView ();

			textView.setTextColor (color);
		}
	}

	/**
	 * Registers each restored fragment by type under the same id the adapter was given, and
	 * ignores other fragments.
	 */
	public void restoreTabFragments() {
		for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CheckDepositFragment) {
				putFragment((CheckDepositFragment) fragment, R.id.deposit_fragment_id);
			} else if (fragment instanceof CheckHistoryFragment) {
				putFragment((CheckHistoryFragment) fragment, R.id.checkhistory_fragment_id);
			}
		}
	}

	/**
	 * Called by the deposit fragment when a deposit completes. It registers that fragment again
	 * and then reloads its accounts; if no deposit fragment exists, nothing happens.
	 */
	@Override
	public void onDepositFinished() {
		for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof CheckDepositFragment) {
				putFragment((CheckDepositFragment) fragment, R.id.deposit_fragment_id);
				((CheckDepositFragment) fragment).reloadAccounts();
			}
		}
	}
}
