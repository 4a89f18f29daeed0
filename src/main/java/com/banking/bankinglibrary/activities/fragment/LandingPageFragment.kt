/*
 * Shows the landing page for one navigation section. Once the activity exists, the fragment reads
 * the MENU_GROUP argument and looks that section up through NavigationManager. It then fills a
 * description label and a vertical list of the section's resolved items. Both fill methods look up
 * views through rootView, so they depend on onCreateView having run first.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.LandingPageAdapter
import app.navigation.NavigationManager
import app.ui2.BankingFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.model.JSON.navigation.item.SectionItem

class LandingPageFragment : BankingFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is kept so that showDescription and populateItems can find their child views
        // later.
        rootView = inflater.inflate(R.layout.landing_page_fragment, container, false)
        return rootView
    }

    fun showDescription(sectionItem: SectionItem) {
        val description: TextView? = rootView.findViewById(R.id.landing_page_description)
        val text = sectionItem.description?.string

        when {
            // A null or empty description hides the label entirely; a non-empty one only sets the
            // text and leaves visibility unchanged.
            text.isNullOrEmpty() -> description?.visibility = View.GONE
            else -> description?.text = text
        }
    }

    fun populateItems(sectionItem: SectionItem) {
        // The section holds only item ids, and NavigationManager turns them into Item objects
        // before the adapter gets them.
        val resolvedItems: List<Item> = NavigationManager.resolveItems(sectionItem.itemIds)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.landing_page_recycler_view)

        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(LandingPageAdapter(resolvedItems))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireArguments throws if the fragment was created without arguments, while a missing
        // key just yields null.
        val menuGroup = requireArguments().getString("MENU_GROUP")

        // A missing menu group, a failed lookup or a match that is not a SectionItem all leave
        // section null, and the page then stays unpopulated.
        val section: SectionItem? = (if (menuGroup != null) NavigationManager.findItemSafely(menuGroup) else null) as? SectionItem

        if (null != section) {
            showDescription(section)
            populateItems(section)
        }
    }
}
