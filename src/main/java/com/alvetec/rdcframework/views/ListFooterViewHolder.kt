package com.alvetec.rdcframework.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// The last row of a list: the rdc_list_footer layout
class ListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view)
