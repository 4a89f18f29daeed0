/*
 * Shows one LandaRo detail screen. onCreate styles the toolbar and passes the launching intent's
 * extras to LandaRoManager.handleScreenParams. Its callback supplies the fragment that is placed
 * in the landaro_fragment container. onNewIntent repeats that step, so a new intent sent to this
 * running instance swaps in a different fragment. Resources come from LandaRoManager whenever it
 * can provide them.
 */
package com.banking.landaro.controllers

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.ColorConfig
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.landaro.LandaRoManager
import com.banking.landaro.R
import ui.landaro.LandaRoBinding

class LandaRoDetailController : IFSActivityController() {
    lateinit var _binding: LandaRoBinding
    val binding: LandaRoBinding
        get() = _binding

    override fun getCurrentNavigationItem(): StaticNavigationItem? {
        return StaticNavigationItem.ONDOT
    }

    fun replaceFragment(homeFragment: Fragment) {
        // replace removes whatever fragment the container already holds, so each handled intent
        // leaves one screen in it.
        getSupportFragmentManager().beginTransaction().replace(R.id.landaro_fragment, homeFragment).commit()
    }

    fun handleIntent(intent: Intent) {
        // An intent without extras changes nothing, and a null fragment from the callback keeps
        // the current one.
        intent.extras?.let {
            LandaRoManager.handleScreenParams(it) { fragment: Fragment? ->
                fragment?.let {replaceFragment(it) }
            }
        }
    }

    fun setupToolbar(): Toolbar {
        var toolbar = binding.toolbarInclude.toolbar
        // Unlike the hub controller, this one registers the toolbar as the support action bar
        // before styling it.
        setSupportActionBar(toolbar)
        val themeResolver = ThemeResolver

        toolbar.setBackgroundColor(themeResolver.dividerColor)
        toolbar.setNavigationIcon(ColorConfig.getUpIndicator(themeResolver.buttonColor))
        toolbar.setNavigationOnClickListener(View.OnClickListener { onNavigationClick(it) })
        return toolbar
    }

    override fun getResources(): Resources {
        // Any exception from the SDK lookup falls back to the platform resources, so callers of
        // getResources never see that failure.
        try {
            return LandaRoManager.getSdkResources(super.getResources(), getApplicationContext());
        } catch (e: Exception) {
            return super.getResources()
        }
    }

    fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = LandaRoBinding.inflate(layoutInflater)
        setContentViewOrAppend(binding.getRoot(), true)

        setupToolbar()

        // Handles the launching intent here; any later intents reach this instance through
        // onNewIntent.
        getIntent()?.let { handleIntent(it) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
