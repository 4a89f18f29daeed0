/*
 * Compares an old and a new list of inbox items by position for the list-diffing base class. Two
 * items count as the same entry when their guid fields match, and as unchanged when their
 * last-interaction time, unread-message field and type all match. Both lists are kept by reference
 * and only read.
 */
package com.obvora.internal.messaging.inbox.feed;

import androidx.recyclerview.widget.s_2;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;

import java.util.List;

public class PulsateFeedDiffUtilCallback extends s_2.b_2 {

    private final List<PulsateInboxItem> mOldInboxItems;
    private final List<PulsateInboxItem> mNewInboxItems;

    public PulsateFeedDiffUtilCallback(List<PulsateInboxItem> oldInboxItems,
                                  List<PulsateInboxItem> newInboxItems) {
        this.mOldInboxItems = oldInboxItems;
        this.mNewInboxItems = newInboxItems;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final PulsateInboxItem oldPulsateInboxItem = mOldInboxItems.get(oldItemPosition);
        final PulsateInboxItem newPulsateInboxItem = mNewInboxItems.get(newItemPosition);

        // Each check calls equals on the old item's field, so that field must be non-null. All
        // three results are combined with a logical AND.
        boolean isSame = oldPulsateInboxItem.lastInteractionAt.equals(newPulsateInboxItem.lastInteractionAt);
        isSame = oldPulsateInboxItem.userMessagesUnread.equals(newPulsateInboxItem.userMessagesUnread) && isSame;
        return oldPulsateInboxItem.type.equals(newPulsateInboxItem.type) && isSame;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final PulsateInboxItem oldPulsateInboxItem = mOldInboxItems.get(oldItemPosition);
        final PulsateInboxItem newPulsateInboxItem = mNewInboxItems.get(newItemPosition);

        // Identity depends only on guid, and the old item's guid must be non-null.
        return oldPulsateInboxItem.guid.equals(newPulsateInboxItem.guid);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns the base class result, so no field-level payload is built here.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        // The size is read at call time, so changing a stored list after construction changes the
        // reported size.
        return mNewInboxItems.size();
    }

    @Override
    public int getOldListSize() {
        return mOldInboxItems.size();
    }
}
