/*
 * Shows quick action buttons, one per navigation item, each with an optional icon, a title and a
 * notification badge. onBindViewHolder fills each part only when the layout has it. A tap builds a
 * NavigationRequest for the item and passes it to NavigationManager. Unlike the landing rows,
 * icons are hidden for items without an icon URL, and the badge count comes from NavigationHelper.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.internal.managers.FragmentComponentManager
import app.navigation.NavigationHelper
import app.navigation.NavigationManager
import app.navigation.NavigationRequest

class QuickActionBarAdapter(private val items: List<Item>) :
    RecyclerView.Adapter<QuickActionBarAdapter.QuickActionViewHolder>() {

    class QuickActionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView? = itemView.findViewById<TextView>(R.id.quick_action_button_title)

        var iconView: ImageView? =
            itemView.findViewById<ImageView>(R.id.quick_action_circular_card_view_icon)

        val badgeView: TextView? = itemView.findViewById<TextView>(R.id.quick_action_badge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickActionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.quick_action_bar_widget_button_layout, parent, false
        )
        return QuickActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuickActionViewHolder, position: Int) {
        val item = items.get(position)
        // Set the icon
        holder.iconView?.let {
            // Without an icon URL the icon view is hidden instead of loaded; the tint is applied
            // only after a load.
            if (item.getIconUrl() != null) {
                item.loadIcon(it)
                ThemeResolver.applyIconTint(it)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }


        // Set the title
        holder.titleView?.let { textView ->
            if (Utils.isAutoEnrollEnabled()) {
                // Auto-enroll switches the title to the regular typeface, while the color is
                // always the theme's button color.
                textView.setTypeface(ThemeResolver.regularTypeface)
            }
            textView.setTextColor(ThemeResolver.buttonColor)
            textView.text = item.fetchLabel()
        }

        // Show badge if notification count > 0, otherwise hide it
        holder.badgeView?.let { badge ->
            val count = NavigationHelper.getItemNotificationCount(item)
            // The badge shows only for a positive count; zero or negative hides it.
            if (count > 0) {
                badge.text = count.toString()
                badge.contentDescription = count.toString()
                badge.visibility = View.VISIBLE
            } else {
                badge.visibility = View.GONE
            }
        }

        // Set click listener to navigate to the item's destination
        holder.itemView.setOnClickListener { v: View? ->
            onItemClick(holder, item, v)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Builds the same request as a landing row tap, plus setMoreMenu(true). The host activity must
     * implement IFSActivityController for the cast to succeed.
     */
    private fun onItemClick(holder: QuickActionViewHolder, item: Item, view: View?) {
        val request = NavigationRequest.Builder(
            FragmentComponentManager.findActivity(holder.itemView.context) as IFSActivityController
        ).setTargetItem(item)
        NavigationManager.navigate(
            request.setShouldShowSpeedBump(
                NavigationManager.hasSpeedBump(item)
            )
                .setMoreMenu(true)
                .setFeatureId(Utils.getCurrentRoute())
                .build()
        )
    }
}
