/*
 * Holds the feed list and paging status that PulsateFeedViewModel publishes. The view model keeps
 * one instance and changes its list and fields in place as pages load and items change.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import androidx.annotation.NonNull;

import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.eventbus.PulsateConnectionErrorEvent;

import java.util.List;

public class PulsateFeedState {
    @NonNull
    public final List<PulsateInboxItem> mInboxItems;
    /**
     * Last page loaded; the next page request asks for this value plus one.
     */
    public int mCurrentPage;
    public PulsateConnectionErrorEvent mPulsateConnectionErrorEvent;
    public boolean mNoMoreData;

    public PulsateFeedState(int mCurrentPage, @NonNull List<PulsateInboxItem> inboxItems, boolean noMoreData, PulsateConnectionErrorEvent connectionErrorEvent) {
        this.mCurrentPage = mCurrentPage;
        this.mInboxItems = inboxItems;
        this.mNoMoreData = noMoreData;
        this.mPulsateConnectionErrorEvent = connectionErrorEvent;
    }
}
