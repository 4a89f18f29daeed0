/*
 * Tells RecyclerView's DiffUtil how an older thread list maps onto a newly downloaded one, so only
 * changed rows are redrawn. DiffUtil reads both sizes, then pairs positions through
 * areItemsTheSame, which matches on message id, and for matched pairs calls areContentsTheSame,
 * which compares content, sender and creation time. Every old element is cast to
 * PulsateMessageResponse, so the old list must hold only messages even though it is typed as inbox
 * items.
 */
package com.obvora.internal.messaging.inbox.thread;

import androidx.recyclerview.widget.DiffUtil;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;

import java.util.List;

public class PulsateThreadDiffUtilCallback extends DiffUtil.Callback {

    private final List<PulsateInboxItem> mOldInboxItems;
    private final List<PulsateMessageResponse> mNewInboxItems;

    public PulsateThreadDiffUtilCallback(List<PulsateInboxItem> mOldInboxItems, List<PulsateMessageResponse> mNewInboxItems) {
        this.mOldInboxItems = mOldInboxItems;
        this.mNewInboxItems = mNewInboxItems;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Fields are compared with equals on the old message, so content, sender and createdAt
        // must be non-null there; a change in any one of the three marks the row as changed.
        PulsateMessageResponse oldItemOldMessage = (PulsateMessageResponse) mOldInboxItems.get(oldItemPosition);
        PulsateMessageResponse newItemNewMessage = mNewInboxItems.get(newItemPosition);

        boolean sameContent = oldItemOldMessage.content.equals(newItemNewMessage.content);
        boolean sameSender = oldItemOldMessage.sender.equals(newItemNewMessage.sender);
        boolean sameTime = oldItemOldMessage.createdAt.equals(newItemNewMessage.createdAt);
        return (sameContent && sameSender && sameTime);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        PulsateMessageResponse oldItemOldMessage = (PulsateMessageResponse) mOldInboxItems.get(oldItemPosition);
        PulsateMessageResponse newItemNewMessage = mNewInboxItems.get(newItemPosition);
        return oldItemOldMessage.id.equals(newItemNewMessage.id);


    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return mNewInboxItems.size();
    }

    @Override
    public int getOldListSize() {
        return mOldInboxItems.size();
    }
}
