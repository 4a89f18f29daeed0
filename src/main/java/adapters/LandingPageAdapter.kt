package adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.JSON.navigation.item.Item
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import dagger.hilt.android.internal.managers.FragmentComponentManager
import app.navigation.NavigationManager
import app.navigation.NavigationRequest

class LandingPageAdapter(private val items: List<Item>) :
    RecyclerView.Adapter<LandingPageAdapter.LandingPageViewHolder>() {

    class LandingPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView?
        val titleView: TextView?

        val descriptionView: TextView?

        var iconView: ImageView?

        val badgeView: TextView?

        init {
            // Corner radius and elevation are styled only when the inflated root is itself a
            // CardView. Otherwise cardView is null and that step is skipped.
            this.cardView = if (view is CardView) view else null
            this.titleView = itemView.findViewById<TextView>(R.id.landing_page_row_label)
            this.descriptionView =
                itemView.findViewById<TextView>(R.id.landing_page_row_description)
            this.iconView = itemView.findViewById<ImageView>(R.id.landing_page_row_icon)
            this.badgeView = itemView.findViewById<TextView>(R.id.landing_page_row_badge)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandingPageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.landing_page_item_row, parent, false
        )
        return LandingPageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LandingPageViewHolder, position: Int) {
        holder.cardView?.let {
            val radius = ThemeResolver.cornerRadius
            it.setRadius(radius)
            // With shadows disabled, elevation is forced to the zero dimension. Otherwise the
            // layout's elevation stays.
            if (!ThemeResolver.isShadowEnabled) {
                it.cardElevation = it.context.resources.getDimension(R.dimen.zero_elevation)
            }
        }

        val item = items.get(position)
        holder.iconView?.let {
            item.loadIcon(it)
            ThemeResolver.applyIconTint(it)
        }

        // Set the title
        holder.titleView?.let {
            // Under auto-enroll the label is drawn at weight 700. Either way the label text is
            // also used as the content description.
            if (Utils.isAutoEnrollEnabled()) {
                it.text = item.fetchLabel()
                it.setTypeface(ThemeResolver.getTypefaceForWeight(700))
            } else {
                it.text = item.fetchLabel()
            }
            it.contentDescription = item.fetchLabel()
        }

        // Set the description, hide if empty
        holder.descriptionView?.let {
            // TextUtils.isEmpty treats null as empty, so a missing description and a blank one
            // both hide the view.
            if (!TextUtils.isEmpty(item.description?.string)) {
                it.visibility = View.VISIBLE
                if (Utils.isAutoEnrollEnabled()) {
                    it.setTypeface(ThemeResolver.regularTypeface)
                }
                it.text = item.description?.string
            } else {
                it.visibility = View.GONE
            }
        }

        // Show or hide badge based on notificationCount
        holder.badgeView?.let { badge ->
            val count = item.notificationCounter
            if (count > 0) {
                badge.apply {
                    text = count.toString()
                    contentDescription = count.toString()
                    visibility = View.VISIBLE
                }
            } else {
                badge.visibility = View.GONE
            }
        }

        // Set click listener to navigate to the item's destination
        holder.itemView.setOnClickListener { v: View ->
            onItemClick(holder, item, v)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row's context must unwrap to an IFSActivityController, otherwise the cast throws. No
     * more-menu flag is set here. A speed bump is requested only when NavigationManager reports
     * one for the item.
     */
    private fun onItemClick(holder: LandingPageViewHolder, item: Item, view: View) {
        val request = NavigationRequest.Builder(
            FragmentComponentManager.findActivity(holder.itemView.context) as IFSActivityController
        )
            .setTargetItem(item)
        NavigationManager.navigate(
            request.setShouldShowSpeedBump(NavigationManager.hasSpeedBump(item))
                .setFeatureId(
                    Utils.getCurrentRoute()
                )
                .build()
        )
    }
}
