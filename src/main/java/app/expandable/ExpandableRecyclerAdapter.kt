/*
 * Base RecyclerView adapter that shows groups and their children as one flat list, while
 * subclasses create and bind the two kinds of holder. Row count and view type come from
 * ExpandableGroups, where type 2 marks a group row and type 1 a child row. Group holders get the
 * adapter as clickListener. acceptsFlatPosition has the controller toggle the group's flag, and
 * the controller then calls back onItemRangeInserted or onItemRangeRemoved, which issue the
 * RecyclerView notifications.
 */
package app.expandable

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.expandable2.ExpandableGroup
import app.expandable2.ExpandableGroups
import app.listener.FlatPositionFilter
import app.listener.ItemRangeListener
import app.viewholder.ClickableViewHolder
import app.viewholder.SimpleViewHolder

abstract class ExpandableRecyclerAdapter<GVH, CVH>(
    groups: List<ExpandableGroup<*>>?,
    isDefaultViewExpanded: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemRangeListener,
    FlatPositionFilter where GVH : ClickableViewHolder, CVH : SimpleViewHolder {

    /**
     * The cast needs a non-null groups list and fails on null.
     */
    var expandableList = ExpandableGroups(groups as List<ExpandableGroup<*>>, isDefaultViewExpanded)
        private set

    /**
     * Declared after expandableList because the controller is built from that instance, with this
     * adapter as its listener.
     */
    protected val controller = ExpandableListController(expandableList, this)

    override fun acceptsFlatPosition(flatPos: Int): Boolean {
        return controller.toggleFlatPosition(flatPos)
    }

    /**
     * Called on collapse: refreshes the group row at positionStart - 1, then removes its children;
     * (4, 4) removes rows 4 to 7.
     */
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        notifyItemChanged(positionStart - 1)

        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount)
        }
    }

    /**
     * Called on expand: refreshes the group row, then inserts its children, while an empty group
     * only gets the refresh.
     */
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        notifyItemChanged(positionStart - 1)

        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount)
        }
    }

    override fun getItemCount(): Int {
        return expandableList.getFlatItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return expandableList.getListPosition(position).type
    }

    fun isGroupExpanded(group: ExpandableGroup<*>): Boolean {
        return controller.isGroupExpanded(group)
    }

    fun toggleGroup(group: ExpandableGroup<*>?): Boolean {
        return controller.toggleGroup(group!!)
    }

    abstract fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindChildViewHolder(
        holder: CVH, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int
    )

    abstract fun onBindGroupViewHolder(
        holder: GVH, flatPosition: Int, group: ExpandableGroup<*>
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // group row
            2 -> {
                val viewHolder = onCreateGroupViewHolder(parent, viewType)
                val groupViewHolder = viewHolder as GVH?
                groupViewHolder?.clickListener = this
                return viewHolder
            }

            // child row
            1 -> {
                return onCreateChildViewHolder(parent, viewType)
            }

            else -> {
                throw IllegalArgumentException("viewType is not valid")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val elb = expandableList.getListPosition(position)
        val group = expandableList.getGroup(elb)
        val type = elb.type

        when (type) {
            // group row
            2 -> {
                onBindGroupViewHolder(holder as GVH, position, group)

                // After the subclass binds the holder, the group's current expanded state decides
                // whether onBind or onUnbind is called.
                if (this.isGroupExpanded(group)) {
                    holder.onBind()
                } else {
                    holder.onUnbind()
                }
            }
            // child row
            1 -> {
                // childPos from the resolved position is the child's index inside its group; types
                // other than 1 and 2 bind nothing.
                onBindChildViewHolder(holder as CVH, position, group, elb.childPos)
            }
        }

    }
}
