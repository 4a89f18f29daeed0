/*
 * Backs a pager of deposit tabs: addFragment appends tab entries, and the pager reads count,
 * titles and fragments from them by position. getItem gets each tab's fragment through the
 * activity controller, keyed by the tab's icon resource id, and creates and registers it only when
 * the controller has none. setPrimaryItem logs an analytics page title when the visible page
 * changes.
 */
package adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsTracker;

public class DepositTabPagerAdapter extends FragmentPagerAdapter {

	/**
	 * List order is page order, and getCount, getPageTitle and getItem all index into it.
	 */
	public List<TabInfo> fragments = new ArrayList<>();
	
	public IFSActivityController activityController;

	private Object primaryItem;

	public DepositTabPagerAdapter(IFSActivityController activityController, FragmentManager fm) {
		super(fm);
		
		this.activityController = activityController;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo tabInfo = fragments.get(position);
		int iconRes = tabInfo.getIconRes();

		// The icon resource id is the cache key, so tabs with equal ids get one shared fragment.
		Fragment fragment = activityController.getFragmentById(iconRes);
		
		if (fragment == null) {
			// The controller serves as the Context, and the cast below requires the tab's class to
			// extend BaseBankingFragment, or a ClassCastException is thrown.
			fragment = Fragment.instantiate(activityController, tabInfo.getFragmentClass().getName(), tabInfo.getArguments());
			activityController.putFragment((BaseBankingFragment) fragment, iconRes);
		}

		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

		// Analytics
		if (object != primaryItem) {
			primaryItem = object;
			trackFragmentAnalytics(fragments.get(position).getIconRes());
		}
	}

	public void addFragment(Class<?> clazz, String title, int iconRes, Bundle args){
		
		TabInfo info = new TabInfo(clazz, title, iconRes, args);
		this.fragments.add(info);
	}

	public final void trackFragmentAnalytics(int iconRes) {
		// Only the deposit and check-history ids map to a page title, and any other id logs
		// nothing.
		if (iconRes == R.id.deposit_fragment_id) {
			AnalyticsTracker.logPageTitle(IfsAppState.RDC_MAIN);
		} else if (iconRes == R.id.checkhistory_fragment_id) {
			AnalyticsTracker.logPageTitle(IfsAppState.RDC_CHECK_HISTORY);
		}
	}
}
