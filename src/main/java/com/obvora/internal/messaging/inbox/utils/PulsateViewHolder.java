/*
 * Base view holder for inbox rows, where each subclass returns the inbox item it shows, and
 * toString reports its position and height measures.
 */
package com.obvora.internal.messaging.inbox.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;

public abstract class PulsateViewHolder extends RecyclerView.y_2 {

    public PulsateViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Subclasses return the inbox item that this holder currently shows.
     */
    public abstract PulsateInboxItem getPulsateInboxItem();

    @Override
    public String toString() {
        // Returns one line per value, starting with the adapter position and then four height
        // readings of itemView.
        return "Position: " + getAdapterPosition() + "\nHeight: " + itemView.getHeight() + "\nMeasured Height: " + itemView.getMeasuredHeight() + "\nMin Height: " + itemView.getMinimumHeight() + "\nMeasured Height And State: " + itemView.getMeasuredHeightAndState();
    }
}
