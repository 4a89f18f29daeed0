/*
 * Binds the expandable More menu. The ExpandableRecyclerAdapter base turns sections into group
 * rows and their items into child rows, creating each from its own layout and calling the group or
 * child bind. Both kinds of row take the theme's button color. A child tap builds a navigation
 * request from the hosting activity, the item, whether it needs a speed bump and the current
 * route, then passes it to NavigationManager.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.expandable.ExpandableRecyclerAdapter
import app.expandable2.ExpandableGroup
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.viewholder.ClickableViewHolder
import app.viewholder.SimpleViewHolder
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.MorePageNavigationSection
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.internal.managers.FragmentComponentManager

/**
 * The "More" screen's sections: a header row per section (a tap expands or collapses it) and a
 * row per item, which navigates to the item.
 */
class MoreNavigationAdapter(sections: List<MorePageNavigationSection>, isDefaultViewExpanded: Boolean) :
    ExpandableRecyclerAdapter<MoreNavigationAdapter.SectionViewHolder, MoreNavigationAdapter.ItemViewHolder>(
        sections, isDefaultViewExpanded
    ) {

    class SectionViewHolder(view: View) : ClickableViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.more_section_title)
        val iconView: ImageView = view.findViewById(R.id.more_section_icon)
    }

    class ItemViewHolder(view: View) : SimpleViewHolder(view) {
        val labelView: TextView = view.findViewById(R.id.more_item_label)
        val iconView: ImageView = view.findViewById(R.id.more_item_icon)
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.more_navigation_section_row, parent, false))
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.more_navigation_item_row, parent, false))
    }

    override fun onBindGroupViewHolder(holder: SectionViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        // An untitled section shows no header text.
        holder.titleView.visibility = if (group.title.isEmpty()) View.GONE else View.VISIBLE
        holder.titleView.text = group.title
        holder.titleView.setTextColor(ThemeResolver.buttonColor)
        // The icon view shows only when the section has an icon URL. An empty URL still counts as
        // present, because only null hides it.
        holder.iconView.visibility = if (group.iconUrl == null) View.GONE else View.VISIBLE
    }

    override fun onBindChildViewHolder(holder: ItemViewHolder, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int) {
        // Children must be Item instances; a section whose items list is null makes this cast
        // fail.
        val item = group.items?.get(childIndex) as Item
        holder.labelView.text = item.fetchLabel()
        // The label doubles as the content description, so screen readers announce the same text
        // that is shown.
        holder.labelView.contentDescription = item.fetchLabel()
        holder.labelView.setTextColor(ThemeResolver.buttonColor)
        item.loadIcon(holder.iconView)
        ThemeResolver.applyIconTint(holder.iconView)
        holder.itemView.setOnClickListener {
            // findActivity unwraps the row's context to its activity, which must implement
            // IFSActivityController or the cast throws.
            val request = NavigationRequest.Builder(
                FragmentComponentManager.findActivity(holder.itemView.context) as IFSActivityController
            ).setTargetItem(item)
            // NavigationManager decides per item whether a speed bump shows, and the request is
            // marked as coming from the More menu, with the current route as its feature id.
            NavigationManager.navigate(
                request.setShouldShowSpeedBump(NavigationManager.hasSpeedBump(item))
                    .setMoreMenu(true)
                    .setFeatureId(Utils.getCurrentRoute())
                    .build()
            )
        }
    }
}
