/*
 * Runs a two-page geofence debug screen: a map page and a geofence log list page in a ViewPager2
 * with swiping turned off, whose tabs take their labels from mTabTitles. The activity handles no
 * user action itself. Search submits, share, delete and FAB taps are passed to
 * PulsateDebugGeofenceViewModel as events. In the other direction, map-visibility values from the
 * view model are received between onResume and onPause, and they swap the toolbar for the FAB. The
 * binding exists only from onCreate until onDestroy, so every helper that dereferences it must run
 * in that window.
 */
package com.obvora.internal.debug.ui.location.geofence

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obvora.R
import com.obvora.databinding.DebugGeofenceActivityBinding
import com.obvora.internal.debug.ui.location.geofence.logs.PulsateDebugGeofenceLogListFragment
import com.obvora.internal.debug.ui.location.geofence.map.PulsateDebugMapFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class PulsateDebugGeofenceActivity : AppCompatActivity() {
    /**
     * viewModels() scopes this instance to the activity, so it survives configuration changes
     * while the activity is recreated.
     */
    private val mViewModel: PulsateDebugGeofenceViewModel by viewModels()
    /**
     * This is nullable so onDestroy can drop the view hierarchy. Every !! use throws if it runs
     * before onCreate inflates the binding or after onDestroy.
     */
    private var mBinding: DebugGeofenceActivityBinding? = null
    private val mSectionsPagerAdapter = SectionsPagerAdapter(this)
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Indexed by pager position, so its order and length must match SectionsPagerAdapter: position
     * 0 is the map and position 1 is the log list.
     */
    private val mTabTitles = arrayOf("ACTIVE", "EVENTS")

    /**
     * When the map is visible, the toolbar with its search action is hidden and the FAB is shown;
     * otherwise the reverse, so after each call exactly one of the two is showing.
     */
    private fun onMapVisibilityChanged(isMapVisible: Boolean) {
        if (isMapVisible) {
            setSearchBarVisibility(false)
            setFabVisibility(true)
        } else {
            setSearchBarVisibility(true)
            setFabVisibility(false)
        }
    }

    private fun setFabVisibility(isVisible: Boolean) {
        if (isVisible) mBinding!!.allFab.show() else mBinding!!.allFab.hide()
    }

    private fun setSearchBarVisibility(isVisible: Boolean) {
        if (isVisible) mBinding!!.toolbar.visibility = View.VISIBLE else mBinding!!.toolbar.visibility = View.GONE
    }

    /**
     * Sets up an action listener for the FAB.
     */
    private fun setupFab() {
        mBinding!!.allFab.setOnClickListener { view: View -> onFabClicked(view) }
    }

    private fun onFabClicked(view: View) {
        mViewModel.onFabClick()
    }

    /**
     * Attaches the pager adapter, links the tab layout to the view pager and
     * installs the toolbar as the action bar.
     */
    private fun setupToolbar() {
        mBinding!!.viewPager.adapter = mSectionsPagerAdapter
        // With swiping off, pages change only through the tabs, which TabLayoutMediator keeps in
        // step with the pager.
        mBinding!!.viewPager.isUserInputEnabled = false
        TabLayoutMediator(
            mBinding!!.tabLayout, mBinding!!.viewPager
        ) { tab: TabLayout.Tab, position: Int -> setupTabTitle(tab, position) }.attach()
        // onCreateOptionsMenu inflates the search, share and delete items into this toolbar.
        setSupportActionBar(mBinding!!.toolbar)
    }

    private fun setupTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = mTabTitles[position]
    }

    override fun onBackPressed() {
        // If this is the only activity in its task and no fragment transaction is on the back
        // stack, it finishes with its exit transition instead of using the default back handling.
        if (isTaskRoot && supportFragmentManager.backStackEntryCount == 0) {
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DebugGeofenceActivityBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        setupToolbar()
        setupFab()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logs_menu, menu)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Only a submitted query reaches the view model. Returning false on submit also lets
        // SearchView run its default action. Returning true on each text change marks it as
        // handled, so nothing is emitted while typing.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                mViewModel.onSearchClick(query)
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBinding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Share and delete are consumed here after notifying the view model; any other item falls
        // through to the default handling.
        if (item.itemId == R.id.action_share) {
            mViewModel.onShareClick()
            return true
        }
        if (item.itemId == R.id.action_delete) {
            mViewModel.onDeleteClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the visibility subscription but leaves the container usable, so
        // onResume can add a fresh one. After dispose(), anything added later would be disposed at
        // once.
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        // The source is a PublishSubject, so a visibility change emitted while the activity is
        // paused is not replayed here. In that case the toolbar and FAB keep their previous state.
        mCompositeDisposable.add(mViewModel.getMapVisibilitySubject().subscribe { visible: Boolean ->
            this.onMapVisibilityChanged(
                visible
            )
        })
    }

    /**
     * Pager adapter supplying the map page and the geofence log list page.
     */
    internal class SectionsPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun createFragment(position: Int): Fragment {
            // Position 0 yields the map fragment and any other position yields the log list,
            // matching the two entries in mTabTitles.
            return if (position == 0) PulsateDebugMapFragment.newInstance() else PulsateDebugGeofenceLogListFragment.newInstance()
        }

        override fun getItemCount(): Int {
            return 2
        }
    }

    companion object {
        /**
         * Get the [Intent] required to launch the [PulsateDebugGeofenceActivity].
         *
         * @param context The context to use for creating the intent.
         * @return The intent for launching the activity.
         */
        fun createIntent(context: Context?): Intent {
            val intent = Intent(context, PulsateDebugGeofenceActivity::class.java)
            // Assigning flags replaces any earlier ones with NEW_TASK, which allows a start from a
            // non-activity context. CLEAR_TOP is then added, so if an instance already exists in
            // the task, the activities above it are removed.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
