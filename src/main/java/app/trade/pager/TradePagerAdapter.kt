/*
 * Feeds a ViewPager2 with fragments that the factory lambda at each page position builds fresh on
 * every request.
 */
package app.trade.pager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class TradePagerAdapter(val fragmentConstructors: List<() -> Fragment>, activity: AppCompatActivity) : FragmentStateAdapter(activity) {
    /**
     * The page count is fixed at two whatever the list size, so fragmentConstructors needs at
     * least two entries or createFragment throws IndexOutOfBoundsException.
     */
    private val numberOfTabs: Int
        get() = 2
    
    override fun createFragment(position: Int): Fragment {
        return fragmentConstructors.get(position).invoke()
    }
    
    override fun getItemCount(): Int {
        return numberOfTabs
    }
}
