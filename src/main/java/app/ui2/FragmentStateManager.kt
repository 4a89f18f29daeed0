package app.ui2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A manager class for handling the state of fragments within a FragmentManager.
 * This class is responsible for managing the lifecycle and state of fragments
 * according to a specified [FragmentAdapter].
 *
 * @property adapter The [FragmentAdapter] used to determine the container, keys,
 *                   and other details for fragments.
 * @property fragmentManager The [FragmentManager] used to manage fragment transactions.
 */
class FragmentStateManager(
    private val adapter: FragmentAdapter,
    private val fragmentManager: FragmentManager
) {
    /**
     * Filled only by restoreState and replayed by restoreFragments. Entries are keyed by
     * restorationKey, the same key as savedStates.
     */
    private val savedFragments = mutableListOf<SavedFragmentInfo>()
    private val savedStates = HashMap<String, Fragment.SavedState>()

    fun addFragment(fragment: Fragment) {
        // An empty restoration key is passed because a new fragment has no saved key yet.
        val containerId = adapter.getContainerId(fragment, "")
        val key = adapter.getFragmentKey(fragment)
        // The adapter key is used as both the fragment tag and the back stack name. getTopFragment
        // depends on the two matching.
        fragmentManager.beginTransaction()
            .add(containerId, fragment, key)
            .addToBackStack(key)
            .commit()
    }

    fun restoreFragment(fragment: Fragment, fragmentInfo: SavedFragmentInfo?) {
        // Keeps the key recorded at save time so the fragment comes back under its old tag.
        // Otherwise the adapter supplies a fresh key.
        val key = fragmentInfo?.restorationKey ?: adapter.getFragmentKey(fragment)
        val containerId = adapter.getContainerId(fragment, key)
        fragmentManager.beginTransaction()
            .add(containerId, fragment, key)
            .addToBackStack(key)
            .commit()
    }

    fun findFragment(fragmentTag: String): Fragment? {
        return fragmentManager.findFragmentByTag(fragmentTag)
    }

    /**
     * Returns true only after restoreState has found at least one saved state.
     */
    fun hasSavedFragments(): Boolean {
        return savedFragments.isNotEmpty()
    }

    fun saveState(): Bundle {
        val stateBundle = Bundle()
        for (fragment in fragmentManager.fragments) {
            val state = fragmentManager.saveFragmentInstanceState(fragment)
            if (state != null) {
                val stateKey = adapter.getFragmentKey(fragment)
                // An empty adapter key falls back to the fragment tag. restoreState applies the
                // same rule, so a state saved here is found again there.
                val key = if (stateKey.isNotEmpty()) stateKey else fragment.tag
                stateBundle.putParcelable(key, state)
            }
        }
        return stateBundle
    }

    fun getTopFragment(): Fragment? {
        val backStackCount = fragmentManager.backStackEntryCount
        if (backStackCount > 0) {
            val backStackEntry = fragmentManager.getBackStackEntryAt(backStackCount - 1)
            // Resolves the entry name as a tag. This returns null when the names differ or no
            // fragment has that tag.
            return backStackEntry.name?.let { fragmentManager.findFragmentByTag(it) }
        }
        return null
    }

    fun removeFragment(fragment: Fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        fragmentManager.popBackStack()
    }

    fun removeSavedFragment(fragmentTag: String) {
        savedStates.remove(fragmentTag)
        savedFragments.removeIf { it.restorationKey.equals(fragmentTag, ignoreCase = true) }
    }

    fun attachFragment(fragment: Fragment, fragmentTag: String) {
        val containerId = adapter.getContainerId(fragment, fragmentTag)
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction().replace(containerId, fragment, fragmentTag).commit()
        }
    }

    fun restoreFragments() {
        for (fragmentInfo in savedFragments) {
            val key = fragmentInfo.restorationKey
            // Needs a public no-arg constructor, or this throws.
            val newFragment = fragmentInfo.fragmentClass.newInstance()
            // Passes null when no state was stored for the key, so the fragment starts fresh.
            newFragment.setInitialSavedState(savedStates[key])
            restoreFragment(newFragment, fragmentInfo)
        }
    }

    /**
     * A null bundle records nothing, but every current fragment is still removed.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        val loadedFragments = fragmentManager.fragments
        for (fragment in loadedFragments) {
            val key = adapter.getFragmentKey(fragment)
            val tag = if (key.isNotEmpty()) key else fragment.tag ?: ""
            val savedState = savedInstanceState?.get(tag) as? Fragment.SavedState
            savedState?.let {
                savedFragments.add(SavedFragmentInfo(fragment::class.java, tag))
                savedStates[tag] = it
            }
        }
        // Runs after the first loop has captured all states, so removing fragments cannot lose any
        // of them.
        for (fragment in fragmentManager.fragments) {
            removeFragment(fragment)
        }
    }

    /**
     * An interface that define methods to manage fragments within a FragmentstateManager.
     */
    interface FragmentAdapter {
        fun getFragmentKey(fragment: Fragment): String
        fun getContainerId(fragment: Fragment, restorationKey: String): Int
    }

    /**
     * A class representing information about a saved fragment.
     *
     * @property fragmentClass The Class of the saved [Fragment].
     * @property restorationKey The key used to restore the saved fragment.
     */
    class SavedFragmentInfo(
        val fragmentClass: Class<out Fragment>,
        val restorationKey: String
    )
}
