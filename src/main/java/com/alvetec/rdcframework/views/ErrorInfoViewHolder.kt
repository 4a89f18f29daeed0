/*
 * Finds the row's icon, title and message views once, at construction, for an adapter to fill; a
 * layout lacking any of the three ids throws there.
 */
package com.alvetec.rdcframework.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R

// One image error: its icon, title and message (rdc_error_info)
class ErrorInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)!!
    val title: TextView = view.findViewById(R.id.title)!!
    val message: TextView = view.findViewById(R.id.message)!!
}
