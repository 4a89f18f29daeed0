/*
 * Compares two snapshots of feed items for DiffUtil. Entries count as the same item when their
 * guids match. Their contents count as equal when type, last interaction time and unread-messages
 * value all match.
 */
package com.obvora.internal.features.feed.feed.ui

import androidx.recyclerview.widget.DiffUtil

import com.obvora.internal.data.model.feed.cards.PulsateFeedItem

internal class PulsateFeedDiffUtilCallback(private val mOldFeedItems: List<PulsateFeedItem?>,
                                           private val mNewFeedItems: List<PulsateFeedItem?>) : DiffUtil.Callback() {

    override fun getOldListSize() = mOldFeedItems.size
    override fun getNewListSize() = mNewFeedItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Neither list may hold null at a compared position, since the !! would then throw
        // NullPointerException.
        return mOldFeedItems[oldItemPosition]!!.guid == mNewFeedItems[newItemPosition]!!.guid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldFeedItem = mOldFeedItems[oldItemPosition]
        val newFeedItem = mNewFeedItems[newItemPosition]
        return ((oldFeedItem!!.type == newFeedItem!!.type)
                && (oldFeedItem.lastInteractionAt == newFeedItem.lastInteractionAt)
                && oldFeedItem.userMessagesUnread == newFeedItem.userMessagesUnread)
    }

}
