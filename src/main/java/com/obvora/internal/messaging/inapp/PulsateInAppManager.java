/*
 * Shows in-app campaign messages and location permission popups over the current activity, one at
 * a time. showInAppMessage records the message as pending and checks the popup flag, the activity
 * and the message's validity. It then resolves user data and settings through
 * PulsateSettingsMapper and builds and shows the view on the UI thread. A failed check or a
 * settings error schedules retryShowInAppMessage, which calls back after a growing delay until it
 * gives up. Resume events re-show the pending message and pause events call swapActivity on the
 * current view, and deleteInAppMessage clears all the shared state together.
 */
package com.obvora.internal.messaging.inapp;

import static com.obvora.internal.debug.PulsateDebugLogger.LOG_IN_APP_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_IN_APP_MANAGER;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.media.a_2;
import android.support.v4.media.h_2;
import android.view.View;
import android.view.ViewGroup;

import compat.PermissionCompat;

import mainthread.MainScheduler;

import reactive.Observable;
import reactive.Observer;
import reactive.Single;
import reactive.SingleObserver;
import reactive.SingleSource;

import schedulers.SchedulerPool;

import com.obvora.internal.Pulsate;
import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.PulsateSettingsMapper;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.events.PulsateInAppEventConstants;
import com.obvora.internal.messaging.inapp.entities.IPulsateInApp;
import com.obvora.internal.messaging.inapp.entities.PulsateBigInAppLocation;
import com.obvora.internal.messaging.inapp.entities.builder.PulsateInAppBuilder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PulsateInAppManager {

  private final Application mApplication;
  private final PulsateDataManager mPulsateDataManager;
  private final PulsateLifecycleManager mPulsateLifecycleManager;
  /**
   * Last message passed to showInAppMessage. It stays set until deleteInAppMessage, so resume
   * events, showLastInAppNotification and finishInApp can try it again.
   */
  public PulsateInAppNotification mPulsateInAppNotification = null;
  /**
   * Set while an in-app view or permission popup is on screen. While it is set, showInAppMessage
   * goes to the retry path instead of showing, and both permission prompts return early.
   */
  private boolean mPopupVisible = false;
  /**
   * View object built for the current message. The pause handler acts on it, and
   * deleteInAppMessage clears it.
   */
  private IPulsateInApp mPulsateInApp = null;
  /**
   * Current retry timer. Each new timer disposes the previous one first, and a successful show or
   * deleteInAppMessage disposes it too.
   */
  private Disposable retryInAppMessageDisposable = null;

  public PulsateInAppManager(final Application application, final PulsateDataManager pulsateDataManager,
      PulsateLifecycleManager pulsateLifecycleManager) {
    super();
    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "PulsateInAppManager()");
    mApplication = application;
    mPulsateDataManager = pulsateDataManager;
    mPulsateLifecycleManager = pulsateLifecycleManager;
    // Subscribing in the constructor means resume and pause events drive showing from construction
    // onward; the subscription disposables are not kept.
    setupLifecycleManager();
  }

  /**
   * Resolves the settings to use for the given user; fails when in-app messages are disabled
   * and showing is not forced.
   */
  public static SingleSource getSettingsForUser(PulsateInAppManager manager, boolean showForInstall,
      PulsateUserDataDBO userData) {
    // An install-triggered show skips the user's in-app switch; otherwise a disabled switch yields
    // an error Single instead of settings.
    if (showForInstall) {
      return manager.mPulsateDataManager.getPulsateSettings();
    }
    if (!userData.isInAppEnabled) {
      return Single.error(new Throwable("!inAppEnabled"));
    }
    return manager.mPulsateDataManager.getPulsateSettings();
  }

  /**
   * Both subjects are observed on the main thread because the handlers touch views and the shared
   * fields without other synchronization.
   */
  private void setupLifecycleManager() {
    mPulsateLifecycleManager.mOnActivityResumeSubject.subscribeOn(SchedulerPool.io)
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Observer<Activity>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(Activity activity) {
            // Re-attempts whatever message was stored when the previous activity went away, with
            // retry reset to 0; a null stored message only logs and returns.
            showInAppMessage(mPulsateInAppNotification, 0, false);
          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onComplete() {

          }
        });
    mPulsateLifecycleManager.mOnActivityPauseSubject
        .subscribeOn(SchedulerPool.io)
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Observer<Activity>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onNext(Activity activity) {
            if (mPulsateInApp != null) {
              // Clearing the flag lets the next resume show the stored message again instead of
              // being blocked by a view that belonged to the paused activity.
              mPopupVisible = false;
              mPulsateInApp.swapActivity();
            }
          }

          @Override public void onError(Throwable e) {

          }

          @Override public void onComplete() {

          }
        });
  }

  /**
   * Acts only on Android 11 (R) and above, and only when background location is not yet granted;
   * on older versions nothing is shown. Any click on the popup runs deleteInAppMessage, which also
   * drops the pending message and the retry timer.
   */
  public void askForBackgroundLocationPermission(final Activity activity, final int userType) {
    if (mPopupVisible) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "popupvisible");
      return;
    }

    if (activity == null) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
      return;
    }

    if (activity.isChangingConfigurations() || activity.isFinishing()) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
          "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
          PackageManager.PERMISSION_GRANTED) {
        return;
      }
      final PulsateBigInAppLocation bigInAppLocation =
          new PulsateBigInAppLocation(activity, userType);
      bigInAppLocation.createBackgroundLocationPermissionInApp(new PulsateOnSingleClickListener() {
        @Override public void onSingleClick(final View v, final String clickType) {
          deleteInAppMessage();
        }
      });
      // With the flag set, in-app messages wait in the retry loop until a popup click clears it.
      mPopupVisible = true;
    }
  }

  /**
   * Unlike the background variant, this prompt is built on every API level; each version branch
   * checks ACCESS_FINE_LOCATION and returns when it is granted.
   */
  public void askForLocationPermission(final Activity activity, final int userType) {
    if (mPopupVisible) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "popupvisible");
      return;
    }

    if (activity == null) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "currentActivity == null");
      return;
    }

    if (activity.isChangingConfigurations() || activity.isFinishing()) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
          "mCurrentActivity.isChangingConfigurations() || mCurrentActivity.isFinishing()");
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED) {
        return;
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED) {
        return;
      }
    } else {
      if (PermissionCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
          PackageManager.PERMISSION_GRANTED) {
        return;
      }
    }

    final PulsateBigInAppLocation bigInAppLocation =
        new PulsateBigInAppLocation(activity, userType);
    bigInAppLocation.createLocationPermissionInApp(new PulsateOnSingleClickListener() {
      @Override public void onSingleClick(final View v, final String clickType) {
        deleteInAppMessage();
      }
    });
    // Blocks further in-app messages and prompts until the popup's click handler runs
    // deleteInAppMessage.
    mPopupVisible = true;
  }

  /**
   * Resets all shared state together: it stops any retry timer, forgets the pending message and
   * the view, and lowers the popup flag so new messages and prompts can show.
   */
  public void deleteInAppMessage() {
    PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "deleteInAppMessage()");

    if (retryInAppMessageDisposable != null) retryInAppMessageDisposable.dispose();
    mPulsateInAppNotification = null;
    mPulsateInApp = null;
    mPopupVisible = false;
  }

  // A different message (another guid) that became pending while this one was visible is tried
  // again after the delete.
  private void finishInApp(final PulsateInAppNotification inAppNotification, final boolean showForInstall) {
    // Read before deleteInAppMessage nulls the field. Example: message A is visible, B arrives, is
    // stored and waits in retry; A's click cancels B's timer, and B is shown at once with retry 0
    // and A's showForInstall value.
    final PulsateInAppNotification pending = mPulsateInAppNotification;
    deleteInAppMessage();
    if (pending != null && !Objects.equals(pending.guid, inAppNotification.guid)) showInAppMessage(pending, 0, showForInstall);
  }

  /**
   * Reads a whole asset into a UTF-8 string, sizing the buffer from available(), and returns null
   * if opening or reading throws.
   */
  public String loadJSONFromAsset(final String fileName) {
    String json = null;
    try {

      final InputStream is = mApplication.getAssets().open(fileName);

      final int size = is.available();

      final byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer, StandardCharsets.UTF_8);
    } catch (final IOException ex) {
      ex.printStackTrace();
      return null;
    }
    return json;
  }

  /**
   * The delay grows linearly at 2 + retry*2 seconds: retry 0 waits 2 s, retry 3 waits 8 s and
   * retry 10 waits 22 s. Each tick calls showInAppMessage with retry+1, and a further failure
   * comes back here.
   */
  private void retryShowInAppMessage(final PulsateInAppNotification inAppNotification, final long retry,
      final boolean showForInstall) {
    PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "retryShowInAppMessage()");
    // Retry 11 is the first call to give up, after eleven scheduled waits totalling 132 s. It
    // records the campaign error event and leaves no timer running.
    if (retry > 10) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "showInAppMessage() - retry > 10 - Retry failed.");
      a_2.c(1000L, h_2.d(""), mPulsateDataManager, inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_ERROR, PulsateEventTypeConstants.CAMPAIGN);
      if (retryInAppMessageDisposable != null) {
        retryInAppMessageDisposable.dispose();
      }
      return;
    }
    // Observable.interval keeps ticking. This timer stops only when a later failure replaces it
    // here, when a show succeeds, or when deleteInAppMessage runs.
    if (retryInAppMessageDisposable != null) retryInAppMessageDisposable.dispose();
    Observable.interval(2 + retry * 2, TimeUnit.SECONDS, SchedulerPool.computation)
        .subscribeOn(SchedulerPool.io)
        .observeOn(MainScheduler.mainThread())
        .subscribe(new Observer<Long>() {
          @Override public void onSubscribe(Disposable d) {
            // Stored so that later retries, a successful show and deleteInAppMessage can cancel
            // this timer.
            retryInAppMessageDisposable = d;
          }

          @Override public void onNext(Long aLong) {
            showInAppMessage(inAppNotification, retry + 1, showForInstall);
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override public void onComplete() {

          }
        });
  }

  /**
   * Retry counts earlier failed attempts and sets the backoff. showForInstall goes to the settings
   * mapper and is carried through retries and follow-up messages.
   */
  public void showInAppMessage(final PulsateInAppNotification inAppNotification, final long retry, final boolean showForInstall) {
    PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "showInAppMessage()");
    final Activity activity = mPulsateLifecycleManager.mCurrentActivity;
    if (inAppNotification == null) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "inAppNotification == null");
      return;
    }

    // Stored before any check, so a failed attempt still leaves the message pending for resume
    // events and finishInApp.
    mPulsateInAppNotification = inAppNotification;
    // The flag is cleared on the notification object itself, so the delivered event is recorded
    // once per object even across many retries.
    if (mPulsateInAppNotification.sendDelivery) {
    a_2.c(1000L, h_2.d(""), mPulsateDataManager, inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_DELIVERED, PulsateEventTypeConstants.CAMPAIGN);
      mPulsateInAppNotification.sendDelivery = false;
    }

    // The checks accumulate instead of returning early, so every failing reason is logged; any one
    // of them sends the message to the retry path.
    boolean canSend = true;
    if (mPopupVisible) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "mPopupVisible");
      canSend = false;
    }

    if (activity == null) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "activity == null");
      canSend = false;
    }

    if (activity == null || activity.isChangingConfigurations() || activity.isFinishing()) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER,
          "activity == null || activity.isChangingConfigurations() || activity.isFinishing()");
      canSend = false;
    }

    if (!inAppNotification.isValid()) {
      PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "!inAppNotification.isValid() - " + inAppNotification);
      canSend = false;
    }

    if (!canSend) {
      retryShowInAppMessage(inAppNotification, retry, showForInstall);
      return;
    }

    // User data is flat-mapped to settings through a mapper built with this manager and
    // showForInstall. No scheduler is set, so the callbacks run on whichever thread the sources
    // signal on.
    new SingleFlatMap<>(mPulsateDataManager.getPulsateCurrentUserData(),
        new PulsateSettingsMapper(this, showForInstall))
        .subscribe(new SingleObserver<PulsateSettingsDBO>() {
          @Override public void onSubscribe(Disposable d) {

          }

          @Override public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
            // Posting to the content view and then calling runOnUiThread runs view creation on the
            // main thread after the view's queued work.
            final ViewGroup subViews = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            subViews.post(() -> {
              mPulsateInApp = null;
              final int inAppDuration = pulsateSettingsDBO.inAppDuration;
              // The setting is multiplied by 1000 before it reaches the builder, so 5 becomes
              // 5000.
              int inAppDurationInMillis = 1000 * inAppDuration;
              activity.runOnUiThread(() -> {

                mPulsateInApp = new PulsateInAppBuilder().inApp(inAppNotification)
                    .application(mApplication)
                    .parentView(subViews)
                    .duration(inAppDurationInMillis)
                    .listener(new PulsateInAppBuilder.IPulsateInAppListener() {
                      @Override public void onShow(PulsateInAppNotification inAppNotification) {
                        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "onShow() - " + inAppNotification);
                        // The flag goes up only when the view reports that it is shown, not when
                        // building starts.
                        mPopupVisible = true;
                        a_2.c(1000L, h_2.d(""), Pulsate.mPulsateDaggerComponent.dataManager(), inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_IMPRESSION, PulsateEventTypeConstants.CAMPAIGN);
                      }

                      @Override
                      public void onClick(PulsateInAppNotification inAppNotification, PulsateClickType clickType) {
                        PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "onClick() - " + inAppNotification.guid + " clickType - " + clickType);
                        mPopupVisible = false;
                        a_2.c(1000L, h_2.d(""), mPulsateDataManager, inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_BUTTON_CLICK_ONE, PulsateEventTypeConstants.CAMPAIGN);
                        finishInApp(inAppNotification, showForInstall);
                      }

                      @Override public void onDismiss(PulsateInAppNotification inAppNotification,
                          PulsateDismissType dismissType) {
                        PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "onDismiss() - " + inAppNotification.guid + " dismissType - " + dismissType);
                        mPopupVisible = false;
                        // Timeout, swipe and action dismissals record their event and run
                        // finishInApp. Any other dismiss type only lowers the flag and keeps the
                        // message and view stored.
                        if (dismissType == PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT) {
                          a_2.c(1000L, h_2.d(""), mPulsateDataManager, inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_TIMED_OUT, PulsateEventTypeConstants.CAMPAIGN);
                          finishInApp(inAppNotification, showForInstall);
                        } else if (dismissType == PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE ||
                            dismissType == PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION) {
                          a_2.c(1000L, h_2.d(""), mPulsateDataManager, inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_DISMISSED, PulsateEventTypeConstants.CAMPAIGN);
                          finishInApp(inAppNotification, showForInstall);
                        }
                      }
                    })
                    .build();

                // A successful show stops any retry timer still ticking for this or an earlier
                // attempt.
                if (retryInAppMessageDisposable != null) retryInAppMessageDisposable.dispose();

                mPulsateInApp.showInApp(activity);
              });
            });
          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
            // The bounce event is sent once per notification object, like the delivered event, but
            // the retry is scheduled on every error.
            if (inAppNotification.sendBounce) {
              a_2.c(1000L, h_2.d(""), mPulsateDataManager, inAppNotification.campaignGuid, PulsateInAppEventConstants.IN_APP_BOUNCED, PulsateEventTypeConstants.CAMPAIGN);
              inAppNotification.sendBounce = false;
            }
            retryShowInAppMessage(inAppNotification, retry, showForInstall);
          }
        });
  }

  public void showLastInAppNotification(boolean showForInstall) {
    PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "PulsateInAppManager - showLastInAppNotification()");

    // Cancelling first means no older backoff tick can start a second show while this immediate
    // attempt runs.
    if (retryInAppMessageDisposable != null) retryInAppMessageDisposable.dispose();

    // Re-attempts the stored message with retry 0; if nothing is stored, showInAppMessage only
    // logs.
    showInAppMessage(mPulsateInAppNotification, 0, showForInstall);
  }

  public void showTestInApp(final int testNum, final boolean showForInstall) {
    PulsateDebugLogger.showLog(LOG_IN_APP_MANAGER, PULSATE_IN_APP_MANAGER, "PulsateInAppManager - testBigInApp()");
    // Forcing the flag off lets the test message show even while another view or popup is marked
    // visible.
    mPopupVisible = false;

    String jsonPayload = "";
    // Numbers 1 to 6 pick one of six bundled asset payloads.
    switch (testNum) {
      case 1:
        jsonPayload = loadJSONFromAsset("inapp1.json");
        break;
      case 2:
        jsonPayload = loadJSONFromAsset("inapp2.json");
        break;
      case 3:
        jsonPayload = loadJSONFromAsset("inapp3.json");
        break;
      case 4:
        jsonPayload = loadJSONFromAsset("inapp4.json");
        break;
      case 5:
        jsonPayload = loadJSONFromAsset("inapp5.json");
        break;
      case 6:
        jsonPayload = loadJSONFromAsset("inapp6.json");
        break;
    }

    // Goes through the normal show path with retry 0, so the delivery, validity and settings
    // checks all apply.
    showInAppMessage((PulsateInAppNotification) PulsateUtils.getGson().c(PulsateInAppNotification.class, jsonPayload), 0, showForInstall);
  }
}
