package com.obvora.internal.features.feed.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the inbox list: a card, a talk, a thread message or the list's end. */
abstract class PulsateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
