/*
 * Shows one card conversation thread: it loads the messages for the selected inbox card into a
 * RecyclerView, lets the user type and send replies, and reports each send result in the bottom
 * bar. The selected card arrives through the activity-scoped inbox view model, and
 * handleSelectedInboxItem copies it into the fragment-scoped thread view model. LiveData from the
 * thread view model then drives the handlers for refreshing, sending, send result and thread
 * state. Rx subscriptions made here are passed to the shared mCompositeDisposable, which onPause
 * and onDestroyView act on. Connection events toggle a no-internet snackbar, and onDestroy may ask
 * the feed view model to update the card's feed entry.
 */
package com.obvora.internal.messaging.inbox.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.obvora.R;
import com.obvora.databinding.ActivityCampaignResponseFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.eventbus.PulsateConnectionErrorEvent;
import com.obvora.internal.eventbus.PulsateNewMessageEvent;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedRecyclerAdapter;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedViewModel;
import com.obvora.internal.messaging.inbox.thread.model.PulsateThreadState;
import com.obvora.internal.messaging.inbox.thread.model.PulsateThreadViewModel;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the swipe-to-refresh listener itself, so a pull-down on the thread lands in onRefresh
 * and re-requests the messages.
 */
public final class PulsateCardThreadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives the subscriptions from update, setupUserAvatar and the one-second observables. It
     * is final and lives as long as the fragment, across view recreations, while onPause and
     * onDestroyView act on it.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private PulsateFeedViewModel mFeedViewModel;
    private PulsateInboxViewModel mInboxViewModel;
    /**
     * Fragment-scoped. It holds mInboxItem, which every guid lookup reads, plus the
     * mShouldUpdateFeedItem flag checked in onDestroy.
     */
    private PulsateThreadViewModel mThreadViewModel;
    /**
     * Assigned in onCreateView and set to null in onDestroyView. Code that touches views relies on
     * running between those two calls.
     */
    private ActivityCampaignResponseFragmentBinding mBinding;
    private PulsateDataManager mPulsateDataManager;
    private PulsateInboxManager mPulsateInboxManager;
    private PulsateFeedRecyclerAdapter mAdapter;
    /**
     * Kept in a field so a later connected event can dismiss the snackbar that an earlier
     * disconnected event showed.
     */
    private Snackbar mInternetSnackbar;

    public PulsateCardThreadFragment() {
    }

    /**
     * Reads guid from the current item. mInboxItem must be a PulsateInboxItemCard or the cast
     * throws. Before any item is selected, or with no thread view model, it returns an empty
     * string.
     */
    public String getGuid() {
        if (mThreadViewModel != null && mThreadViewModel.mInboxItem != null) {
            return ((PulsateInboxItemCard) mThreadViewModel.mInboxItem).guid;
        }
        return "";
    }

    /**
     * campaignGuid serves as the thread id for fetching messages, sending replies, hiding the
     * notification and updating the feed item. It falls back to an empty string the same way
     * getGuid does.
     */
    public String getThreadGuid() {
        if (mThreadViewModel != null && mThreadViewModel.mInboxItem != null) {
            return ((PulsateInboxItemCard) mThreadViewModel.mInboxItem).campaignGuid;
        }
        return "";
    }

    /**
     * The inbox and feed view models are scoped to the activity, so they are shared with other
     * screens of it. The thread view model is scoped to this fragment. On recreation, the card
     * JSON saved in onSaveInstanceState is pushed back into the shared inbox view model. The
     * observer registered in onViewCreated then reloads the thread from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both managers come from the static Pulsate Dagger component, so that component must
        // exist before the fragment is created.
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        FragmentActivity activity = getActivity();

        // The view models are only looked up while an activity is attached.
        if (activity != null) {
            mInboxViewModel = new ViewModelProvider(activity).get(PulsateInboxViewModel.class);
            mFeedViewModel = new ViewModelProvider(activity).get(PulsateFeedViewModel.class);
            mThreadViewModel = new ViewModelProvider(this).get(PulsateThreadViewModel.class);

            if (savedInstanceState != null) {
                // The key must match the one written in onSaveInstanceState.
                final String inboxItemJSON = savedInstanceState.getString("mInboxItemCard");
                PulsateInboxItemCard inboxItemCard = PulsateUtils.getGson().c(PulsateInboxItemCard.class, inboxItemJSON);
                mInboxViewModel.setSelectedInboxItem(inboxItemCard);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // root.
        mBinding = ActivityCampaignResponseFragmentBinding.inflate(inflater, container, false);

        // Order matters: setupViews installs the layout manager before setupRecyclerView sets the
        // adapter, and setupUI walks the content tree only after inflation, so it sees every child
        // view.
        setupViews();
        setupViewListeners();
        setupUI(mBinding.activityCampaignResponseContent.parentLayout);
        setColors();
        setupUserAvatar();
        setupRecyclerView();

        return mBinding.getRoot();
    }

    /**
     * Tints the back and send icons with SRC_ATOP using color resources. Each drawable is tinted
     * in place and then set back on its button. Nothing happens when no activity is attached.
     */
    private void setColors() {

        if (getActivity() != null) {

            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

            int backButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
            Drawable backButtonDrawable = mBinding.toolbarBackButton.getDrawable();
            backButtonDrawable.setColorFilter(backButtonColor, mode);
            mBinding.toolbarBackButton.setImageDrawable(backButtonDrawable);

            int sendButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_thread_send_button_color);
            Drawable sendButtonDrawable = mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.getDrawable();
            sendButtonDrawable.setColorFilter(sendButtonColor, mode);
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setImageDrawable(sendButtonDrawable);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Announces the toolbar's current text, so screen reader users hear the screen name when
        // the thread opens.
        final String screenTitle = mBinding.toolbarTitle.getText().toString();
        sendAccessibilityMessage(getActivity(), screenTitle);

        // The selected-item observer starts the first message load. Using the view lifecycle owner
        // means observers are dropped with the view and added again when the view is recreated,
        // and LiveData then replays the latest value.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::handleSelectedInboxItem);

        mThreadViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), this::handleIsRefreshingState);
        mThreadViewModel.getIsSendingLiveData().observe(getViewLifecycleOwner(), this::handleIsSendingState);
        mThreadViewModel.getWasSendSuccessLiveData().observe(getViewLifecycleOwner(), this::handleWasSendSuccessState);

        // Thread state carries the message response; handleThreadState either fills the adapter or
        // falls back to an empty thread.
        mThreadViewModel.getThreadStateLiveData().observe(getViewLifecycleOwner(), this::handleThreadState);
    }

    /**
     * Builds a TYPE_ANNOUNCEMENT event carrying the message. It returns early when there is no
     * activity or accessibility is off, so nothing is sent in those cases.
     */
    private static void sendAccessibilityMessage(Activity activity, String message) {
        if (activity == null) {
            return;
        }

        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain();
        event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(message);
        accessibilityManager.sendAccessibilityEvent(event);
    }


    /**
     * Creates the adapter from the application, the activity's inflater service and the data
     * manager. It also watches inserts so the list can jump to the newest message.
     */
    private void setupRecyclerView() {
        if (getActivity() != null) {
            mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    Pulsate.mPulsateDaggerComponent.dataManager());
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    // Posting defers the move until the RecyclerView has processed the insert. The
                    // count check keeps the target index from becoming -1.
                    if (mAdapter.getItemCount() != 0) {
                        mBinding.activityCampaignResponseContent.recyclerView.post(() -> scrollToLatest());
                    }
                }

                private void scrollToLatest() {
                    // Targets the last index. For example, with 5 items that is position 4.
                    mBinding.activityCampaignResponseContent.recyclerView.d0(mAdapter.getItemCount() - 1);
                }
            });
            // Net effect of these three calls: the progress bar is gone and the list stays
            // INVISIBLE. The list becomes visible again only when a refreshing or sending false
            // value arrives in handleIsRefreshingState or handleIsSendingState.
            mBinding.activityCampaignResponseContent.recyclerView.setAdapter(mAdapter);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
            mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupViewListeners() {
        // The send click first tries to hide the keyboard, then sends the raw, untrimmed input for
        // the current thread guid.
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String name) {
                if (getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // This return leaves onSingleClick entirely. While an activity is attached but
                    // no view has focus, the message is not sent.
                    if (getActivity().getCurrentFocus() == null) {
                        return;
                    }

                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                final String editTextValue = mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.getText().toString();
                // The result arrives later through the sending and send-result LiveData, not as a
                // return value.
                mThreadViewModel.sendMessage(getThreadGuid(), editTextValue, false);
            }
        });

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows send only when the text holds a non-whitespace character. For example, "
                // " hides it and " hi" shows it.
                if (charSequence.length() > 0 && charSequence.toString().trim().length() > 0) {
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
                } else {
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mBinding.toolbarTitle.setVisibility(View.VISIBLE);


        // Back goes through the activity's own back handling, so whatever the activity does on
        // back also closes this thread.
        mBinding.toolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v, String name) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void setupViews() {
        // Customises the accessibility node of the back button, passing the toolbar title view to
        // the node info before the default initialisation runs.
        ViewCompat.setAccessibilityDelegate(mBinding.toolbarBackButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (info != null) {
                    info.j(mBinding.toolbarTitle);
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });

        // This fragment receives the refresh callback.
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setOnRefreshListener(this);

        // These four colors are what the pull-to-refresh spinner cycles through.
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                android.R.color.darker_gray,
                android.R.color.white,
                android.R.color.black);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.C = 10;
        mBinding.activityCampaignResponseContent.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Public entry point that re-fetches the thread. It first requests the inbox item for the
     * thread guid with type "campaign". Only when that item arrives does it download all message
     * cards for the same guid. Each response refreshes the list and hands a PulsateNewMessageEvent
     * carrying the fetched item to the default EventBus.
     */
    public void update() {

        Pulsate.mPulsateDaggerComponent.dataManager().getInboxItem(getThreadGuid(), "campaign").a(new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onNext(PulsateInboxItem pulsateInboxItem) {
                super.onNext(pulsateInboxItem);
                PulsateThreadUtils.downloadAllMessageCard(getThreadGuid(), new PulsateRequestObserver<PulsateGetMessageResponse>() {
                    @Override
                    public void onNext(PulsateGetMessageResponse pulsateGetMessageResponse) {
                        super.onNext(pulsateGetMessageResponse);
                        refreshThread(pulsateGetMessageResponse);
                        EventBus.getDefault().e(new PulsateNewMessageEvent(pulsateInboxItem));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The inner request's subscription joins the same container as the outer
                        // one, so onPause and onDestroyView reach both.
                        mCompositeDisposable.d(d);
                    }
                });
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.d(d);
            }
        });

    }


    /**
     * Walks the view tree recursively and gives every non-EditText view, ViewGroups included, a
     * touch listener that hides the keyboard. EditTexts are skipped, so touching the input field
     * itself keeps the keyboard open. Starting from parentLayout, this covers the list and the
     * bottom bar together with all their children.
     */
    private void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> handleTouch(v, event));
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View innerView = viewGroup.getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so scrolling, clicks and other normal handling
     * still happen after the keyboard is hidden.
     */
    private boolean handleTouch(View v, MotionEvent event) {

        if (getActivity() != null) {
            hideSoftKeyboard(getActivity());
        }

        v.performClick();
        return false;
    }

    /**
     * Bails out when no view has focus or the focused view has no window token, since both are
     * needed to hide the keyboard. Flag 0 requests hiding without conditions.
     */
    private static void hideSoftKeyboard(Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() == null) {
            return;
        }

        if (activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void setupUserAvatar() {
        // Combines the current user data and the settings through pairUserAndSettings, so
        // onSuccess receives a two-element list.
        Single.j(mPulsateDataManager.getPulsateCurrentUserData(), mPulsateDataManager.getPulsateSettings(), (userData, settings) -> PulsateCardThreadFragment.pairUserAndSettings(settings, userData))
                .h(bf.b_2.a())
                .f(bf.b_2.a())
                .a(new SingleObserver<List<Object>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.d(d);
                    }

                    @Override
                    public void onSuccess(List<Object> listHashing) {

                        // Index 0 is the user and index 1 the settings, matching the order in
                        // which pairUserAndSettings fills the list, not the order of its
                        // parameters.
                        PulsateUserDataDBO userDataDBO = (PulsateUserDataDBO) listHashing.get(0);
                        PulsateSettingsDBO settingsDBO = (PulsateSettingsDBO) listHashing.get(1);

                        String firstName = userDataDBO.firstName;
                        String lastName = userDataDBO.lastName;
                        String avatarUrl = userDataDBO.avatar;
                        boolean useInitials = settingsDBO.useInitialsForUserAvatar;

                        // A URL containing "anony" is treated as having no photo. In that case
                        // initials are shown when the setting allows them and the first name is
                        // neither "", " " nor "Unknown User". Otherwise a generic person icon is
                        // used instead.
                        if (avatarUrl.contains("anony")) {
                            if (useInitials && !firstName.equals("") && !firstName.equals(" ")) {
                                if (!firstName.equals("Unknown User")) {
                                    // The image view is hidden so the text avatar shows initials
                                    // built from "first last", for example getInitials("Ann Lee").
                                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);
                                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.textAvatar.setText(PulsateUtils.getInitials(firstName + " " + lastName));
                                } else {
                                    // For "Unknown User" the tinted person icon is used even when
                                    // initials are enabled.
                                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);
                                    if (getActivity() != null) {
                                        int iconColor = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                                        final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(iconColor, mode);

                                    }
                                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);
                                if (getActivity() != null) {
                                    int iconColor = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                                    final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(iconColor, mode);

                                }
                                mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A real avatar URL is loaded with Glide. The view is made visible
                            // only once a drawable is ready; on failure its visibility stays as it
                            // was. Both listener methods return false, so Glide still puts the
                            // result into the target itself.
                            Glide.with(PulsateCardThreadFragment.this)
                                    .load(avatarUrl)
                                    .apply(RequestOptions.w())
                                    .D(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    })
                                    .into(mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only prints the stack trace, and the avatar keeps its layout
                        // state.
                        e.printStackTrace();
                    }
                });

    }

    /**
     * The parameter order is settings then user, but the list is filled user then settings. The
     * lambda in setupUserAvatar swaps its arguments to match.
     */
    private static List pairUserAndSettings(PulsateSettingsDBO settingsDBO, PulsateUserDataDBO userDataDBO) {
        final List<Object> list = new ArrayList<>();
        list.add(userDataDBO);
        list.add(settingsDBO);
        return list;
    }

    /**
     * Runs after onDestroyView, so it uses only view model data, never the binding. When the
     * thread view model asks for it, the shared feed view model updates this card's feed entry
     * with type "campaign".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThreadViewModel.mShouldUpdateFeedItem) {
            mFeedViewModel.updateFeedItem(getGuid(), getThreadGuid(), "campaign", true);
        }
    }

    /**
     * Order matters: the adapter and the Glide request on the avatar are released while mBinding
     * still points to the views, and only then is mBinding set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.g();

        // The adapter is cleared and dropped. The next onCreateView builds a fresh one in
        // setupRecyclerView.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        Glide.with(this).clear(mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar);
        mBinding = null;
    }

    /**
     * Resets the loading indicators and hides the keyboard so a resumed screen does not show a
     * stale spinner. onPause and onResume each pass the fragment to the default EventBus.
     */
    @Override
    public void onPause() {
        super.onPause();

        mCompositeDisposable.g();
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);

        if (getActivity() != null) {
            hideSoftKeyboard(getActivity());
        }

        EventBus.getDefault().m(this);
    }

    /**
     * MAIN thread mode makes EventBus deliver on the main thread, which the snackbar and view
     * changes require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateInternetStateEvent(PulsateConnectionErrorEvent event) {

        if (!event.isConnectedToTheInternet) {
            // Internet Error
            mInternetSnackbar = Snackbar.make(mBinding.coordinatorLayout, R.string.pulsate_no_internet_error,
                    Snackbar.LENGTH_INDEFINITE);
            View sbView = mInternetSnackbar.getView();
            sbView.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View view, String name) {
                    mInternetSnackbar.dismiss();
                }
            });

            // Colors and centring are applied only when a context is available. snackbar_text is
            // the Material library's id for the snackbar's message view.
            if (getContext() != null) {
                int internetErrorBackgroundColor = ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color);
                sbView.setBackgroundColor(internetErrorBackgroundColor);
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                int textColor = ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color);

                textView.setTextColor(textColor);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }

            mInternetSnackbar.show();
        } else {
            // A connected event dismisses the tracked snackbar and clears the field, so a repeated
            // connected event does nothing.
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        }
    }


    @Override
    public void onRefresh() {
        mThreadViewModel.getMessages(getThreadGuid(), false);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().j(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current item as JSON under "mInboxItemCard". onCreate reads it back and
        // pushes it into the inbox view model on recreation.
        super.onSaveInstanceState(outState);
        final PulsateInboxItem inboxItem = mThreadViewModel.mInboxItem;
        outState.putString("mInboxItemCard", PulsateUtils.getGson().i(inboxItem));
    }

    /**
     * Ignores a null state or a state without a response. A non-empty message list goes to the
     * adapter, while a null or empty list switches to an empty thread.
     */
    private void handleThreadState(PulsateThreadState state) {
        if (state == null) {
            return;
        }
        PulsateGetMessageResponse mGetMessageResponse = state.mGetMessageResponse;
        if (mGetMessageResponse == null) {
            return;
        }
        List<PulsateMessageResponse> messages = mGetMessageResponse.messages;
        if (messages != null && !messages.isEmpty()) {
            mAdapter.setMessageData(state.mGetMessageResponse.messages);
        } else {
            setupEmptyThread();
        }
    }

    /**
     * Replaces the adapter with a new, empty one. Unlike setupRecyclerView, no data observer is
     * registered on it, so inserts into this adapter do not jump to the last item. The list is
     * left INVISIBLE with the progress bar gone.
     */
    private void setupEmptyThread() {
        if (getActivity() != null) {
            mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    Pulsate.mPulsateDaggerComponent.dataManager());
            mBinding.activityCampaignResponseContent.recyclerView.setAdapter(mAdapter);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
            mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null items are ignored. The item is stored first because getThreadGuid reads it, so the
     * hide-notification and load calls both use the new thread's guid.
     */
    private void handleSelectedInboxItem(PulsateInboxItem inboxItem) {
        if (inboxItem == null) {
            return;
        }

        mThreadViewModel.mInboxItem = inboxItem;

        mPulsateInboxManager.hideNotification(getThreadGuid());

        mThreadViewModel.getMessages(getThreadGuid(), false);
    }

    /**
     * Only the end of a refresh is handled: it stops the spinner, hides the progress bar and
     * reveals the list. A true value changes nothing here.
     */
    private void handleIsRefreshingState(boolean isRefreshing) {
        if (isRefreshing) {
            return;
        }
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * A false value ends the sending state the same way a refresh ends. A true value clears the
     * input and shows the sending label.
     */
    private void handleIsSendingState(boolean isSending) {
        if (!isSending) {
            mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
            mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        // isSending == true


        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText("");
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setText(getString(R.string.pulsate_sending_message));
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.VISIBLE);
    }

    /**
     * The pair holds the success flag and the message text. A null pair or a null part is ignored.
     * A failure carries the text so it can be put back into the input.
     */
    private void handleWasSendSuccessState(Pair<Boolean, String> pair) {
        if (pair == null) {
            return;
        }

        Boolean success = pair.first;
        String message = pair.second;

        if (success == null || message == null) {
            return;
        }

        if (!success) {
            // Handle fail
            sendMessageFailure(message);
        } else {
            // Handle success
            sendMessageSuccess();
        }
    }

    /**
     * Clears the input, swaps the sending label for the sent status, and hides both once the
     * observable built from 1L and TimeUnit.SECONDS emits.
     */
    private void sendMessageSuccess() {

        if (getActivity() == null) {
            return;
        }

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText("");
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        Observable.m(1L, TimeUnit.SECONDS, bf.b_2.a())
                .a(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Passed to the shared container, so onPause or onDestroyView can reach
                        // the subscription before its onNext touches the views.
                        mCompositeDisposable.d(d);
                    }

                    @Override
                    public void onNext(Long timerValue) {
                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the failed status at once. When the one-second observable emits, it hides both labels
     * and restores the unsent text into the input.
     */
    private void sendMessageFailure(String message) {
        if (getActivity() == null) {
            return;
        }

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        Observable.m(1L, TimeUnit.SECONDS, bf.b_2.a())
                .a(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.d(d);
                    }

                    @Override
                    public void onNext(Long timerValue) {
                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText(message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Stops the refresh spinner and replaces the adapter data. Only in onComplete of the
     * one-second observable is the list moved to the last index; onNext and onError do nothing.
     */
    private void refreshThread(PulsateGetMessageResponse response) {
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
        mAdapter.setMessageData(response.messages);

        Observable.m(1L, TimeUnit.SECONDS, bf.b_2.a())
                .a(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.d(d);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mBinding.activityCampaignResponseContent.recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            // Chooses between two calls on the last index. For example, with 20
                            // items the last index is 19: if Q0() returns 17, then 17 + 3 = 20 >
                            // 19, so f0 is used; if it returns 15, then 18 is not greater than 19,
                            // so d0 is used.
                            if (layoutManager.Q0() + 3 > mAdapter.getItemCount() - 1) {
                                mBinding.activityCampaignResponseContent.recyclerView.f0(mAdapter.getItemCount() - 1);
                            } else {
                                mBinding.activityCampaignResponseContent.recyclerView.d0(mAdapter.getItemCount() - 1);
                            }
                        }
                    }
                });
    }
}
