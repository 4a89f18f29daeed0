/*
 * Shows the landing page for the navigation group named by the MENU_GROUP extra. onCreate reads
 * the extra, shows the group's section label as the header message, and places a
 * LandingPageFragment that receives the same group in its arguments.
 */
package com.banking.bankinglibrary.activities

import android.os.Bundle
import android.view.View
import app.navigation.NavigationManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.LandingPageFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem

class LandingPageActivity : IFSActivityController() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read whether the activity was opened from the bottom navigation menu
        loggingOut = intent.getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false)
        // When the screen is opened from the bottom navigation menu, the back arrow is hidden.
        activityUiHelper.setBackEnabled(!loggingOut)

        setHeaderVisibility(View.VISIBLE)

        setupDynamicContent(R.layout.landing_page_activity_layout, intArrayOf(R.id.landing_page_fragment))

        val landingPageFragment = LandingPageFragment()
        val group = intent.getStringExtra("MENU_GROUP")
        var item = if (group != null) NavigationManager.instance.findItemSafely(group) else null
        // A missing extra, an unknown id, or an item that is not a SectionItem all give null here,
        // and that null is passed on to onMessage.
        val sectionItem = item as? SectionItem
        onMessage(sectionItem?.fetchLabel())
        val bundle = Bundle()
        // The raw group string, null included, is forwarded so the fragment works from the same
        // group.
        bundle.putString("MENU_GROUP", group)
        landingPageFragment.arguments = bundle
        putFragment(landingPageFragment, R.id.landing_page_fragment)

        supportFragmentManager.beginTransaction()
                .add(R.id.landing_page_fragment, landingPageFragment)
                .commit()
    }
}
