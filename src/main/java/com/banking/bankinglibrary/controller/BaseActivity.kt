package com.banking.bankinglibrary.controller

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.banking.bankinglibrary.utils.Utils

/**
 * Parent class for activities.
 * This allows tracking changes to fragments so that orientation can be changed.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * -1 means no override, and resolveOrientation() then falls back to getInitialOrientation().
     */
    private var orientationOverride: Int = -1

    /**
     * True once the back stack listener has been registered.
     */
    private var listenerAdded: Boolean = false

    /**
     * Lazy, so the same listener instance is used when it is added and when it is removed.
     */
    private val backStackListener: FragmentManager.OnBackStackChangedListener by lazy {
        createBackStackListener(this)
    }

    companion object {
        private fun createBackStackListener(activity: BaseActivity): FragmentManager.OnBackStackChangedListener =
            FragmentManager.OnBackStackChangedListener {
                onBackStackChanged(activity)
            }

        private fun onBackStackChanged(activity: BaseActivity) {
            activity.updateOrientationFromFragment()
            activity.onFragmentChanged()
        }
    }

    private fun addBackStackListener() {
        // onResume runs repeatedly, and the flag keeps the listener from being registered more
        // than once.
        if (!listenerAdded) {
            supportFragmentManager.addOnBackStackChangedListener(backStackListener)
            listenerAdded = true
        }
    }

    private fun resolveOrientation(): Int {
        // Any value other than -1 is used as given.
        return if (orientationOverride == -1) getInitialOrientation() else orientationOverride
    }

    open fun getInitialOrientation(): Int = getDefaultOrientation()

    private fun getDefaultOrientation(): Int {
        return if (Utils.isSmallScreen()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        }
    }

    /**
     * Allow code outside of the Activity to override the orientation.
     * Setting this to -1 falls back to getInitialOrientation().
     */
    fun setOrientationOverride(value: Int) {
        orientationOverride = value
        // Applied right away, so each call changes the requested orientation immediately.
        requestedOrientation = resolveOrientation()
    }

    /**
     * Override this method if needed to perform actions after
     * the top visible fragment is changed.
     */
    open fun onFragmentChanged() {
        // empty method
    }

    /**
     * Applies the orientation requested by the top most fragment.
     */
    private fun updateOrientationFromFragment() {
        // Only the last fragment is checked. If it is not a BaseBankingFragment, the current
        // orientation stays.
        val fragment = supportFragmentManager.fragments.filterNotNull().lastOrNull() as? BaseBankingFragment ?: return
        setOrientationOverride(fragment.getPreferredOrientation())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the starting orientation before any fragment can request its own.
        setOrientationOverride(getInitialOrientation())
    }

    override fun onDestroy() {
        super.onDestroy()
        //reset to default on exit
        setOrientationOverride(getDefaultOrientation())
        // Removes the listener added in onResume so it no longer runs for this activity.
        supportFragmentManager.removeOnBackStackChangedListener(backStackListener)
    }

    override fun onResume() {
        super.onResume()
        // Applies the top fragment's orientation before listening, which covers fragments that
        // changed while no listener was registered.
        updateOrientationFromFragment()
        addBackStackListener()
    }
}
