package adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that feeds ViewPager2 tabs from TabInfo entries, kept in the order they were added.
 */
public class TabPagerAdapter extends FragmentStateAdapter {
    public final List<TabInfo> fragments = new ArrayList<>();
    public final IFSActivityController activity;

    public TabPagerAdapter(IFSActivityController fragmentActivity) {
        super(fragmentActivity);
        this.activity = fragmentActivity;
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions index straight into the list, so a tab's position is its order of addFragment
        // calls.
        final TabInfo tabInfo = fragments.get(position);
        if (tabInfo == null || tabInfo.getFragmentClass() == null) {
            throw new IllegalStateException("Fragment info not found for position " + position);
        }
        String tabClass = tabInfo.getFragmentClass().getName();
        // The fragment is built through the activity's FragmentFactory, so a custom factory set on
        // that manager is honoured.
        Fragment frag = activity.getSupportFragmentManager().getFragmentFactory().instantiate(activity.getClassLoader(), tabClass);
        // Arguments are set before the fragment is returned, so it sees them from its first
        // lifecycle callback.
        frag.setArguments(tabInfo.getArguments());
        // Every tab class must extend BaseBankingFragment, or this cast throws ClassCastException.
        activity.putFragment((BaseBankingFragment) frag, tabInfo.getIconRes());
        return frag;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * Add a fragment tab description to Fragment, bundling together the class, title and icon.
     * Must be added in sequence as they need be shown in the tabs.
     *
     * @param clss      the class of the fragment
     * @param title     the title associated with the fragment
     * @param icon      the icon associated with the fragment, as resource id
     * @param arguments the arguments to be supplied to the fragment
     */
    public void addFragment(Class<?> clss, String title, int icon, Bundle arguments) {
        final TabInfo tabInfo = new TabInfo(clss, title, icon, arguments);
        fragments.add(tabInfo);
    }

    public TabLayoutMediator createTabMediator(TabLayout tabLayout, ViewPager2 viewPager2) {
        return new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            bindTab(tab, position);
        });
    }

    public final void bindTab(TabLayout.Tab tab, int position) {
        final TabInfo tabInfo = fragments.get(position);
        // A null entry gets an empty title instead of failing.
        tab.setText(tabInfo == null ? "" : tabInfo.getTitle());
    }
}
