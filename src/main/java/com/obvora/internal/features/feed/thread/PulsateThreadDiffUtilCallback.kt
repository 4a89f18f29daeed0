/*
 * Diffs an old list of feed items against a new list of thread messages for DiffUtil. Entries
 * match by id. Their contents match when sender, content and creation time are all equal.
 */
package com.obvora.internal.features.feed.thread

import androidx.recyclerview.widget.DiffUtil

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateMessage

class PulsateThreadDiffUtilCallback(private val mOldFeedItems: List<PulsateFeedItem?>,
                                    private val mNewInboxItems: List<PulsateMessage?>) : DiffUtil.Callback() {

    override fun getOldListSize() = mOldFeedItems.size
    override fun getNewListSize() = mNewInboxItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Each old entry is cast to PulsateMessage. A non-message item throws ClassCastException,
        // and a null one throws at the !!.
        val oldMessage = mOldFeedItems[oldItemPosition] as PulsateMessage?

        return oldMessage!!.id == mNewInboxItems[newItemPosition]!!.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldMessage = mOldFeedItems[oldItemPosition] as PulsateMessage?
        val newMessage = mNewInboxItems[newItemPosition]
        return ((oldMessage!!.sender == newMessage!!.sender)
                && (oldMessage.content == newMessage.content)
                && (oldMessage.createdAt == newMessage.createdAt))
    }

}
