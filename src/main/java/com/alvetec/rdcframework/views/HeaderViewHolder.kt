/*
 * Finds the header's label view once, at construction; a layout without R.id.label throws there.
 */
package com.alvetec.rdcframework.views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R

// A section header row (rdc_list_header)
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val label: TextView = view.findViewById(R.id.label)!!
}
