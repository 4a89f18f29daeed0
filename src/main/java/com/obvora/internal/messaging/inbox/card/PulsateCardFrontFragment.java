/*
 * Shows the front of a single inbox card in a one-row list and reacts to taps on it. The item
 * comes from the activity-scoped PulsateInboxViewModel. After a recreation, onViewCreated first
 * republishes a saved copy and then observes the selected item. Each delivered item has its
 * lastInteractionAt cleared and is handed to the feed adapter. While resumed, the fragment listens
 * to the adapter's click and impression streams. Reply and call-to-action taps log an event and
 * may push a navigation action id back to the view model, while impressions go to the inbox
 * manager.
 */
package com.obvora.internal.messaging.inbox.card;

import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.h_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvora.R;
import com.obvora.databinding.ActivityCardFrontFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.PulsateCardImpression;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.events.PulsateCardEventConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedRecyclerAdapter;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public final class PulsateCardFrontFragment extends Fragment {

    // region Declarations

    private PulsateFeedRecyclerAdapter mAdapter;
    /**
     * The data and inbox managers come from the shared Dagger component in onCreate. The view
     * model is scoped to the host activity, so every inbox fragment in that activity shares one
     * instance.
     */
    private PulsateDataManager mPulsateDataManager;
    private PulsateInboxManager mPulsateInboxManager;
    private PulsateInboxViewModel mInboxViewModel;

    /**
     * Holds the subscriptions to the adapter's streams made in onResume. onPause, onDestroyView
     * and onDestroy each call g on it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ActivityCardFrontFragmentBinding mBinding;
    /**
     * The item currently on screen. It is assigned only in setInboxItem and is written out in
     * onSaveInstanceState.
     */
    private PulsateInboxItem mInboxItem;
    /**
     * Bundle keys for the serialized item and for the talk flag, which selects the class used to
     * read the item back.
     */
    private static final String INBOX_ITEM_STATE = "INBOX_ITEM_STATE";
    private static final String INBOX_ITEM_IS_TALK_STATE = "INBOX_ITEM_IS_TALK_STATE";
    // endregion

    // region View Initializations

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

        // The view model is obtained only while attached to an activity, and it is scoped to that
        // activity rather than to this fragment.
        if (getActivity() != null) {
            mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The four setup steps all need the inflated binding. setupRecyclerView creates mAdapter,
        // which onResume and showCardData later use.
        mBinding = ActivityCardFrontFragmentBinding.inflate(inflater, container, false);

        setupViews();
        setupViewListeners();
        setupRecyclerView();
        setColors();

        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.g();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the item's serialized form from the shared Gson instance together with a flag for
        // its runtime type. Any item that is not a PulsateInboxItemTalk, including null, is
        // flagged as a card.
        outState.putString(INBOX_ITEM_STATE, PulsateUtils.getGson().i(mInboxItem));
        outState.putBoolean(INBOX_ITEM_IS_TALK_STATE, mInboxItem instanceof PulsateInboxItemTalk);
    }

    @Override
    public void onDestroyView() {
        // Subscriptions end with the view, the adapter is cleared and dropped, and the binding is
        // set to null, so no reference to the destroyed views is kept.
        super.onDestroyView();
        mCompositeDisposable.g();

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        mBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mCompositeDisposable.g();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The click and impression subscriptions are made here and their disposables added to the
        // composite. This pairs with the g call in onPause, so each resume subscribes again.
        mAdapter.getOnClickEvents().a(new Observer<PulsateFeedClickEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.d(d);
            }

            @Override
            public void onNext(PulsateFeedClickEvent inboxClickEvent) {
                handlePulsateInboxClickEvent(inboxClickEvent);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        mAdapter.getCardImpressionEvents().a(new Observer<PulsateCardImpression>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCompositeDisposable.d(d);
            }

            @Override
            public void onNext(@NonNull PulsateCardImpression cardImpression) {
                // Each impression the adapter reports is forwarded to the inbox manager as soon as
                // it arrives.
                mPulsateInboxManager.addCardImpression(cardImpression);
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation nothing is republished, and the observer shows whatever item the view
        // model already holds.
        if (savedInstanceState != null) {
            // The JSON is read back as PulsateInboxItemTalk or PulsateInboxItemCard, matching the saved type.
            // Republishing through the view model lets the observer below display it.
            Class<? extends PulsateInboxItem> savedType = savedInstanceState.getBoolean(INBOX_ITEM_IS_TALK_STATE) ? PulsateInboxItemTalk.class : PulsateInboxItemCard.class;
            PulsateInboxItem restoreItem = PulsateUtils.getGson().c(savedType, savedInstanceState.getString(INBOX_ITEM_STATE));
            mInboxViewModel.setSelectedInboxItem(restoreItem);
        }

        // Observing with the view lifecycle owner stops deliveries after onDestroyView, when
        // mBinding and mAdapter are null.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::setInboxItem);
    }

    // endregion

    // region Functions

    /**
     * Handles logic for click events from the CardFront inbox item
     *
     * @param inboxClickEvent: PulsateFeedClickEvent to process
     */
    private void handlePulsateInboxClickEvent(PulsateFeedClickEvent inboxClickEvent) {
        // Only card items are handled; talk items and other types return at once. Event type 2
        // logs the reply constant and type 3 logs the first-button click constant, and any other
        // type does nothing.
        PulsateInboxItem repliedInboxItem = inboxClickEvent.mInboxItem;

        if (!(repliedInboxItem instanceof PulsateInboxItemCard)) {
            return;
        }

        PulsateInboxItemCard pulsateInboxItem = (PulsateInboxItemCard) repliedInboxItem;

        switch (inboxClickEvent.mEventType) {
            case 2: {
                android.support.v4.media.a_2.c(1000L, h_2.d(""), mPulsateDataManager, pulsateInboxItem.campaignGuid, PulsateCardEventConstants.CARD_FRONT_BUTTON_REPLY, PulsateEventTypeConstants.CAMPAIGN);
                // After the reply event is logged, navigation moves from the card front to the
                // card thread screen.
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardFrontFragment_to_pulsateCardThreadFragment);
            }
            break;
            case 3: {
                PulsateInboxFrontResponse callToActionPart = null;

                if (pulsateInboxItem.front == null) {
                    return;
                }

                // Scans every front part, and when several are call_to_action parts the last one
                // wins. Example: parts [text, call_to_action A, call_to_action B] select B.
                for (int i = 0; i < pulsateInboxItem.front.size(); i++) {
                    PulsateInboxFrontResponse part = pulsateInboxItem.front.get(i);
                    if (part.type.equals("call_to_action")) {
                        callToActionPart = part;
                    }
                }

                if (callToActionPart == null) {
                    return;
                }

                List<PulsateInboxAttrFrontResponse> partAttrs = callToActionPart.attrs;

                // Only the first attribute set of the part is used. With none, the tap is ignored
                // before anything is logged.
                if (partAttrs.isEmpty()) {
                    return;
                }

                PulsateInboxAttrFrontResponse attrs = partAttrs.get(0);
                List<PulsateInboxInAppEventResponse> inAppEvents = attrs.inAppEvents;
                ArrayList<String> inAppEventStrings = new ArrayList<>();
                // A null event list is treated as empty, so the call-to-action handler then
                // receives an empty list.
                if (inAppEvents != null) {
                    for (int i = 0; i < inAppEvents.size(); i++) {
                        PulsateInboxInAppEventResponse event = inAppEvents.get(i);
                        String stringEvent = event.value;
                        inAppEventStrings.add(stringEvent);
                    }
                }

                android.support.v4.media.a_2.c(1000L, h_2.d(""), mPulsateDataManager, pulsateInboxItem.campaignGuid, PulsateCardEventConstants.CARD_FRONT_BUTTON_CLICK_ONE, PulsateEventTypeConstants.CAMPAIGN);
                // The call-to-action is handled with origin FRONT_OF_CARD and a fixed "0"
                // argument, using the destination and destination type from the first attribute
                // set.
                Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateConstants.CTAOrigin.FRONT_OF_CARD, pulsateInboxItem.campaignGuid, "0", attrs.destination, attrs.destinationType, inAppEventStrings);

                // Navigate internally if the destination is the card back
                if ("card_back".equals(attrs.destinationType)) {
                    mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardFrontFragment_to_pulsateCardBackFragment);
                }
            }
            break;
        }
    }

    /**
     * Null deliveries are ignored, so an unset LiveData leaves the current screen as it is.
     */
    private void setInboxItem(PulsateInboxItem pulsateInboxItem) {
        if (pulsateInboxItem == null) {
            return;
        }

        mInboxItem = pulsateInboxItem;
        showCardData();
    }

    private void setColors() {
        if(this.getActivity() != null) {
            // Tints the back arrow with the back-button colour. SRC_ATOP keeps the drawable's
            // alpha shape and replaces its colour.
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
            int buttonIntColor = ContextCompat.getColor(this.getActivity(), R.color.pulsate_back_button_color);
            Drawable mUpArrow = mBinding.menuBackArrow.getDrawable();
            mUpArrow.setColorFilter(buttonIntColor, mMode);
            mBinding.menuBackArrow.setImageDrawable(mUpArrow);
        }
    }

    private void setupRecyclerView() {
        // The adapter gets the application, an inflater from the activity and the data manager.
        // Without an activity, mAdapter stays null.
        if (getActivity() != null) {
            Application application = Pulsate.mPulsateDaggerComponent.application();
            LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

            mAdapter = new PulsateFeedRecyclerAdapter(application, inflater, dataManager);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            mBinding.activityCardFrontContent.recyclerView.setLayoutManager(layoutManager);
            mBinding.activityCardFrontContent.recyclerView.setAdapter(mAdapter);
        }
    }

    private void setupViewListeners() {
        // Taps arrive through onSingleClick rather than onClick and are forwarded to the
        // activity's back handling.
        mBinding.menuBackArrow.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String event) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void setupViews() {

        // Passes categoryTextview to j on the back arrow's node info, then lets the default
        // delegate fill in the rest.
        ViewCompat.setAccessibilityDelegate(mBinding.menuBackArrow, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {

                if (info != null) {
                    info.j(mBinding.categoryTextview);
                }

                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });
    }

    private void showCardData() {
        if (getActivity() == null) {
            return;
        }

        // lastInteractionAt is set to -1 on both item kinds before display; other item types are
        // shown unchanged.
        if (mInboxItem instanceof PulsateInboxItemCard) {
            ((PulsateInboxItemCard) mInboxItem).lastInteractionAt = -1;
        } else if (mInboxItem instanceof PulsateInboxItemTalk) {
            ((PulsateInboxItemTalk) mInboxItem).lastInteractionAt = -1;
        }


        // The item is passed to the adapter's setSingleItem, and the list becomes visible only
        // after a non-null item has been delivered.
        mAdapter.setSingleItem(mInboxItem);
        mBinding.activityCardFrontContent.recyclerView.setVisibility(View.VISIBLE);
    }

    // endregion
}
