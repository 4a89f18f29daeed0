/*
 * Shows one inbox conversation, or a form to start a new one, and sends messages typed into its
 * bottom bar. The selected item arrives through the activity-scoped PulsateInboxViewModel.
 * handleInboxItem copies it into the fragment-scoped PulsateThreadViewModel, asks for its messages
 * and lays out the screen, and that view model's LiveData streams then drive the list, the refresh
 * spinner and the sending status. A guid of "-1" switches the screen into new-thread mode, where a
 * category spinner and an optional custom subject lead to createThread instead of sendMessage.
 * mBinding is set in onCreateView and nulled in onDestroyView, so all view work must happen in
 * between.
 */
package com.obvora.internal.messaging.inbox.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.obvora.databinding.ActivityThreadFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateGetMessageResponse;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the category spinner's selection listener (wired in setupUI) and as the
 * swipe-to-refresh listener (wired in setupViews) for its own views.
 */
public final class PulsateThreadFragment extends Fragment implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
   /**
    * Holds the disposable of every Rx subscription this fragment starts: each observer passes its
    * disposable to d() in onSubscribe, and onPause and onDestroyView both call g() on it.
    */
   private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
   private PulsateFeedRecyclerAdapter mAdapter;
   private ActivityThreadFragmentBinding mBinding;
   private PulsateInboxManager mPulsateInboxManager;
   private PulsateDataManager mPulsateDataManager;
   private PulsateInboxViewModel mInboxViewModel;
   private Snackbar mInternetSnackbar;
   private PulsateFeedViewModel mFeedViewModel;
   /**
    * Parallel lists read from the categories_values and categories_strings arrays. The same index
    * gives the value sent to createThread and the label shown in the spinner, which is also used
    * as the subject.
    */
   private List<String> mCategoryValues = new ArrayList();
   private List<String> mCategoryStrings = new ArrayList();
   /**
    * Spinner position last picked in onItemSelected; starts at 0. The send button reads both
    * category lists at this index, so it has to stay below their size.
    */
   private int selectedCategory;
   /**
    * True while the screen composes a new thread. setupUI sets it false as soon as the guid is not
    * "-1", and both refreshMessagesFromServer and the send button branch on it.
    */
   private boolean newTread = true;
   /**
    * Scoped to this fragment alone. Its mInboxItem is the thread on screen, and update() sets its
    * mShouldUpdateFeedItem, which onDestroy reads.
    */
   private PulsateThreadViewModel mThreadViewModel;

   /**
    * Packs the two zip results into one list, with user data at index 0 and settings at index 1.
    * The zip lambda passes settings first, but onSuccess in setupUserAvatar reads by these
    * indexes, so only the order of the list counts.
    */
   private static List<Object> buildAvatarInputs(PulsateSettingsDBO settings, PulsateUserDataDBO userData) throws Throwable {
      ArrayList<Object> inputs = new ArrayList<>();
      inputs.add(userData);
      inputs.add(settings);
      return inputs;
   }

   /**
    * Returns "" when the view model or its item is missing, so callers test isEmpty instead of
    * null; onDestroy relies on this to skip threads that never loaded.
    */
   public String getThreadGuid() {
      return this.mThreadViewModel != null && this.mThreadViewModel.mInboxItem != null ? this.mThreadViewModel.mInboxItem.guid : "";
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Dependencies are read from the static Pulsate.mPulsateDaggerComponent, so that component
      // must already be set when this fragment is created.
      this.mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
      this.mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
      if (this.getActivity() != null) {
         // The inbox and feed view models are scoped to the activity, so every fragment of the
         // same activity gets the same instances. The thread view model is scoped to this
         // fragment.
         this.mInboxViewModel = new ViewModelProvider(this.getActivity()).get(PulsateInboxViewModel.class);
         this.mFeedViewModel = new ViewModelProvider(this.getActivity()).get(PulsateFeedViewModel.class);
         this.mThreadViewModel = new ViewModelProvider(this).get(PulsateThreadViewModel.class);
         if (savedInstanceState != null) {
            // Restores the item that onSaveInstanceState stored under the same "mInboxItemTalk"
            // key. It goes into the activity-scoped inbox view model, so handleInboxItem receives
            // it again once onViewCreated starts observing.
            PulsateInboxItemTalk inboxItemTalk = (PulsateInboxItemTalk)PulsateUtils.getGson().c(PulsateInboxItemTalk.class, savedInstanceState.getString("mInboxItemTalk"));
            this.mInboxViewModel.setSelectedInboxItem(inboxItemTalk);
         }
      }

   }

   /**
    * Order matters here. setupViews installs the layout manager and hides the avatar and title
    * before setupRecyclerView attaches the adapter. setupUIListeners walks the whole inflated
    * tree, so it can only run after inflation.
    */
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.mBinding = ActivityThreadFragmentBinding.inflate(inflater, container, false);
      this.setupViews();
      this.setupViewListeners();
      this.setupUIListeners(this.mBinding.activityThreadContent.parentLayout);
      this.setColors();
      this.setupUserAvatar();
      this.setupRecyclerView();
      return this.mBinding.getRoot();
   }

   public void onDestroy() {
      super.onDestroy();
      // The feed item is updated only for a thread that loaded and whose update() reached its
      // message download. onDestroy runs after onDestroyView, so this uses view models only and
      // never mBinding.
      if (!this.getThreadGuid().isEmpty() && this.mThreadViewModel.mShouldUpdateFeedItem) {
         this.mFeedViewModel.updateFeedItem(this.getThreadGuid(), this.getThreadGuid(), "talk", true);
      }

   }

   public void onDestroyView() {
      super.onDestroyView();
      // Called before mBinding is set to null below, because the pending observers in this
      // fragment all reach into mBinding.
      this.mCompositeDisposable.g();
      if (this.mAdapter != null) {
         this.mAdapter.clear();
         this.mAdapter = null;
      }

      // Glide's clear needs the avatar view itself, so it has to run before the binding is dropped
      // on the next line.
      Glide.with(this).clear(this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar);
      this.mBinding = null;
   }

   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      // -1 is AdapterView.INVALID_POSITION, meaning no selection, so only the custom-subject row
      // is hidden.
      if (position == -1) {
         this.mBinding.thirdToolbarConstraint.setVisibility(8);
      } else if (position == this.mCategoryValues.size() - 1) {
         // The last category lets the user type their own subject
         this.mBinding.thirdToolbarConstraint.setVisibility(0);
         this.mBinding.otherTxt.requestFocus();
         if (this.getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
            if (inputMethodManager != null) {
               inputMethodManager.showSoftInput(this.mBinding.otherTxt, 1);
            }
         }

         // The message bar stays hidden until otherTxt's watcher sees a subject that is not blank.
         this.setBottomGone();
      } else {
         // A regular category is a complete subject, so the hint in the middle is hidden and
         // typing moves straight to the message box.
         this.mBinding.activityThreadContent.textViewMidMessage.setVisibility(8);
         this.mBinding.thirdToolbarConstraint.setVisibility(8);
         this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.requestFocus();
         if (this.getActivity() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)this.getActivity().getSystemService("input_method");
            if (inputMethodManager != null) {
               inputMethodManager.showSoftInput(this.mBinding.activityThreadContent.activityThreadBottomBar.messageText, 1);
            }
         }

         this.setBottomVisible();
      }

      // Stored for the send button, which reads mCategoryValues and mCategoryStrings at this
      // index. For example, with four categories, position 3 takes the subject from otherTxt and
      // position 1 takes mCategoryStrings.get(1).
      this.selectedCategory = position;
      view.setBackgroundColor(Color.parseColor("#00000000"));
   }

   public void onNothingSelected(AdapterView parent) {
   }

   public void onPause() {
      super.onPause();
      this.mCompositeDisposable.g();
      // Resets the loading indicators and the keyboard each time the screen leaves the foreground.
      this.mBinding.activityThreadContent.progressBar.setVisibility(8);
      this.mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
      if (this.getActivity() != null) {
         hideSoftKeyboard(this.getActivity());
      }

      EventBus.b().m(this);
   }

   /**
    * ThreadMode.MAIN delivers this on the main thread, so it can touch views directly.
    */
   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onPulsateInternetStateEvent(PulsateConnectionErrorEvent event) {
      if (!event.isConnectedToTheInternet) {
         // -2 is Snackbar.LENGTH_INDEFINITE: the banner stays until it is tapped or until an
         // online event dismisses it.
         this.mInternetSnackbar = Snackbar.make(this.mBinding.coordinatorLayout, R.string.pulsate_no_internet_error, -2);
         View snackbarView = this.mInternetSnackbar.getView();
         snackbarView.setOnClickListener(new PulsateOnSingleClickListener() {
            public void onSingleClick(View view, String tag) {
               PulsateThreadFragment.this.mInternetSnackbar.dismiss();
            }
         });
         // Without a context the banner is built but neither styled nor shown.
         if (this.getContext() != null) {
            Context context = this.getContext();
            int backgroundColorRes = R.color.pulsate_no_internet_background_color;
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes));
            TextView snackbarText = (TextView)snackbarView.findViewById(R.id.snackbar_text);
            snackbarText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.pulsate_no_internet_text_color));
            // 17 is Gravity.CENTER.
            snackbarText.setGravity(17);
            this.mInternetSnackbar.show();
         }
      } else if (this.mInternetSnackbar != null) {
         // Only an existing banner is dismissed and forgotten; an online event with no banner
         // showing does nothing.
         this.mInternetSnackbar.dismiss();
         this.mInternetSnackbar = null;
      }

   }

   /**
    * Swipe-to-refresh entry point; refreshMessagesFromServer decides whether there is anything to
    * fetch.
    */
   public void onRefresh() {
      this.refreshMessagesFromServer();
   }

   public void onResume() {
      super.onResume();
      // Paired with the EventBus.b().m(this) call in onPause, so the two calls bracket the time
      // the fragment is resumed.
      EventBus.b().j(this);
   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Written under the key that onCreate reads back. mThreadViewModel.mInboxItem can still be
      // null here if no item has arrived yet.
      outState.putString("mInboxItemTalk", PulsateUtils.getGson().i(this.mThreadViewModel.mInboxItem));
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Every observer uses the view lifecycle owner, so these handlers run only while mBinding is
      // set.
      this.mInboxViewModel.getSelectedInboxItemLiveData().observe(this.getViewLifecycleOwner(), this::handleInboxItem);
      this.mThreadViewModel.getIsRefreshingLiveData().observe(this.getViewLifecycleOwner(), this::handleIsRefreshingState);
      this.mThreadViewModel.getIsSendingLiveData().observe(this.getViewLifecycleOwner(), this::handleIsSendingState);
      this.mThreadViewModel.getWasSendSuccessLiveData().observe(this.getViewLifecycleOwner(), this::handleWasSendSuccessState);
      this.mThreadViewModel.getWasCreateThreadSuccessLiveData().observe(this.getViewLifecycleOwner(), this::handleNewThreadResult);
      this.mThreadViewModel.getThreadStateLiveData().observe(this.getViewLifecycleOwner(), this::handleThreadState);
   }

   /**
    * Chains two requests. The inbox item for the current guid with type "talk" is fetched first,
    * and only its onNext starts downloadAllMessage for the same guid. When the messages arrive,
    * the list is refreshed, mShouldUpdateFeedItem is set so that onDestroy updates the feed item,
    * and a PulsateNewMessageEvent carrying the fetched item is passed to EventBus.
    */
   public void update() {
      final PulsateRequestObserver<PulsateInboxItem> inboxItemObserver = new PulsateRequestObserver<PulsateInboxItem>() {
         public void onNext(PulsateInboxItem inboxItem) {
            super.onNext(inboxItem);
            // Copied to a final local so the nested observer can put the fetched item into the
            // event.
            final PulsateInboxItem updatedItem = inboxItem;
            PulsateThreadUtils.downloadAllMessage(PulsateThreadFragment.this.getThreadGuid(), new PulsateRequestObserver<PulsateGetMessageResponse>() {
               public void onNext(PulsateGetMessageResponse response) {
                  super.onNext(response);
                  PulsateThreadFragment.this.mThreadViewModel.mShouldUpdateFeedItem = true;
                  PulsateThreadFragment.this.refreshThread(response);
                  EventBus.b().e(new PulsateNewMessageEvent(updatedItem));
               }

               public void onSubscribe(Disposable disposable) {
                  super.onSubscribe(disposable);
                  // The inner download's disposable goes to mCompositeDisposable as the outer one
                  // does, so the lifecycle hooks cover both.
                  PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
               }
            });
         }

         public void onSubscribe(Disposable disposable) {
            super.onSubscribe(disposable);
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }
      };
      Pulsate.mPulsateDaggerComponent.dataManager().getInboxItem(this.getThreadGuid(), "talk").a(inboxItemObserver);
   }

   /**
    * Only the end of a refresh is handled: the spinners stop and the list becomes visible. A true
    * value changes nothing here.
    */
   private void handleIsRefreshingState(boolean isRefreshing) {
      if (!isRefreshing) {
         this.mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
         this.mBinding.activityThreadContent.progressBar.setVisibility(8);
         this.mBinding.activityThreadContent.recyclerView.setVisibility(0);
      }

   }

   /**
    * Sending clears the input at once and shows the sending label. The text only comes back
    * through sendMessageFailure.
    */
   private void handleIsSendingState(boolean isSending) {
      if (!isSending) {
         this.mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
         this.mBinding.activityThreadContent.progressBar.setVisibility(8);
         this.mBinding.activityThreadContent.recyclerView.setVisibility(0);
      } else {
         this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
         this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setText(this.getString(R.string.pulsate_sending_message));
         this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(0);
      }

   }

   /**
    * Ignores a null pair or null parts. On failure, the String in second is what
    * sendMessageFailure writes back into the input.
    */
   private void handleWasSendSuccessState(Pair<Boolean, String> result) {
      if (result != null && result.first != null && result.second != null) {
         if (!(Boolean)result.first) {
            this.sendMessageFailure((String)result.second);
         } else {
            this.sendMessageSuccess();
         }
      }

   }

   /**
    * Needs a focused view with a window token. With nothing focused the keyboard is left as it is.
    */
   private static void hideSoftKeyboard(Activity activity) {
      InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
      if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
         if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
         }
      }

   }

   /**
    * Null items are skipped. mInboxItem must be set first, because getThreadGuid on the following
    * lines reads the guid from it. setupUI then picks the new-thread or existing-thread layout
    * from that guid.
    */
   private void handleInboxItem(PulsateInboxItem inboxItem) {
      if (inboxItem != null) {
         this.mThreadViewModel.mInboxItem = inboxItem;
         this.mPulsateInboxManager.hideNotification(this.getThreadGuid());
         this.mThreadViewModel.getMessages(this.getThreadGuid(), true);
         this.setupUI();
      }
   }

   /**
    * On success, the messages are requested again for getThreadGuid and the new-thread header rows
    * are hidden. On failure only the status line changes.
    */
   private void handleNewThreadResult(Boolean wasCreated) {
      if (wasCreated) {
         this.mThreadViewModel.getMessages(this.getThreadGuid(), true);
         this.sendNewThreadSuccess();
      } else {
         this.sendNewThreadFailure();
      }

   }

   /**
    * Ignores a missing state or response. With messages, the list, title and spoken announcement
    * are filled in and setupUI runs again. A null or empty message list goes to setupEmptyThread
    * instead.
    */
   private void handleThreadState(PulsateThreadState state) {
      if (state != null && state.mGetMessageResponse != null) {
         if (state.mGetMessageResponse.messages != null && !state.mGetMessageResponse.messages.isEmpty()) {
            this.mAdapter.setMessageData(state.mGetMessageResponse.messages);
            this.mBinding.toolbarTitle.setText(state.mGetMessageResponse.subject);
            sendAccessibilityMessage(this.getActivity(), state.mGetMessageResponse.subject);
            this.mBinding.toolbarTitle.setVisibility(0);
            this.mBinding.activityThreadContent.textViewMidMessage.setVisibility(8);
            this.setupUI();
         } else {
            this.setupEmptyThread();
         }

      }
   }

   /**
    * Hides the keyboard on any touch outside an EditText. performClick keeps the click reported
    * for accessibility, and returning false leaves the event unconsumed, so the touched view still
    * handles it.
    */
   private boolean hideKeyboardOnTouch(View view, MotionEvent event) {
      if (this.getActivity() != null) {
         hideSoftKeyboard(this.getActivity());
      }

      view.performClick();
      return false;
   }

   /**
    * A new thread has nothing on the server yet, so the swipe spinner is simply stopped. Otherwise
    * messages are requested, and handleIsRefreshingState stops the spinner once loading ends.
    */
   private void refreshMessagesFromServer() {
      if (!this.newTread) {
         this.mThreadViewModel.getMessages(this.getThreadGuid(), true);
         if (this.getActivity() != null) {
            this.getActivity().setProgressBarIndeterminateVisibility(true);
         }
      } else {
         this.mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
      }

   }

   /**
    * Reached from update() rather than through the thread state. It sets the data, then notifies
    * the adapter, then leaves the scroll to the last item until the Observable built with one
    * second on the main thread completes.
    */
   private void refreshThread(PulsateGetMessageResponse response) {
      this.mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
      this.mAdapter.setMessageData(response.messages);
      this.mAdapter.notifyDataSetChanged();
      Observable.m(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).a(new Observer<Long>() {
         public void onComplete() {
            LinearLayoutManager layoutManager = (LinearLayoutManager)PulsateThreadFragment.this.mBinding.activityThreadContent.recyclerView.getLayoutManager();
            if (layoutManager != null) {
               // Close to the end of the list, the last message is scrolled to one way; otherwise the other
               if (layoutManager.Q0() + 3 > PulsateThreadFragment.this.mAdapter.getItemCount() - 1) {
                  PulsateThreadFragment.this.mBinding.activityThreadContent.recyclerView.f0(PulsateThreadFragment.this.mAdapter.getItemCount() - 1);
               } else {
                  PulsateThreadFragment.this.mBinding.activityThreadContent.recyclerView.d0(PulsateThreadFragment.this.mAdapter.getItemCount() - 1);
               }
            }

         }

         // An error from the delay is ignored, and the scroll is simply skipped.
         public void onError(Throwable e) {
         }

         public void onNext(Long tick) {
         }

         public void onSubscribe(Disposable disposable) {
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }
      });
   }

   /**
    * 16384 is AccessibilityEvent.TYPE_ANNOUNCEMENT, so an enabled screen reader speaks the text.
    * Nothing is sent when accessibility is off or the activity is null.
    */
   private static void sendAccessibilityMessage(Activity activity, String message) {
      if (activity != null) {
         AccessibilityManager accessibilityManager = (AccessibilityManager)activity.getSystemService("accessibility");
         if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
            accessibilityEvent.setEventType(16384);
            accessibilityEvent.getText().add(message);
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
         }
      }

   }

   /**
    * Shows the failed label in place of the sending label. When the one-second Observable emits,
    * both labels are hidden and message is written back into the input so it can be sent again.
    */
   private void sendMessageFailure(final String message) {
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(this.getString(R.string.pulsate_message_failed));
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(0);
      Observable.m(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).a(new Observer<Long>() {
         public void onComplete() {
         }

         public void onError(Throwable e) {
            e.printStackTrace();
         }

         public void onNext(Long tick) {
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(4);
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText(message);
         }

         public void onSubscribe(Disposable disposable) {
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }
      });
   }

   /**
    * Shows the sent label and hides both labels when the one-second Observable emits. Unlike the
    * failure path, the input stays empty.
    */
   private void sendMessageSuccess() {
      this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(this.getString(R.string.pulsate_message_sent));
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(0);
      Observable.m(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).a(new Observer<Long>() {
         public void onComplete() {
         }

         public void onError(Throwable e) {
            e.printStackTrace();
         }

         public void onNext(Long tick) {
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(4);
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
         }

         public void onSubscribe(Disposable disposable) {
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }
      });
   }

   /**
    * Unlike sendMessageFailure, the input is cleared rather than restored when the Observable
    * emits, so the text of a new thread that failed is not kept.
    */
   private void sendNewThreadFailure() {
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(0);
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(this.getString(R.string.pulsate_message_failed));
      Observable.m(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).a(new Observer<Long>() {
         public void onComplete() {
         }

         public void onError(Throwable e) {
         }

         public void onNext(Long tick) {
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(4);
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
         }

         public void onSubscribe(Disposable disposable) {
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }
      });
   }

   /**
    * Hides the category and custom-subject rows along with the sending label. newTread is not
    * changed here; only setupUI clears it.
    */
   private void sendNewThreadSuccess() {
      this.mBinding.secondToolbarConstraint.setVisibility(8);
      this.mBinding.thirdToolbarConstraint.setVisibility(8);
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(this.getString(R.string.pulsate_message_sent));
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(0);
      Observable.m(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).a(new Observer<Long>() {
         public void onComplete() {
         }

         public void onError(Throwable e) {
         }

         public void onNext(Long tick) {
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(4);
            PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(4);
         }

         public void onSubscribe(Disposable disposable) {
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }
      });
   }

   private void setBottomGone() {
      this.mBinding.activityThreadContent.activityThreadBottomBar.bottomMessageBar.setVisibility(8);
   }

   /**
    * Shows the bar, and shows the send button only when the box already holds text. It never hides
    * the button; the messageText watcher does that. The check here is on length alone, while the
    * watcher also trims.
    */
   private void setBottomVisible() {
      this.mBinding.activityThreadContent.activityThreadBottomBar.bottomMessageBar.setVisibility(0);
      if (this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.getText().length() > 0) {
         this.mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(0);
      }

   }

   /**
    * Tints the back and send icons with SRC_ATOP, so the colour replaces the icon's own colour
    * while keeping its shape. Skipped when there is no activity.
    */
   private void setColors() {
      if (this.getActivity() != null) {
         PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
         FragmentActivity activity = this.getActivity();
         int backButtonColorRes = R.color.pulsate_back_button_color;
         int color = ContextCompat.getColor(activity, backButtonColorRes);
         Drawable backButtonDrawable = this.mBinding.toolbarBackButton.getDrawable();
         backButtonDrawable.setColorFilter(color, mode);
         this.mBinding.toolbarBackButton.setImageDrawable(backButtonDrawable);
         color = ContextCompat.getColor(this.getActivity(), R.color.pulsate_thread_send_button_color);
         Drawable sendButtonDrawable = this.mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.getDrawable();
         sendButtonDrawable.setColorFilter(color, mode);
         this.mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setImageDrawable(sendButtonDrawable);
      }
   }

   /**
    * Used when a thread state has no messages. A new adapter is attached without the insert
    * observer from setupRecyclerView, so inserts into it do not scroll. The progress bar is hidden
    * and the list is left INVISIBLE.
    */
   private void setupEmptyThread() {
      if (this.getActivity() != null) {
         this.mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(), (LayoutInflater)this.getActivity().getSystemService("layout_inflater"), Pulsate.mPulsateDaggerComponent.dataManager());
         this.mBinding.activityThreadContent.recyclerView.setAdapter(this.mAdapter);
         this.mBinding.activityThreadContent.recyclerView.setVisibility(0);
         this.mBinding.activityThreadContent.progressBar.setVisibility(8);
         this.mBinding.activityThreadContent.recyclerView.setVisibility(4);
      }
   }

   /**
    * The list starts INVISIBLE; handleIsRefreshingState or handleIsSendingState make it VISIBLE
    * once loading or sending ends.
    */
   private void setupRecyclerView() {
      if (this.getActivity() != null) {
         this.mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(), (LayoutInflater)this.getActivity().getSystemService("layout_inflater"), Pulsate.mPulsateDaggerComponent.dataManager());
         this.mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int positionStart, int itemCount) {
               super.onItemRangeInserted(positionStart, itemCount);
               // The count check keeps an empty adapter from scrolling to index -1. post queues
               // the scroll on the view's message queue instead of running it inside the insert
               // callback.
               if (PulsateThreadFragment.this.mAdapter.getItemCount() != 0) {
                  // Keep the newest message in view
                  PulsateThreadFragment.this.mBinding.activityThreadContent.recyclerView.post(() -> PulsateThreadFragment.this.mBinding.activityThreadContent.recyclerView.d0(PulsateThreadFragment.this.mAdapter.getItemCount() - 1));
               }

            }
         });
         this.mBinding.activityThreadContent.recyclerView.setAdapter(this.mAdapter);
         this.mBinding.activityThreadContent.recyclerView.setVisibility(0);
         this.mBinding.activityThreadContent.progressBar.setVisibility(8);
         this.mBinding.activityThreadContent.recyclerView.setVisibility(4);
      }
   }

   private void setupUI() {
      // A guid of "-1" marks a thread that has not been created yet
      if (this.getThreadGuid().equals("-1")) {
         this.mBinding.activityThreadContent.progressBar.setVisibility(8);
         this.mBinding.toolbarTitle.setText(this.getString(R.string.pulsate_new_message_title_label));
         sendAccessibilityMessage(this.getActivity(), this.getString(R.string.pulsate_new_message_title_label));
         this.mBinding.toolbarTitle.setVisibility(0);
         // Both arrays must match in length and order, because the send button indexes both with
         // selectedCategory and treats the last entry as the custom subject.
         this.mCategoryValues = Arrays.asList(this.getResources().getStringArray(R.array.categories_values));
         this.mCategoryStrings = Arrays.asList(this.getResources().getStringArray(R.array.categories_strings));
         // The closed spinner uses the light item layout, and the dropdown rows use the dark one.
         ArrayAdapter categoryAdapter = new ArrayAdapter(this.getActivity(), R.layout.spinner_item_light);
         categoryAdapter.setDropDownViewResource(R.layout.spinner_item_dark);
         categoryAdapter.addAll(this.mCategoryStrings);
         this.mBinding.categorySpinner.setAdapter(categoryAdapter);
         this.mBinding.categorySpinner.setOnItemSelectedListener(this);
         this.mBinding.thirdToolbarConstraint.setVisibility(8);
         // The message bar stays hidden until onItemSelected picks a category.
         this.setBottomGone();
      } else {
         // Any guid other than "-1" is an existing thread: sends go to sendMessage and swipe
         // refresh fetches messages.
         this.newTread = false;
         this.mBinding.secondToolbarConstraint.setVisibility(8);
         this.mBinding.thirdToolbarConstraint.setVisibility(8);
         this.mBinding.activityThreadContent.textViewMidMessage.setVisibility(8);
         this.setBottomVisible();
      }

   }

   /**
    * Walks the view tree depth-first. Every view that is not an EditText, containers included,
    * hides the keyboard on touch. EditTexts are left out, so tapping them keeps their normal focus
    * handling.
    */
   private void setupUIListeners(View view) {
      if (!(view instanceof EditText)) {
         view.setOnTouchListener((touchedView, event) -> this.hideKeyboardOnTouch(touchedView, event));
      }

      if (view instanceof ViewGroup) {
         for(int i = 0; i < ((ViewGroup)view).getChildCount(); ++i) {
            this.setupUIListeners(((ViewGroup)view).getChildAt(i));
         }
      }

   }

   /**
    * Combines the current user data and the settings with Single.zip. Both scheduler calls are
    * given the main thread, so onSuccess can touch views.
    */
   private void setupUserAvatar() {
      Single.zip(this.mPulsateDataManager.getPulsateCurrentUserData(), this.mPulsateDataManager.getPulsateSettings(), (userData, settings) -> buildAvatarInputs(settings, userData)).h(AndroidSchedulers.mainThread()).f(AndroidSchedulers.mainThread()).a(new SingleObserver<List<Object>>() {
         // Errors are only printed, and the avatar stays INVISIBLE as setupViews left it.
         public void onError(Throwable e) {
            e.printStackTrace();
         }

         public void onSubscribe(Disposable disposable) {
            PulsateThreadFragment.this.mCompositeDisposable.d(disposable);
         }

         public void onSuccess(List<Object> inputs) {
            PulsateUserDataDBO userData = (PulsateUserDataDBO)inputs.get(0);
            PulsateSettingsDBO settings = (PulsateSettingsDBO)inputs.get(1);
            String firstName = userData.firstName;
            String lastName = userData.lastName;
            String avatar = userData.avatar;
            boolean useInitialsForUserAvatar = settings.useInitialsForUserAvatar;
            // An avatar string containing "anony" marks an anonymous user. The tinted person icon
            // is shown when initials are off or the first name is "", " " or "Unknown User".
            // Otherwise the image stays INVISIBLE and textAvatar shows the initials of first plus
            // last name.
            if (avatar.contains("anony")) {
               if (!useInitialsForUserAvatar || firstName.equals("") || firstName.equals(" ") || firstName.equals("Unknown User")) {
                  if (PulsateThreadFragment.this.getActivity() == null) {
                     return;
                  }

                  PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);
                  int iconColor = ContextCompat.getColor(PulsateThreadFragment.this.getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                  PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                  PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(iconColor, mode);
                  PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(0);
               } else {
                  PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(4);
                  PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.textAvatar.setText(PulsateUtils.getInitials(firstName + " " + lastName));
               }
            } else {
               // Any other avatar is loaded with Glide. The view becomes VISIBLE only in
               // onResourceReady. Returning false from both callbacks leaves Glide's default
               // handling in place, so it still sets the drawable on success.
               Glide.with(PulsateThreadFragment.this).load(avatar).apply(RequestOptions.w()).D(new RequestListener<Drawable>() {
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                     return false;
                  }

                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                     PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(0);
                     return false;
                  }
               }).into(PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar);
            }

         }
      });
   }

   private void setupViewListeners() {
      // Returns early when nothing has focus, so no send happens then. For an existing thread the
      // text goes to sendMessage. For a new thread, the category value at selectedCategory is
      // sent, and the subject is the otherTxt text for the last category or the category label for
      // any other.
      this.mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setOnClickListener(new PulsateOnSingleClickListener() {
         public void onSingleClick(View view, String tag) {
            if (PulsateThreadFragment.this.getActivity() != null) {
               InputMethodManager inputMethodManager = (InputMethodManager)PulsateThreadFragment.this.getActivity().getSystemService("input_method");
               if (PulsateThreadFragment.this.getActivity().getCurrentFocus() == null) {
                  return;
               }

               if (inputMethodManager != null) {
                  // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                  inputMethodManager.hideSoftInputFromWindow(PulsateThreadFragment.this.getActivity().getCurrentFocus().getWindowToken(), 2);
               }

               String message = PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.getText().toString();
               if (!PulsateThreadFragment.this.newTread) {
                  PulsateThreadFragment.this.mThreadViewModel.sendMessage(PulsateThreadFragment.this.getThreadGuid(), message, true);
               } else {
                  String categoryValue = (String)PulsateThreadFragment.this.mCategoryValues.get(PulsateThreadFragment.this.selectedCategory);
                  String subject;
                  if (PulsateThreadFragment.this.selectedCategory == PulsateThreadFragment.this.mCategoryValues.size() - 1) {
                     subject = PulsateThreadFragment.this.mBinding.otherTxt.getText().toString();
                  } else {
                     subject = (String)PulsateThreadFragment.this.mCategoryStrings.get(PulsateThreadFragment.this.selectedCategory);
                  }

                  PulsateThreadFragment.this.mThreadViewModel.createThread(message, subject, categoryValue);
               }
            }

         }
      });
      this.mBinding.toolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
         public void onSingleClick(View view, String tag) {
            if (PulsateThreadFragment.this.getActivity() != null) {
               PulsateThreadFragment.this.getActivity().onBackPressed();
            }

         }
      });
      // The send button shows only when the text is not blank after trimming. For example, "  "
      // hides it and " hi" shows it.
      this.mBinding.activityThreadContent.activityThreadBottomBar.messageText.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
         }

         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text.length() > 0 && text.toString().trim().length() > 0) {
               PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(0);
            } else {
               PulsateThreadFragment.this.mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(4);
            }

         }
      });
      // Once a custom subject is not blank, the message bar appears and the hint in the middle
      // hides. Clearing the subject reverses both.
      this.mBinding.otherTxt.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
         }

         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence text, int start, int before, int count) {
            if (text.length() > 0 && text.toString().trim().length() > 0) {
               PulsateThreadFragment.this.mBinding.activityThreadContent.textViewMidMessage.setVisibility(8);
               PulsateThreadFragment.this.setBottomVisible();
            } else {
               PulsateThreadFragment.this.mBinding.activityThreadContent.textViewMidMessage.setVisibility(0);
               PulsateThreadFragment.this.setBottomGone();
            }

         }
      });
   }

   /**
    * Runs before any data arrives. The back button's accessibility delegate passes toolbarTitle to
    * the node info before the default setup, the refresh listener and colours are set, and the
    * list gets its LinearLayoutManager. The avatar and title start INVISIBLE until setupUserAvatar
    * or a thread state fills them.
    */
   private void setupViews() {
      ViewCompat.setAccessibilityDelegate(this.mBinding.toolbarBackButton, new AccessibilityDelegateCompat() {
         public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            if (info != null) {
               info.j(PulsateThreadFragment.this.mBinding.toolbarTitle);
            }

            super.onInitializeAccessibilityNodeInfo(host, info);
         }
      });
      this.mBinding.activityThreadContent.swipeRefreshLayout.setOnRefreshListener(this);
      this.mBinding.activityThreadContent.swipeRefreshLayout.setColorSchemeResources(android.R.color.black, android.R.color.darker_gray, android.R.color.white, android.R.color.black);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
      layoutManager.C = 10;
      this.mBinding.activityThreadContent.recyclerView.setLayoutManager(layoutManager);
      this.mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(4);
      this.mBinding.toolbarTitle.setText("");
      this.mBinding.toolbarTitle.setVisibility(4);
   }
}
