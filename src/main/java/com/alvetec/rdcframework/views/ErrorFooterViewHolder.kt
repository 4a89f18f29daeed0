/*
 * Finds the row's text view once, at construction, so binding needs no lookup; label returns that
 * same view.
 */
package com.alvetec.rdcframework.views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R

// A row of text (rdc_list_row_text)
class ErrorFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextView = view.findViewById(R.id.textView)!!
    val label: TextView get() = textView
}
