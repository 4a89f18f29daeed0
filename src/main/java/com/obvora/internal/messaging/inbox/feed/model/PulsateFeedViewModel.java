/*
 * Drives the inbox feed screen. It loads the first page, appends further pages with a loading row
 * and an end row as markers, archives and refreshes items, and turns click events into analytics
 * events, list changes and navigation targets. One PulsateFeedState is kept and changed in place;
 * after each change the same object is posted again, so observers must re-read its list instead of
 * comparing references. getFeedItems must deliver a state before paging, updates or list clicks
 * have any effect. Most request subscriptions go into a CompositeDisposable that onCleared
 * disposes.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cf.Observer;

import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemLoading;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.events.PulsateCardEventConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.inbox.utils.PulsateInboxComparator;
import com.obvora.internal.util.PulsateLiveEvent;

import df.CompositeDisposable;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import n0.Pair;

public class PulsateFeedViewModel extends ViewModel {
    /**
     * True while a first-page load runs; getFeedItems and getMoreFeedItems both return early while
     * it holds, and only getFeedItems' result resets it.
     */
    private final MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>();
    private final MutableLiveData<PulsateFeedState> mInboxStateLiveEvent = new MutableLiveData<>();
    /**
     * Both fields point to the same object: setNavigationDestination writes to it and
     * getNavigationDestinationLiveData exposes it. The pair holds the item and a navigation action
     * id.
     */
    private final PulsateLiveEvent<Pair<PulsateInboxItem, Integer>> mDestinationLiveEvent = new PulsateLiveEvent<>();
    private final MutableLiveData<Pair<PulsateInboxItem, Integer>> mNavigationDestinationLiveData = mDestinationLiveEvent;

    /**
     * The marker rows are single instances, so the contains and remove calls below look for
     * exactly the rows that were added. The loading row sits at the end while a page request runs;
     * the end row is added once paging stops.
     */
    private final PulsateInboxItemLoading mPulsateInboxItemLoading = new PulsateInboxItemLoading();
    private final PulsateInboxItemEnd mPulsateInboxItemEnd = new PulsateInboxItemEnd();

    /**
     * Null until the first getFeedItems result arrives; most of the methods below do nothing until
     * then.
     */
    @Nullable
    private PulsateFeedState mPulsateFeedState;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Read from the static component when the view model is constructed, so that component must
     * already exist at that point.
     */
    private final PulsateDataManager mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

    public PulsateFeedViewModel() {
        mCompositeDisposable = new CompositeDisposable();
    }

    // Call Delete API.
    // Update mPulsateFeedState and update mInboxStateLivedata
    private void archiveFeedItem(@NonNull PulsateInboxItem item, int position, @NonNull String guid, @NonNull String source) {
        mPulsateDataManager.archiveInboxItem(guid, source).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Object o) {
                // The position comes from the click and may be stale. The bounds test and the guid
                // comparison keep a different row from being removed if the list has changed since
                // the click.
                if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && mPulsateFeedState.mInboxItems.size() > position) {
                    if (mPulsateFeedState.mInboxItems.get(position).guid.equals(item.guid)) {
                        mPulsateFeedState.mInboxItems.remove(position);
                    }
                    // Posted even when no row was removed.
                    mInboxStateLiveEvent.setValue(mPulsateFeedState);
                    // Marker rows count toward the size. If four rows drop to three, the next page
                    // is requested; an emptied list does not request one.
                    if (!mPulsateFeedState.mInboxItems.isEmpty() && mPulsateFeedState.mInboxItems.size() <= 3) {
                        getMoreFeedItems();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fetches one item by guid and source, then hands it to refreshItem along with the row it
     * should replace, or with null so that it is prepended.
     */
    private void getInboxItem(@Nullable final PulsateInboxItem oldInboxItem, @NonNull String guid, @NonNull String source, boolean setAsRead) {
        mPulsateDataManager.getInboxItem(guid, source).subscribe(new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onNext(@NonNull PulsateInboxItem item) {
                super.onNext(item);
                refreshItem(oldInboxItem, item, setAsRead);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }
        });
    }

    // Call Out CTA.
    private void handleViewMoreCTA(@NonNull PulsateInboxItemCard item) {
        if (item.front == null) {
            return;
        }
        PulsateInboxFrontResponse front = null;
        // Later matches overwrite earlier ones, so the last front part of type call_to_action is
        // used.
        for (int i = 0; i < item.front.size(); i++) {
            PulsateInboxFrontResponse tempFront = item.front.get(i);
            if (tempFront.type.equals("call_to_action")) {
                front = tempFront;
            }
        }
        if (front == null) {
            return;
        }
        // Only the first attribute of that part supplies the destination and the in-app events.
        PulsateInboxAttrFrontResponse attr = front.attrs.get(0);
        List<PulsateInboxInAppEventResponse> inAppEvents = attr.inAppEvents;
        // Build an ArrayList of the in-app event values
        ArrayList<String> eventList = new ArrayList<>();
        if (inAppEvents != null) {
            for (int i = 0; i < inAppEvents.size(); i++) {
                PulsateInboxInAppEventResponse event = inAppEvents.get(i);
                eventList.add(event.value);
            }
        }
        // The CTA handler gets the campaign guid, destination and event values; a card_back
        // destination also posts a navigation target for the card back screen.
        Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateConstants.CTAOrigin.FRONT_OF_CARD, item.campaignGuid, "0", attr.destination, attr.destinationType, eventList);
        if (attr.destinationType.equals("card_back")) {
            // Navigate to the card back
            setNavigationDestination(new Pair<>(item, R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment));
        }
    }

    /**
     * Only re-posts the current state; no item is changed here.
     */
    private void onReplyClickFeedItem(int position) {
        if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && mPulsateFeedState.mInboxItems.size() >= position) {
            mInboxStateLiveEvent.setValue(mPulsateFeedState);
        }
    }

    private void onViewMoreClickFeedItem(int position) {
        if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && mPulsateFeedState.mInboxItems.size() > position) {
            // The cast assumes the row at this position is a card, which holds when the card
            // branch of handlePulsateInboxClickEvent passes a current position.
            PulsateInboxItemCard cardItem = ((PulsateInboxItemCard) mPulsateFeedState.mInboxItems.get(position));
            // Marked read before the CTA runs, so the re-posted state already shows the card as
            // read.
            cardItem.isCampaignUnread = false;
            handleViewMoreCTA(cardItem);

            mInboxStateLiveEvent.setValue(mPulsateFeedState);
        }
    }

    // Replaces a refreshed inbox item, or inserts it at the top if it was not in the list
    private void refreshItem(@Nullable PulsateInboxItem oldItem, @NonNull PulsateInboxItem newItem, boolean setAsRead) {
        // Zeroes the unread count on the fetched copy before it enters the list.
        if (setAsRead) {
            newItem.userMessagesUnread = 0;
        }
        // mPulsateFeedState must be non-null here; updateFeedItem checks it before the request. A
        // null oldItem means no row matched, so the item goes first without re-sorting.
        if (oldItem == null) {
            mPulsateFeedState.mInboxItems.add(0, newItem);
            mInboxStateLiveEvent.setValue(mPulsateFeedState);
            return;
        }

        // If the old row is no longer in the list, the index falls back to 0 and the first row is
        // the one replaced.
        int index = mPulsateFeedState.mInboxItems.indexOf(oldItem);

        if (index < 0 || index > mPulsateFeedState.mInboxItems.size()) {
            index = 0;
        }

        mPulsateFeedState.mInboxItems.set(index, newItem);

        // After the replacement, PulsateInboxComparator decides where the updated row sits, so its
        // position can change.
        Collections.sort(mPulsateFeedState.mInboxItems, new PulsateInboxComparator());

        mInboxStateLiveEvent.setValue(mPulsateFeedState);
    }

    private void setNavigationDestination(Pair<PulsateInboxItem, Integer> inboxItemNavigationEvent) {
        mDestinationLiveEvent.setValue(inboxItemNavigationEvent);
    }

    public void getFeedItems() {
        // Returns while a first-page load runs or while a page request has its loading row in the
        // list, so this load never overlaps a feed request started by this class.
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }
        if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemLoading)) {
            return;
        }
        mIsRefreshingLiveData.setValue(true);

        mPulsateDataManager.getFeedForCurrentUser().subscribe(new PulsateRequestObserver<PulsateFeedState>() {
            @Override
            public void onNext(@NonNull PulsateFeedState feedState) {
                // The result replaces the whole state, dropping earlier marker rows and the
                // earlier page count.
                mPulsateFeedState = feedState;
                mIsRefreshingLiveData.setValue(false);
                mInboxStateLiveEvent.setValue(mPulsateFeedState);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCompositeDisposable.add(d);
            }
        });
    }

    public LiveData<PulsateFeedState> getInboxStateLiveData() {
        return mInboxStateLiveEvent;
    }

    public LiveData<Boolean> getIsRefreshingLiveData() {
        return mIsRefreshingLiveData;
    }

    public void getMoreFeedItems() {
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }
        // Needs a loaded state without a connection error. Once a page reports an error, later
        // calls do nothing until getFeedItems replaces the state.
        if (mPulsateFeedState != null && mPulsateFeedState.mPulsateConnectionErrorEvent == null) {
            if (mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemLoading)) {
                // The loading item is at the end of the list while a request is running
                return;
            }
            // Are we at the end of our list?
            if (mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemEnd)) {
                return;
            }
            // The loading row is appended and posted before the request so the list shows it while
            // waiting; until removed it also blocks further calls.
            mPulsateFeedState.mInboxItems.add(mPulsateInboxItemLoading);

            mInboxStateLiveEvent.setValue(mPulsateFeedState);

            mPulsateDataManager.getMoreFeedItems(mPulsateFeedState.mCurrentPage + 1).subscribe(new PulsateRequestObserver<PulsateFeedState>() {
                // Hit network, update state, notify live data
                @Override
                public void onNext(@NonNull PulsateFeedState feedState) {
                    mPulsateFeedState.mCurrentPage = feedState.mCurrentPage;
                    mPulsateFeedState.mNoMoreData = feedState.mNoMoreData;
                    mPulsateFeedState.mPulsateConnectionErrorEvent = feedState.mPulsateConnectionErrorEvent;
                    // New items are added after the loading row, which is then removed, so they
                    // follow directly after the earlier items.
                    mPulsateFeedState.mInboxItems.addAll(feedState.mInboxItems);
                    mPulsateFeedState.mInboxItems.remove(mPulsateInboxItemLoading);
                    // A short page means there is nothing more to load
                    if (mPulsateFeedState.mNoMoreData || (feedState.mInboxItems.size() < 10)) {
                        // A page of 7 items sets mNoMoreData and appends the end row, so later
                        // calls return at the end-row check. A page of 10 keeps paging open unless
                        // the server's flag, copied above, already ended it.
                        mPulsateFeedState.mNoMoreData = true;
                        mPulsateFeedState.mInboxItems.add(mPulsateInboxItemEnd);
                    }
                    mInboxStateLiveEvent.setValue(mPulsateFeedState);
                }

                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    mCompositeDisposable.add(d);
                }
            });
        }
    }

    public LiveData<Pair<PulsateInboxItem, Integer>> getNavigationDestinationLiveData() {
        return mNavigationDestinationLiveData;
    }

    /**
     * Each branch first sends an analytics event stamped with the current time in whole seconds as
     * a string, then acts. Card events are keyed by campaignGuid with source card; talk events are
     * keyed by guid with source talk. Rows that are neither type are ignored.
     */
    public void handlePulsateInboxClickEvent(PulsateFeedClickEvent inboxEvent) {
        if (inboxEvent.mInboxItem instanceof PulsateInboxItemCard) {
            PulsateInboxItemCard item = (PulsateInboxItemCard) inboxEvent.mInboxItem;
            switch (inboxEvent.mEventType) {
                case PulsateFeedClickEvent.EVENT_DELETE:
                    mPulsateDataManager.sendEvent("" + System.currentTimeMillis() / 1000L, Collections.emptyMap(), PulsateCardEventConstants.CARD_DELETE, PulsateEventTypeConstants.CAMPAIGN, item.campaignGuid, null, null, null, null, null);
                    archiveFeedItem(item, inboxEvent.mPosition, item.campaignGuid, "card");
                    break;
                case PulsateFeedClickEvent.EVENT_REPLY:
                    mPulsateDataManager.sendEvent("" + System.currentTimeMillis() / 1000L, Collections.emptyMap(), PulsateCardEventConstants.CARD_FRONT_BUTTON_REPLY, PulsateEventTypeConstants.CAMPAIGN, item.campaignGuid, null, null, null, null, null);
                    // Reply re-posts the state and then posts the thread screen for the item;
                    // cards and talks use different navigation actions.
                    onReplyClickFeedItem(inboxEvent.mPosition);
                    setNavigationDestination(new Pair<>(inboxEvent.mInboxItem, R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment));
                    break;
                case PulsateFeedClickEvent.EVENT_VIEW_MORE:
                    mPulsateDataManager.sendEvent("" + System.currentTimeMillis() / 1000L, Collections.emptyMap(), PulsateCardEventConstants.CARD_FRONT_BUTTON_CLICK_ONE, PulsateEventTypeConstants.CAMPAIGN, item.campaignGuid, null, null, null, null, null);
                    onViewMoreClickFeedItem(inboxEvent.mPosition);
                    break;
                case PulsateFeedClickEvent.EVENT_UNKNOWN:
                    break;
            }

        } else if (inboxEvent.mInboxItem instanceof PulsateInboxItemTalk) {
            PulsateInboxItemTalk item = (PulsateInboxItemTalk) inboxEvent.mInboxItem;
            switch (inboxEvent.mEventType) {
                case PulsateFeedClickEvent.EVENT_DELETE:
                    mPulsateDataManager.sendEvent("" + System.currentTimeMillis() / 1000L, Collections.emptyMap(), PulsateCardEventConstants.CARD_DELETE, PulsateEventTypeConstants.TALK, item.guid, null, null, null, null, null);
                    archiveFeedItem(item, inboxEvent.mPosition, item.guid, "talk");
                    break;
                case PulsateFeedClickEvent.EVENT_REPLY:
                    mPulsateDataManager.sendEvent("" + System.currentTimeMillis() / 1000L, Collections.emptyMap(), PulsateCardEventConstants.CARD_FRONT_BUTTON_REPLY, PulsateEventTypeConstants.TALK, item.guid, null, null, null, null, null);
                    onReplyClickFeedItem(inboxEvent.mPosition);
                    setNavigationDestination(new Pair<>(inboxEvent.mInboxItem, R.id.action_pulsateFeedFragment_to_pulsateThreadFragment));
                    break;
                // Talks have no view-more action.
                case PulsateFeedClickEvent.EVENT_VIEW_MORE:
                    break;
                case PulsateFeedClickEvent.EVENT_UNKNOWN:
                    break;
            }
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposes the collected subscriptions so their callbacks stop posting to LiveData once
        // the view model is cleared.
        mCompositeDisposable.dispose();
    }

    public void updateFeedItem(String guid, String guidType, String source, boolean setAsRead) {
        // Ignores calls made before the first page loads, and calls whose guid is null, empty or
        // "-1".
        if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems != null && guid != null && !guid.isEmpty() && !guid.equals("-1")) {
            PulsateInboxItem inboxItem = null;
            // Picks the first row whose guid matches or, for a card, whose campaignGuid matches.
            // With no match, inboxItem stays null and refreshItem prepends the fetched item.
            for (PulsateInboxItem item : mPulsateFeedState.mInboxItems) {
                if (item.guid.equals(guid)) {
                    inboxItem = item;
                    break;
                } else if ((item instanceof PulsateInboxItemCard) && ((PulsateInboxItemCard) item).campaignGuid.equals(guid)) {
                    inboxItem = item;
                    break;
                }
            }
            getInboxItem(inboxItem, guidType, source, setAsRead);
        }
    }
}
