/*
 * Keeps inbox state for the whole app. At construction it subscribes to activity-resume and
 * app-stop events from the lifecycle manager, and it removes unauthorized users from the inbox
 * activity. It records each card impression once and decides whether an incoming message needs a
 * system notification, by checking the fragment shown in the inbox nav host and refreshing that
 * fragment when it already shows the thread or the feed. Static fields hold the unauthorized
 * listener, the last rejected intent and the new-thread-button flag. startInbox() and the inbox
 * activity both clear the impression map.
 */
package com.obvora.internal.messaging.inbox;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.obvora.R;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.PulsateCardImpression;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateCardThreadFragment;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class PulsateInboxManager {

	public static IPulsateUserUnauthorizedListener mUserUnauthorizedListener = null;
	/**
	 * Set by the resume observer to the intent of the latest inbox launch rejected for an
	 * unauthorized user. Each rejection replaces it, and it becomes null when that activity had no
	 * intent.
	 */
	public static Intent mUnauthorizedIntent = null;

	/**
	 * setNewThreadButtonEnabled() writes this before it looks for a visible feed, so the value is
	 * kept even when no inbox is open.
	 */
	public static boolean mIsNewThreadButtonEnabled = true;

	private final Application mApplication;
	private final PulsateDataManager mPulsateDataManager;
	private final PulsateLifecycleManager mPulsateLifecycleManager;
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	/**
	 * Keyed by card guid, so a card logs at most one impression until the map is cleared.
	 */
	private final HashMap<String, PulsateCardImpression> mPulsateCardImpressionMap = new HashMap<>();

	/**
	 * Returns null unless the current activity's simple class name is "PulsateInboxActivity". It
	 * then returns the first child fragment of the nav host, and an empty fragment list makes
	 * get(0) throw IndexOutOfBoundsException.
	 */
	private Fragment getTopInboxFragment() {

		Activity pulsateActivity = mPulsateLifecycleManager.mCurrentActivity;
		if (pulsateActivity == null) return null;

		String className = pulsateActivity.getClass().getSimpleName();
		if (!className.equals("PulsateInboxActivity")) return null;

		NavHostFragment pulsateNavHostFragment;
		pulsateNavHostFragment = (NavHostFragment) ((AppCompatActivity) mPulsateLifecycleManager.mCurrentActivity).getSupportFragmentManager().findFragmentById(R.id.pulsate_nav_host_fragment);

		if (pulsateNavHostFragment != null) {
			FragmentManager fragmentManager = pulsateNavHostFragment.getChildFragmentManager();
			List<Fragment> fragments = fragmentManager.getFragments();
			return fragments.get(0);
		}

		return null;
	}

	private void setupLifecycleManager() {

		mPulsateLifecycleManager.mOnActivityResumeSubject.l(Schedulers.c).i(AndroidSchedulers.a()).a(new Observer<Activity>() {
			@Override
			public void onSubscribe(Disposable d) {
				//no-op
			}

			@Override
			public void onNext(Activity activity) {
				// For each resumed inbox activity, this reads the current user. For an
				// unauthorized user it notifies the listener, stores the intent and finishes the
				// activity; an authorized user causes no action.
				if (activity.getClass().getSimpleName().equals("PulsateInboxActivity")) {
					mPulsateDataManager.getPulsateCurrentUserData().a(new SingleObserver<PulsateUserDataDBO>() {
						@Override
						public void onSubscribe(Disposable d) {
							// no-op
						}

						@Override
						public void onSuccess(PulsateUserDataDBO userData) {
							if (!userData.isAuthorized) {

								PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, "Unauthorized User opened PulsateInboxActivity");
								if (mUserUnauthorizedListener != null) {
									PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, "Unauthorized Action sent to IPulsateUserUnauthorizedListener onUnauthorizedAction()");
									mUserUnauthorizedListener.onUnauthorizedAction();
								}

								if (activity.getIntent() != null) {
									PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, "Unauthorized Intent captured. Call showLastUnauthorizedMessage() to trigger this intent.");
									mUnauthorizedIntent = activity.getIntent();
								} else {
									PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_INBOX_MANAGER, PulsateLogTag.PULSATE_INBOX_MANAGER, "Unauthorized Intent is null.");
									mUnauthorizedIntent = null;
								}

								// Runs after the intent has been captured, so mUnauthorizedIntent
								// keeps what the user tried to open.
								activity.finish();
							}
						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}
					});
				}
			}

			@Override
			public void onError(Throwable e) {
				// no-op
			}

			@Override
			public void onComplete() {
				// no-op
			}
		});

		mPulsateLifecycleManager.mOnApplicationStopSubject.l(Schedulers.c).i(AndroidSchedulers.a()).a(new Observer<Boolean>() {
			@Override
			public void onSubscribe(Disposable d) {
				// no-op
			}

			@Override
			public void onError(Throwable e) {
				// no-op
			}

			@Override
			public void onComplete() {
				// no-op
			}

			@Override
			public void onNext(Boolean value) {
				// Only a true stop event acts; false is ignored.
				if (value) mCompositeDisposable.g();
			}
		});
	}

	/**
	 * The subscriptions start inside the constructor, so every instance that is built adds its own
	 * observers to the lifecycle subjects.
	 */
	public PulsateInboxManager(Application application, PulsateDataManager pulsateDataManager, PulsateLifecycleManager pulsateLifecycleManager) {

		mApplication = application;
		mPulsateDataManager = pulsateDataManager;
		mPulsateLifecycleManager = pulsateLifecycleManager;
		setupLifecycleManager();
	}

	/**
	 * Only the first impression for a guid is stored and inserted. The map entry is added before
	 * the insert finishes, so if the insert for "card-1" fails, the error is only printed and
	 * later impressions of "card-1" are still skipped until the map is cleared.
	 */
	public void addCardImpression(PulsateCardImpression item) {
		if (!mPulsateCardImpressionMap.containsKey(item.guid)) {
			mPulsateCardImpressionMap.put(item.guid, item);
			mPulsateDataManager.insertUserAction(item).a(new CompletableObserver() {
				@Override
				public void onSubscribe(Disposable d) {
					// no-op
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onComplete() {
					// no-op
				}
			});
		}
	}

	public void cleanup() {
		mCompositeDisposable.g();
	}

	public void clearCardImpressionList() {
		mPulsateCardImpressionMap.clear();
	}

	public void clearNotificationBar() {
		NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(mApplication);
		notificationManagerCompat.b.cancelAll();
	}

	public void hideNotification(String id) {
		NotificationManagerCompat notificationManagerCompat = new NotificationManagerCompat(mApplication);
		// The string id becomes the int notification id through hashCode(): for example, "abc"
		// gives 96354. A null id throws NullPointerException.
		notificationManagerCompat.b(id.hashCode(), null);
	}

	public void setNewThreadButtonEnabled(boolean enabled) {

		mIsNewThreadButtonEnabled = enabled;

		// The static flag is already stored at this point, so returning early when no inbox
		// fragment is visible loses nothing.
		Fragment fragment = getTopInboxFragment();

		if (fragment == null) return;
		if (fragment instanceof PulsateFeedFragment) {
			((PulsateFeedFragment) fragment).setNewThreadButtonEnabled(enabled);
		}
	}

	/**
	 * Returns true to show a notification. A suppress request always shows one, and so does the
	 * case where no inbox fragment is visible. A thread or card-thread fragment with the same guid
	 * is updated and returns false, while a visible feed is updated and returns false for any
	 * guid. For example, thread "A" open and a message for "B" gives true.
	 */
	public boolean shouldShowNotification(String threadGuid, boolean cardGuidAvailable, boolean ipSuppressRequested) {

		if (ipSuppressRequested) return true;

		// A visible thread or feed for this message is refreshed instead of showing a notification
		Fragment fragment = getTopInboxFragment();

		if (fragment == null) return true;
		if (fragment instanceof PulsateThreadFragment) {
			PulsateThreadFragment threadFragment = (PulsateThreadFragment) fragment;
			if (threadFragment.getThreadGuid().equals(threadGuid)) {
				threadFragment.update();
				return false;
			}
		}

		if (fragment instanceof PulsateCardThreadFragment) {
			PulsateCardThreadFragment cardThreadFragment = (PulsateCardThreadFragment) fragment;
			if (cardThreadFragment.getThreadGuid().equals(threadGuid)) {
				cardThreadFragment.update();
				return false;
			}
		}

		if (fragment instanceof PulsateFeedFragment) {
			((PulsateFeedFragment) fragment).update(threadGuid, cardGuidAvailable);
			return false;
		}

		return true;
	}

	/**
	 * Clears impressions before launching, so a new inbox session can count each card again. The
	 * launch uses empty name and guid, "0" as the transaction and CTAOrigin.NONE.
	 */
	public void startInbox() {
		mPulsateCardImpressionMap.clear();
		Intent pulsateInboxIntent = PulsateInboxActivity.createIntent("", "", "0", PulsateConstants.CTAOrigin.NONE);
		mApplication.startActivity(pulsateInboxIntent);
	}
}
