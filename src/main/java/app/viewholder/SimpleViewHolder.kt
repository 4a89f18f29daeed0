package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple concrete view holder class
 */

open class SimpleViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
