/*
 * Groups the feed and inbox operations: fetching a page of the feed, handling a tapped feed item,
 * showing the feed, the inbox button and avatar settings, and the user-authorized flag with its
 * listener and last unauthorized message. Flags are set directly and read back through value
 * listeners. Every method also appears on IPulsateManager.
 */
package com.obvora.external.pulsate.manager.sub

import android.view.View
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.features.feed.feed.model.PulsateFeedState

/**
 * Public API of the SDK's FeedManager, as the app calls it.
 */
interface IPulsateFeedManager {
    fun getFeed(page: Int, listener: IPulsateValueListener<PulsateFeedState>?)
    fun handleFeedClick(pulsateFeedItem: PulsateFeedItem, destination: Int)
    fun isNewThreadButtonEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isUseInitialsEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isUserAuthorized(listener: IPulsateValueListener<Boolean>?)
    fun setNewThreadButtonEnabled(enabled: Boolean)
    fun setOnInboxRightButtonClickListener(listener: View.OnClickListener?)
    fun setUserAuthorized(authorized: Boolean)
    fun setUserUnauthorizedListener(listener: IPulsateUserUnauthorizedListener?)
    fun showFeed()
    fun showLastUnauthorizedMessage()
    fun useInitialsForUserAvatar(useInitials: Boolean)
}
