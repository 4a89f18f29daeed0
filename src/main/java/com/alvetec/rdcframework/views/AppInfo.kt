package com.alvetec.rdcframework.views

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R

// The items header row (rdc_list_header_item): the current item's title and its delete button
class AppInfo(view: View) : RecyclerView.ViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.label)
    private val deleteButton: ImageButton = view.findViewById(R.id.buttonDelete)

    fun getTitle(): TextView = title

    fun getDeleteButton(): ImageButton = deleteButton
}
