/*
 * Hosts the inbox feed screen: it loads feed cards through an activity-scoped view model, shows
 * them in a paged list, and passes card clicks and impressions back to the view model and the
 * inbox manager. Loading starts in onCreate, and the results arrive through LiveData observers
 * tied to the view lifecycle. The resume/pause pair registers and unregisters the EventBus
 * subscriber and resubscribes to the adapter's click and impression streams, and a shared
 * CompositeDisposable drops those subscriptions again. The list fades in and out through a
 * visibility flag, and its scroll position is saved in a static bundle so it can be restored
 * later. A top banner slides in when update reports a new card and slides out again on a timer.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.obvora.R;
import com.obvora.databinding.ActivityInboxFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.model.PulsateCardImpression;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.eventbus.PulsateConnectionErrorEvent;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedViewModel;
import com.obvora.internal.pulsate.PulsateManager;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the swipe-to-refresh listener, so a pull gesture calls onRefresh and reloads through the
 * same getFeedItems call used in onCreate.
 */
public class PulsateFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ActivityInboxFragmentBinding mBinding;

    // RecyclerView
    private static Bundle mBundleRecyclerViewState;
    /**
     * Key for the layout manager state inside the static bundle, which outlives this instance, so
     * a new fragment can restore the scroll position an earlier one saved.
     */
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Last layout manager state saved or restored; if the layout manager is missing when hiding,
     * the previous value is written again.
     */
    private Parcelable mListState = null;

    // Snackbars
    private Snackbar mInternetSnackbar;

    /**
     * Created in setupRecyclerView during onCreateView and set to null in onDestroyView; onResume
     * and the LiveData handlers use it, so they depend on the view existing.
     */
    private PulsateFeedRecyclerAdapter mAdapter;
    private PulsateManager mPulsateManager;
    private PulsateInboxManager mPulsateInboxManager;

    private PulsateInboxViewModel mInboxViewModel;
    private PulsateFeedViewModel mFeedViewModel;

    // dismiss observer event
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Guards showRecyclerView and hideRecyclerView so each runs only on a real change; it starts
     * false, so the first show always runs.
     */
    private boolean mIsRecyclerViewVisible = false;
    /**
     * When false, scrolling no longer hides or shows the create-thread button; the settings
     * LiveData observed in setupViews updates it.
     */
    private boolean mIsThreadButtonEnabled = true;

    @SuppressLint("AccessibilityFocusStateTransition")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers come from the static component on Pulsate and are needed again in
        // onDestroy and setupViews.
        mPulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

        if (getActivity() != null) {
            // View models are scoped to the activity.
            mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
            mFeedViewModel = new ViewModelProvider(getActivity()).get(PulsateFeedViewModel.class);

            // Loading starts before any view exists. Results reach the screen through the LiveData
            // observed in onViewCreated.
            mFeedViewModel.getFeedItems();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each observer is bound to the view lifecycle, so it stops at onDestroyView;
        // onViewCreated runs after onCreateView, so the binding and adapter already exist when a
        // stored value is delivered at once.
        mFeedViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), isRefreshing -> {
            handleIsRefreshingState(isRefreshing);
        });

        mFeedViewModel.getInboxStateLiveData().observe(getViewLifecycleOwner(), inboxState -> {
            // The connection banner is updated before the list, so an error and the data from the
            // same state appear together.
            handleConnectionErrorState(inboxState.mPulsateConnectionErrorEvent);
            handleInboxState(inboxState.mCurrentPage, inboxState.mInboxItems);
        });

        mFeedViewModel.getNavigationDestinationLiveData().observe(getViewLifecycleOwner(), pair -> {
            // Ignores an incomplete pair; otherwise it hands the chosen item and destination to
            // the inbox view model instead of navigating from here.
            if (pair == null || pair.first == null || pair.second == null) {
                return;
            }
            mInboxViewModel.setSelectedInboxItem(pair.first);
            mInboxViewModel.setNavigationDestination(pair.second);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        mBinding = ActivityInboxFragmentBinding.inflate(inflater, container, false);

        // Order matters: setupViews and setColors read binding views, and setupRecyclerView
        // creates the adapter that onResume subscribes to.
        setupViews();
        setupViewListeners();
        setColors();
        setupRecyclerView();

        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Impressions collected while resumed are cleared together with the manager, and
        // destroying the fragment also finishes the host activity.
        mPulsateInboxManager.clearCardImpressionList();
        mPulsateInboxManager.cleanup();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels click, impression and banner-timer subscriptions before the adapter is dropped,
        // so no callback reaches a null adapter or binding.
        mCompositeDisposable.clear();

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        // Posted runnables check this field, which is how they detect that the view is gone.
        mBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear keeps the CompositeDisposable reusable, unlike dispose, so onResume can add fresh
        // subscriptions and only one set is active while resumed.
        mCompositeDisposable.clear();

        mBinding.activityInboxContent.aicProgressBar.setVisibility(View.GONE);
        mBinding.activityInboxContent.aicSwipeRefreshLayout.setRefreshing(false);

        // Pairs with register in onResume; EventBus refuses a second registration of the same
        // subscriber, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);

        // Saves the scroll position, so the list can return to the same place when it is shown
        // again.
        hideRecyclerView();
    }

    /**
     * EventBus delivers on the main thread; handleConnectionErrorState also calls this directly
     * with the error carried in the inbox state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateConnectionErrorStateEvent(PulsateConnectionErrorEvent pulsateConnectionErrorEvent) {
        // A null event or one saying the device is connected only removes any banner that is
        // showing.
        if (pulsateConnectionErrorEvent == null || pulsateConnectionErrorEvent.isConnectedToTheInternet) {
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
            return;
        }

        // The banner stays up until it is tapped or a connected event arrives, because it is
        // indefinite.
        mInternetSnackbar = Snackbar.make(
                mBinding.coordinatorLayout,
                pulsateConnectionErrorEvent.messageResource,
                Snackbar.LENGTH_INDEFINITE);

        View snackView = mInternetSnackbar.getView();
        snackView.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String tag) {
                mInternetSnackbar.dismiss();
            }
        });

        if (getContext() != null) {
            snackView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color));

            // R.id.snackbar_text is the Material Snackbar's own message view, restyled here to
            // match the no-internet colours.
            TextView textView = snackView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color));
            textView.setGravity(Gravity.CENTER);
        }

        mInternetSnackbar.show();
    }

    @Override
    public void onRefresh() {
        // Also triggered by tapping the new-card banner, not only by the pull gesture.
        mFeedViewModel.getFeedItems();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens here and unregistration in onPause, so connection events reach this
        // fragment only while it is resumed.
        EventBus.getDefault().register(this);

        //Get on user Clicks
        mAdapter.getOnClickEvents().subscribe(new Observer<PulsateFeedClickEvent>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Each subscription is collected so onPause and onDestroyView can cancel it;
                // onResume then subscribes again.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(@NonNull PulsateFeedClickEvent event) {
                // Clicks go to the feed view model; any navigation that follows comes back through
                // the navigation LiveData observed in onViewCreated.
                mFeedViewModel.handlePulsateInboxClickEvent(event);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // After an error the stream delivers no more events until onResume subscribes
                // again.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
        mAdapter.getCardImpressionEvents().subscribe(new Observer<PulsateCardImpression>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(@NonNull PulsateCardImpression impression) {
                // Impressions build up in the inbox manager until onDestroy clears them.
                mPulsateInboxManager.addCardImpression(impression);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        // Fades the list back in and restores the scroll state that onPause saved.
        showRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("SetTextI18n")
    public void setNewThreadButtonEnabled(boolean isNewThreadButtonBtnEnabled) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mBinding == null) {
                    return;
                }
                mBinding.createThreadButton.setButtonEnabled(isNewThreadButtonBtnEnabled);
                if (!isNewThreadButtonBtnEnabled) {
                    mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed2.setText("");
                    mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed3.setText("");
                    mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed4.setText("");
                    mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed5.setText("");
                    mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setBackgroundResource(0);
                    mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setImageResource(0);
                    mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setImageDrawable(null);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    public void update(String talkId, boolean isNewTalk) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() == null) {
                    return;
                }
                if (isNewTalk) {
                    mFeedViewModel.updateFeedItem(talkId, talkId, "talk", false);
                } else {
                    mFeedViewModel.updateFeedItem(talkId, talkId, "campaign", false);
                }
                if (mBinding == null) {
                    return;
                }
                mBinding.activityInboxContent.aicNewCardView.setVisibility(View.VISIBLE);
                mBinding.activityInboxContent.aicNewCardView.animate().translationY(0).setDuration(350);
                hideNewCardsMessage(6);
            });
        }
    }

    /**
     * Sends a spoken announcement only when an accessibility service is enabled; otherwise it does
     * nothing.
     */
    private static void sendAccessibilityMessage(Activity activity, String message) {
        if (activity != null) {
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                event.getText().add(message);
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }
    }

    /**
     * False stops both spinners and brings back the button and list; true only fades the list out
     * and saves its scroll state.
     */
    private void handleIsRefreshingState(boolean shouldShowProgressBar) {
        if (!shouldShowProgressBar) {
            mBinding.activityInboxContent.aicSwipeRefreshLayout.setRefreshing(false);
            mBinding.activityInboxContent.aicProgressBar.setVisibility(View.GONE);
            mBinding.createThreadButton.setVisibility(View.VISIBLE);
            // The button returns from any offset left by hide over 666 ms.
            mBinding.createThreadButton.animate().setDuration(666).translationY(0);
            mBinding.activityInboxContent.aicRecyclerView.setVisibility(View.VISIBLE);
            showRecyclerView();
        } else {
            hideRecyclerView();
        }
    }

    /**
     * A null error removes the banner; a non-null one goes through the EventBus handler, which
     * also removes it when the event says the device is connected.
     */
    private void handleConnectionErrorState(PulsateConnectionErrorEvent pulsateConnectionErrorEvent) {
        if (pulsateConnectionErrorEvent == null) {
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        } else {
            onPulsateConnectionErrorStateEvent(pulsateConnectionErrorEvent);
        }
    }

    /**
     * An empty result shows the empty-state layout only on page 1, so an empty page 3 leaves the
     * cards already loaded on screen. Data hides the layout with INVISIBLE, which keeps its space
     * in the layout.
     */
    private void handleInboxState(int currentPage, List<PulsateInboxItem> inboxObjectList) {
        if (inboxObjectList == null || inboxObjectList.isEmpty()) {
            if (currentPage == 1) {
                //Empty with message
                mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mAdapter.setFeedData(inboxObjectList);

            mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The timer emits once on the main thread after delayToHide seconds and then completes, and
     * onComplete slides the banner up by its height plus top offset. For example, height 48 and
     * top 16 gives a translation of -64, which places it just above the screen. Adding the
     * disposable lets onPause and onDestroyView cancel it before onComplete touches a null
     * binding.
     */
    private void hideNewCardsMessage(int delayToHide) {
        Observable
                .timer(delayToHide, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        mBinding.activityInboxContent.aicNewCardView.animate()
                                .translationY(-(mBinding.activityInboxContent.aicNewCardView.getHeight() +
                                        mBinding.activityInboxContent.aicNewCardView.getTop()))
                                .setDuration(350);
                    }
                });
    }

    /**
     * Shows the recycler view with a fade-in animation, restoring the previously saved scroll state if there is one.
     */
    private void showRecyclerView() {
        // A repeated show is ignored, so the animation and state restore run once per
        // hidden-to-shown change.
        if (mIsRecyclerViewVisible) {
            return;
        }
        mIsRecyclerViewVisible = true;

        // The animation runs after a short delay
        if (mBinding != null) {
            // After the 50 ms delay the binding is checked again, because the view may have been
            // destroyed in between.
            mBinding.activityInboxContent.aicRecyclerView.postDelayed(() -> {
                if (mBinding == null) {
                    return;
                }
                // The bundle is static, so a new fragment instance also restores the position an
                // earlier one saved.
                if (mBundleRecyclerViewState != null) {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                    if (mBinding.activityInboxContent.aicRecyclerView.getLayoutManager() != null) {
                        mBinding.activityInboxContent.aicRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
                    }
                }
                Animation alpha = new AlphaAnimation(0.0f, 1.0f);
                alpha.setDuration(300);
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                mBinding.activityInboxContent.aicRecyclerView.startAnimation(alpha);
            }, 50);
        }
    }

    /**
     * Will hide the recyclerview and save the state of the recyclerview of how it was scrolled so when coming back to
     * the fragment, it can restore the scroll position to what it had before.
     */
    private void hideRecyclerView() {
        // A repeated hide is ignored, so the saved state is not overwritten while the list is
        // already hidden.
        if (!mIsRecyclerViewVisible) {
            return;
        }
        mIsRecyclerViewVisible = false;

        // The animation runs after a short delay
        if (mBinding != null) {
            mBinding.activityInboxContent.aicRecyclerView.postDelayed(() -> {
                if (mBinding == null) {
                    return;
                }

                // Save recyclerview state so it can be reused if needed
                mBundleRecyclerViewState = new Bundle();
                if (mBinding.activityInboxContent.aicRecyclerView.getLayoutManager() != null) {
                    mListState = mBinding.activityInboxContent.aicRecyclerView.getLayoutManager().onSaveInstanceState();
                }
                // If there was no layout manager, the previous mListState, which may be null, is
                // stored instead.
                mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);

                // fillAfter keeps the list at alpha 0, so it stays unseen without any change to
                // its visibility.
                Animation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(300);
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                mBinding.activityInboxContent.aicRecyclerView.startAnimation(alpha);
            }, 50);
        }
    }

    private void setupRecyclerView() {
        if (getActivity() != null) {
            mBinding.activityInboxContent.aicRecyclerView.setHasFixedSize(false);
            // The list stays invisible until handleIsRefreshingState(false) makes it visible once
            // loading ends.
            mBinding.activityInboxContent.aicRecyclerView.setVisibility(View.INVISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            layoutManager.setInitialPrefetchItemCount(4);
            mBinding.activityInboxContent.aicRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new PulsateFeedRecyclerAdapter(
                    Pulsate.mPulsateDaggerComponent.application(),
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    Pulsate.mPulsateDaggerComponent.dataManager());
            mBinding.activityInboxContent.aicRecyclerView.setAdapter(mAdapter);
            PulsateFeedTouchHelperCallback pulsateFeedTouchHelperCallback = new PulsateFeedTouchHelperCallback();
            // The touch helper adds the gesture behaviour that PulsateFeedTouchHelperCallback
            // defines to the list.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(pulsateFeedTouchHelperCallback);
            itemTouchHelper.attachToRecyclerView(mBinding.activityInboxContent.aicRecyclerView);
            // Existing scroll listeners are removed first, so only the one added below is active
            // on this list.
            mBinding.activityInboxContent.aicRecyclerView.clearOnScrollListeners();

            mBinding.activityInboxContent.aicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // With no items, finding the last position would be meaningless, so paging is
                    // skipped.
                    if (mAdapter.getItemCount() == 0) {
                        return;
                    }

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // Asks for the next page when the last item is visible, for example index
                        // 11 of 12 items, but only once at least 5 objects are loaded. The check
                        // runs on every scroll-state change, so it can fire more than once while
                        // the list stays at the end.
                        if (lastPosition == mAdapter.getItemCount() - 1) {

                            if (mAdapter.getInboxObjects() == null) {
                                return;
                            }

                            if (mAdapter.getInboxObjects().size() >= 5) {
                                mFeedViewModel.getMoreFeedItems();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // dy above 0 means the content moves toward the end, which hides the button;
                    // moving back toward the top shows it.
                    if (mIsThreadButtonEnabled) {
                        if (dy > 0) {
                            mBinding.createThreadButton.hide();
                        } else if (dy < 0) {
                            mBinding.createThreadButton.show();
                        }
                    }
                }
            });
        }
    }

    private void setColors() {
        if (getActivity() != null) {
            // SRC_ATOP paints the colour only over the drawable's opaque pixels, so the icon keeps
            // its shape.
            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

            int color_id = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
            Drawable mUpArrow = mBinding.toolbarBackButton.getDrawable();
            mUpArrow.setColorFilter(color_id, mMode);
            mBinding.toolbarBackButton.setImageDrawable(mUpArrow);

            color_id = ContextCompat.getColor(getActivity(), R.color.pulsate_feed_pencil_color);
            mUpArrow = mBinding.createThreadButton.getDrawable();
            mUpArrow.setColorFilter(color_id, mMode);
            mBinding.createThreadButton.setImageDrawable(mUpArrow);
        }
    }

    private void setupViewListeners() {
        // Starts a new thread by selecting an empty talk item and handing the thread destination
        // to the inbox view model.
        mBinding.createThreadButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String tag) {
                mInboxViewModel.setSelectedInboxItem(new PulsateInboxItemTalk());
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment);
            }
        });

        mBinding.toolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String tag) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // The listener may be null; in that case setupViews has already hidden this button.
        mBinding.toolbarRightButton.setOnClickListener(mPulsateManager.mOnRightButtonClickListener);

        // Posting waits for layout, so height and top are measured; the banner is then made
        // visible but moved just above the screen, ready for update to slide it in.
        mBinding.activityInboxContent.aicNewCardView.post(() -> {
            mBinding.activityInboxContent.aicNewCardView.setVisibility(View.VISIBLE);
            mBinding.activityInboxContent.aicNewCardView.setTranslationY(-(mBinding.activityInboxContent.aicNewCardView.getHeight() +
                    mBinding.activityInboxContent.aicNewCardView.getTop()));
        });

        mBinding.activityInboxContent.aicNewCardView.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String tag) {
                // Reloads the feed, hides the banner after 1 s, and scrolls to the top after the
                // next layout pass.
                onRefresh();
                hideNewCardsMessage(1);
                mBinding.activityInboxContent.aicRecyclerView.post(() -> {
                    mBinding.activityInboxContent.aicRecyclerView.smoothScrollToPosition(0);
                });
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupViews() {
        // TalkBack reads the back button after the toolbar title, not before it.
        ViewCompat.setAccessibilityDelegate(mBinding.toolbarBackButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @Nullable AccessibilityNodeInfoCompat info) {
                if (info != null) {
                    info.setTraversalAfter(mBinding.toolbarTitle);
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });

        mBinding.activityInboxContent.aicSwipeRefreshLayout.setOnRefreshListener(this);
        mBinding.activityInboxContent.aicSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.black,
                android.R.color.darker_gray,
                android.R.color.white,
                android.R.color.black);

        mBinding.createThreadButton.setVisibility(View.VISIBLE);
        // Stays invisible until the runnable posted in setupViewListeners moves it offscreen and
        // makes it visible.
        mBinding.activityInboxContent.aicNewCardView.setVisibility(View.INVISIBLE);

        mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.GONE);

        if (mPulsateManager.mOnRightButtonClickListener == null) {
            //Hide the right button, we are not using it.
            mBinding.toolbarRightButton.setVisibility(View.GONE);
        }

        // The static manager flag sets the first state; after that the settings LiveData takes
        // over, and null settings are ignored.
        setNewThreadButtonEnabled(PulsateInboxManager.mIsNewThreadButtonEnabled);
        mInboxViewModel.getPulsateSettingsLiveData().observe(getViewLifecycleOwner(), pulsateSettingsDBO -> {
            if (pulsateSettingsDBO == null) {
                return;
            }
            mIsThreadButtonEnabled = pulsateSettingsDBO.isNewThreadBtnEnabled;
            setNewThreadButtonEnabled(mIsThreadButtonEnabled);
        });

        //Initially progress will be shown and recyclerview will be hidden.
        mBinding.activityInboxContent.aicProgressBar.setVisibility(View.VISIBLE);
    }
}
