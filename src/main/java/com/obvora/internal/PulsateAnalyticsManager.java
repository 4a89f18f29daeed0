/*
 * Measures how long each activity and fragment stays resumed and stores one PulsateScreenRecordDBO
 * per visit through PulsateAnalyticsRepo. The constructor subscribes to the four resume and pause
 * subjects of PulsateLifecycleManager. A resume event puts a record holding the current time in
 * milliseconds into mScreenRecordMap; the matching pause event looks that record up, fills in its
 * duration and end time, inserts it and removes it. Every observer is delivered on the Android
 * main thread, so the map is only touched there. The subjects are PublishSubjects, so events
 * emitted before this object is built are never seen.
 */
package com.obvora.internal;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.obvora.internal.data.room.analytics.PulsateAnalyticsRepo;
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import java.util.HashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PulsateAnalyticsManager {

    // View Analytics
    public final PulsateAnalyticsRepo mPulsateAnalyticsRepo;
    /**
     * Source of the resume and pause streams; this class reads it only while setting up the
     * subscriptions.
     */
    public final PulsateLifecycleManager mPulsateLifecycleManager;

    /**
     * Holds the open visits, keyed by toString() of the activity or fragment instance. The pause
     * handler computes the same key to find the record its resume created. A second resume before
     * a pause replaces the entry and so restarts the clock.
     */
    private final HashMap<String, PulsateScreenRecordDBO> mScreenRecordMap = new HashMap<>();

    public PulsateAnalyticsManager(PulsateAnalyticsRepo pulsateAnalyticsRepo, PulsateLifecycleManager pulsateLifecycleManager) {

        mPulsateAnalyticsRepo = pulsateAnalyticsRepo;
        mPulsateLifecycleManager = pulsateLifecycleManager;

        // Subscribing here means that building the manager is enough to start recording.
        // onSubscribe ignores each Disposable, so nothing in this class cancels these
        // subscriptions.
        setupLifecycleManager();

    }

    private void setupLifecycleManager() {

        // Activity resumes open a visit; observeOn moves delivery to the main thread, where the
        // pause observer also reads the map.
        mPulsateLifecycleManager.mOnActivityResumeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Activity>() {
                      @Override
                      public void onSubscribe(Disposable d) {
                      }

                      @Override
                      public void onNext(Activity activity) {
                          String activityName = activity.getClass().getSimpleName();
                          // Skips any activity whose simple class name contains Pulsate. For
                          // example, an activity named MainActivity gets a record, and one named
                          // PulsateInboxActivity does not.
                          if (
                                  !(activityName.equals("PulsateCallToActionActivity"))
                                          && !(activityName.equals("PulsateNotificationClickActivity"))
                                          && !(activityName.equals("PulsateNotificationClickButtonActivity"))
                                          && !(activityName.contains("Pulsate"))
                          ) {
                              // The record starts with the resume time in milliseconds and 0 for
                              // the other two arguments; the later pause sets timeSpent and endAt.
                              mScreenRecordMap.put(
                                      activity.toString(),
                                      new PulsateScreenRecordDBO(
                                              activity.getClass().getSimpleName(),
                                              System.currentTimeMillis(),
                                              0,
                                              0
                                      )
                              );
                          }
                      }

                      @Override
                      public void onError(Throwable e) {
                          // Errors are only printed. After onError the subject delivers nothing
                          // more to this observer.
                          e.printStackTrace();
                      }

                      @Override
                      public void onComplete() {
                      }
                  }
                );

        // Activity pauses close the visit opened by the resume observer above. The name filter
        // must match that one: otherwise records would be opened and never closed, or pauses would
        // look up keys that are never stored.
        mPulsateLifecycleManager.mOnActivityPauseSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Activity>() {
                       @Override
                       public void onSubscribe(Disposable d) {
                       }

                       @Override
                       public void onNext(Activity activity) {
                           String activityName = activity.getClass().getSimpleName();
                           if (
                                   !(activityName.equals("PulsateCallToActionActivity"))
                                           && !(activityName.equals("PulsateNotificationClickActivity"))
                                           && !(activityName.equals("PulsateNotificationClickButtonActivity"))
                                           && !(activityName.contains("Pulsate"))
                           ) {
                               PulsateScreenRecordDBO screenRecord = mScreenRecordMap.get(activity.toString());
                               // No record means no matching resume was seen, for example when the
                               // activity resumed before this manager subscribed, so the pause is
                               // dropped.
                               if (screenRecord != null) {
                                   // Update Screen Record Object and record it the Repo
                                   long pauseTTS = System.currentTimeMillis();
                                   // The duration is computed first, while startAt is still in
                                   // milliseconds; moving this after the conversion below would
                                   // subtract seconds from milliseconds. Example: a start of
                                   // 10,000 ms and a pause at 12,500 ms give a timeSpent of 2.5.
                                   double timeSpent = (pauseTTS - screenRecord.startAt) / 1000.0;
                                   screenRecord.timeSpent = timeSpent;
                                   // Both timestamps are then stored in seconds. pauseTTS is a
                                   // long, so endAt is truncated: 12,500 ms becomes 12.
                                   screenRecord.startAt = screenRecord.startAt / 1000;
                                   screenRecord.endAt = pauseTTS / 1000;

                                   // Record it
                                   mPulsateAnalyticsRepo.insertScreenRecord(screenRecord);
                                   // Removing the record after the insert closes the visit, so a
                                   // second pause with no new resume inserts nothing more.
                                   mScreenRecordMap.remove(activity.toString());
                               }
                           }
                       }

                       @Override
                       public void onError(Throwable e) {
                           e.printStackTrace();
                       }

                       @Override
                       public void onComplete() {
                       }
                   }
                );

        // Fragment resumes open a visit for every fragment except NavHostFragment. Fragments whose
        // class name contains Pulsate are recorded under a fixed screen name instead of their
        // class name.
        mPulsateLifecycleManager.mOnFragmentResumeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Fragment>() {
                       @Override
                       public void onSubscribe(Disposable d) {
                       }

                       @Override
                       public void onNext(Fragment fragment) {
                           String fragmentName = fragment.getClass().getSimpleName();
                           if (!(fragmentName.equals("NavHostFragment"))) {

                               // Pulsate's own fragments are recorded under readable screen names
                               if (fragmentName.contains("Pulsate")) {
                                   // Example: PulsateThreadFragment and PulsateCardThreadFragment
                                   // both map to Pulsate Conversation. Any other class whose name
                                   // contains Pulsate falls to the default case and keeps its
                                   // simple class name.
                                   switch (fragmentName) {
                                       case "PulsateFeedFragment":
                                           mScreenRecordMap.put(
                                                   fragment.toString(),
                                                   new PulsateScreenRecordDBO(
                                                           "Pulsate Feed",
                                                           System.currentTimeMillis(),
                                                           0,
                                                           0
                                                   )
                                           );
                                           break;
                                       case "PulsateThreadFragment":
                                       case "PulsateCardThreadFragment":
                                           mScreenRecordMap.put(
                                                   fragment.toString(),
                                                   new PulsateScreenRecordDBO(
                                                           "Pulsate Conversation",
                                                           System.currentTimeMillis(),
                                                           0,
                                                           0
                                                   )
                                           );
                                           break;
                                       case "PulsateCardBackFragment":
                                           mScreenRecordMap.put(
                                                   fragment.toString(),
                                                   new PulsateScreenRecordDBO(
                                                           "Pulsate Card Back",
                                                           System.currentTimeMillis(),
                                                           0,
                                                           0
                                                   )
                                           );
                                           break;
                                       case "PulsateCardFrontFragment":
                                           mScreenRecordMap.put(
                                                   fragment.toString(),
                                                   new PulsateScreenRecordDBO(
                                                           "Pulsate Single Card",
                                                           System.currentTimeMillis(),
                                                           0,
                                                           0
                                                   )
                                           );
                                           break;
                                       default:
                                           mScreenRecordMap.put(
                                                   fragment.toString(),
                                                   new PulsateScreenRecordDBO(
                                                           fragment.getClass().getSimpleName(),
                                                           System.currentTimeMillis(),
                                                           0,
                                                           0
                                                   )
                                           );
                                           break;
                                   }
                               } else {
                                   // Fragments without Pulsate in the name are recorded under
                                   // their simple class name, the same as the default case above.
                                   mScreenRecordMap.put(
                                           fragment.toString(),
                                           new PulsateScreenRecordDBO(
                                                   fragment.getClass().getSimpleName(),
                                                   System.currentTimeMillis(),
                                                   0,
                                                   0
                                           )
                                   );
                               }
                           }
                       }

                       @Override
                       public void onError(Throwable e) {
                           e.printStackTrace();
                       }

                       @Override
                       public void onComplete() {
                       }
                   }
                );

        // Fragment pauses close visits. Only NavHostFragment is skipped, which matches the resume
        // side, and the duration and seconds conversion follow the same order as for activities.
        mPulsateLifecycleManager.mOnFragmentPauseSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Fragment>() {
                       @Override
                       public void onSubscribe(Disposable d) {
                       }

                       @Override
                       public void onNext(Fragment fragment) {
                           if (!(fragment.getClass().getSimpleName().equals("NavHostFragment"))) {
                               PulsateScreenRecordDBO screenRecord = mScreenRecordMap.get(fragment.toString());
                               // A fragment that resumed before this subscription has no entry, so
                               // its pause is ignored.
                               if (screenRecord != null) {
                                   long pauseTTS = System.currentTimeMillis();
                                   double timeSpent = (pauseTTS - screenRecord.startAt) / 1000.0;
                                   screenRecord.timeSpent = timeSpent;
                                   screenRecord.startAt = screenRecord.startAt / 1000;
                                   screenRecord.endAt = pauseTTS / 1000;

                                   // Record it
                                   mPulsateAnalyticsRepo.insertScreenRecord(screenRecord);
                                   // Removing the entry limits the map to screens that are resumed
                                   // now.
                                   mScreenRecordMap.remove(fragment.toString());
                               }
                           }
                       }

                       @Override
                       public void onError(Throwable e) {
                           e.printStackTrace();
                       }

                       @Override
                       public void onComplete() {
                       }
                   }
                );

    }

}
