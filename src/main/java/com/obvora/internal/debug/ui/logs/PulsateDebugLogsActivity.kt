/*
 * Hosts the debug logs screen: a two-page ViewPager2 with tabs for a map fragment and a geofence
 * log list, plus a toolbar menu for search, share and delete. The activity does no data work
 * itself and forwards menu actions to PulsateDebugLogsViewModel. onCreate must obtain that view
 * model before the menu callbacks run, since they dereference mViewModel with !!. It also inflates
 * the view binding before setupToolbar, which reads it.
 */
package com.obvora.internal.debug.ui.logs

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obvora.R
import com.obvora.databinding.DebugLogsActivityBinding
import com.obvora.internal.debug.ui.location.geofence.logs.PulsateDebugGeofenceLogListFragment
import com.obvora.internal.debug.ui.location.geofence.map.PulsateDebugMapFragment

import io.reactivex.rxjava3.disposables.CompositeDisposable

class PulsateDebugLogsActivity : AppCompatActivity() {
    private var mViewModel: PulsateDebugLogsViewModel? = null
    private val mCompositeDisposable = CompositeDisposable()

    private var mBinding: DebugLogsActivityBinding? = null
    /**
     * Indexed by tab position, so its size must match the adapter's item count of 2.
     */
    private val mTabTitles = arrayOf("ACTIVE", "EVENTS")
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    /**
     * Position 0 is the map fragment and every other position the geofence log list; the adapter
     * creates a new fragment whenever a page is needed.
     */
    class SectionsPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment
            if (position == 0) {
                fragment = PulsateDebugMapFragment.newInstance()
            } else {
                fragment = PulsateDebugGeofenceLogListFragment.newInstance()
            }
            return fragment
        }
    }

    private fun setupToolbar() {
        mSectionsPagerAdapter = SectionsPagerAdapter(this)
        mBinding!!.viewPager.adapter = mSectionsPagerAdapter
        // Swiping between pages is turned off, so pages change only through the tabs.
        mBinding!!.viewPager.isUserInputEnabled = false

        val tabLayout = mBinding!!.tabLayout
        val viewPager = mBinding!!.viewPager
        val tabLayoutMediator = TabLayoutMediator(
            tabLayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.setText(mTabTitles[position])
            })
        // Attaching links tab selection with the pager and builds one tab per adapter item, titled
        // from mTabTitles.
        tabLayoutMediator.attach()
        setSupportActionBar(mBinding!!.toolbar)
    }

    override fun onBackPressed() {
        // When this is the only activity in its task and no fragment back stack remains, finishing
        // after the transition lets an exit transition play instead of the default back handling.
        if (isTaskRoot && supportFragmentManager.backStackEntryCount == 0) {
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DebugLogsActivityBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        mViewModel = ViewModelProvider(this).get(
            PulsateDebugLogsViewModel::class.java
        )
        setupToolbar()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logs_menu, menu)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Forwards the submitted text to the view model; returning false lets SearchView
                // also perform its default action.
                mViewModel!!.onSearchClick(query)
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Returning true marks text changes as handled, so nothing is forwarded until the
                // query is submitted.
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == R.id.action_share) {
            mViewModel!!.onShareClick()
            return true
        }
        if (item.itemId == R.id.action_delete) {
            mViewModel!!.onDeleteClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // disposables
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Disposes anything added to the composite while the screen was visible.
        mCompositeDisposable.clear()
    }

    companion object {
        /**
         * NEW_TASK allows starting from a non-activity context, and CLEAR_TOP reuses an existing
         * instance in the task by finishing the activities above it.
         */
        fun createIntent(context: Context?): Intent {
            val intent = Intent(context, PulsateDebugLogsActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
