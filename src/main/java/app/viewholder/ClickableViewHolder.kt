package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listener.FlatPositionFilter

/**
 * [ClickableViewHolder] is a base class for view holders handling the click action.
 *
 * Sets the [ClickableViewHolder] object as the click listener.
 *
 * @param itemView The view to which the holder is attached.
 */

abstract class ClickableViewHolder(itemView: View):RecyclerView.ViewHolder(itemView),View.OnClickListener {

    init {
      // Registered in init, so every subclass instance reports clicks with no extra setup.
      itemView.setOnClickListener(this)
    }

    /**
     * The click listener
     */

    var clickListener:FlatPositionFilter?=null

    override fun onClick(v: View) {
        // adapterPosition is NO_POSITION (-1) if the item was removed or not yet laid out, and it
        // is passed on unchecked. Nothing happens while clickListener is null.
        clickListener?.acceptsFlatPosition(adapterPosition)
    }

    /**
     * A hook for subclasses; does nothing by default.
     */
    open fun onBind(){

    }

    /**
     * A hook for subclasses; does nothing by default.
     */

    open fun onUnbind(){
    }
}
