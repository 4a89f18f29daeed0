/*
 * Hosts a two-tab pager, with the beacon map first and the event log list second, and a toolbar
 * acting as the action bar. The toolbar's search, share and delete actions are forwarded to
 * PulsateDebugBeaconViewModel. The toolbar's visibility follows the ViewModel's events visibility
 * stream, which is subscribed only while the activity is resumed. onCreate must inflate and set
 * the content view before setupViews, since setupViews reads the binding.
 */
package com.obvora.internal.debug.ui.location.beacon

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.obvora.R
import com.obvora.databinding.DebugBeaconActivityBinding
import com.obvora.internal.debug.ui.location.beacon.logs.PulsateDebugBeaconLogListFragment
import com.obvora.internal.debug.ui.location.beacon.map.PulsateDebugBeaconMapFragment
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PulsateDebugBeaconActivity : AppCompatActivity() {

    private var mBinding: DebugBeaconActivityBinding? = null
    private var mViewModel: PulsateDebugBeaconViewModel? = null

    /**
     * Indexed by pager position in the TabLayoutMediator callback, so it needs at least as many
     * entries as getItemCount returns.
     */
    private val mTabTitles = arrayOf("BEACONS", "EVENTS")
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    private val mCompositeDisposable = CompositeDisposable()

    internal class SectionsPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Position 0 is the map tab and every other position is the log list; a new fragment
            // is made each time the adapter asks for one.
            return if (position == 0) PulsateDebugBeaconMapFragment.newInstance()
            else PulsateDebugBeaconLogListFragment.newInstance()
        }
    }

    private fun setSearchBarVisibility(visible: Boolean) {
        if (visible) {
            mBinding!!.toolbar.visibility = View.VISIBLE
        } else {
            mBinding!!.toolbar.visibility = View.GONE
        }
    }

    private fun setupViews() {
        mSectionsPagerAdapter = SectionsPagerAdapter(this)
        mBinding!!.viewPager.adapter = mSectionsPagerAdapter
        // attach() links the tabs to the pager so tab selection and swiping stay in step,
        // labelling tab 0 BEACONS and tab 1 EVENTS.
        TabLayoutMediator(mBinding!!.tabLayout, mBinding!!.viewPager) { tab, position -> tab.text = mTabTitles[position] }.attach()

        setSupportActionBar(mBinding!!.toolbar)
    }

    override fun onBackPressed() {
        // When this is the only activity in its task and no fragment transactions are stacked, the
        // activity finishes and runs its exit transition; otherwise normal back handling applies.
        if (isTaskRoot && supportFragmentManager.backStackEntryCount == 0) {
            finishAfterTransition()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DebugBeaconActivityBinding.inflate(layoutInflater)
        setContentView(mBinding!!.root)
        mViewModel = ViewModelProvider(this).get(PulsateDebugBeaconViewModel::class.java)
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logs_menu, menu)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }

            // Submitting passes the query to the ViewModel. Returning false keeps SearchView's own
            // submit handling, while text changes are consumed and ignored.
            override fun onQueryTextSubmit(query: String): Boolean {
                mViewModel!!.onSearchClick(query)
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            mViewModel!!.onShareClick()
            return true
        } else if (item.itemId == R.id.action_delete) {
            mViewModel!!.onDeleteClick()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the visibility subscription but leaves the container usable, so
        // onResume can add a new one. Because the source is a PublishSubject, values sent while
        // paused are lost.
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        mCompositeDisposable.add(
                mViewModel!!.eventsVisibilitySubject
                        .subscribe { visible -> setSearchBarVisibility(visible) }
        )
    }

    companion object {

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PulsateDebugBeaconActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }
}
