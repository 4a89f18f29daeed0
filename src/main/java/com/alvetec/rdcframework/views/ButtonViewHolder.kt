package com.alvetec.rdcframework.views

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R

// A row with one button (rdc_list_button)
class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val button: Button = view.findViewById(R.id.button)!!
}
