/*
 * Follows app, activity and fragment lifecycle and republishes it as RxJava subjects. A
 * ProcessLifecycleOwner observer turns app start and stop into two BehaviorSubjects, which
 * isAppInForeground reads. Activity callbacks keep mCurrentActivity up to date and emit resume and
 * pause events. On each activity resume, the object attaches itself as fragment lifecycle callback
 * so that fragment resume and pause events are emitted too. The constructor registers only the
 * process observer; activity events need a separate registerActivityLifecycleCallbacks call with
 * this object.
 */
package com.obvora.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;

public class PulsateLifecycleManager extends FragmentManager.FragmentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Last activity, outside the three excluded ones, that was created, started or resumed. It is
     * cleared only when the whole app stops, not on activity pause or destroy.
     */
    public Activity mCurrentActivity;

    public PulsateLifecycleManager() {
        // Field initializers run before this body, so the subjects already exist if addObserver
        // delivers catch-up events such as onStart straight away.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * BehaviorSubjects keep their latest value, so getValue reports the current app state and new
     * subscribers get it at once. Both stay null until the first onStart.
     */
    public final BehaviorSubject<Boolean> mOnApplicationStartSubject = BehaviorSubject.create();
    public final BehaviorSubject<Boolean> mOnApplicationStopSubject = BehaviorSubject.create();
    /**
     * PublishSubjects deliver only events emitted after a subscriber joins; nothing is replayed.
     */
    public final PublishSubject<Activity> mOnActivityResumeSubject = PublishSubject.create();
    public final PublishSubject<Activity> mOnActivityPauseSubject = PublishSubject.create();
    public final PublishSubject<Fragment> mOnFragmentResumeSubject = PublishSubject.create();
    public final PublishSubject<Fragment> mOnFragmentPauseSubject = PublishSubject.create();

    public void unregister() {
        // Stops only the app start and stop updates; activity and fragment callbacks stay
        // registered wherever they were added.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    /**
     * Writes the current activity and both app-state values to the debug log. The null cases get
     * their own message because getValue is null before the first onStart.
     */
    public void logCurrentState() {
        if (mCurrentActivity == null) {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_SESSION_MANAGER_STATE,
                    "logCurrentState() - " + "mCurrentActivity == null"
            );
        } else {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_SESSION_MANAGER_STATE,
                    "logCurrentState() - " + "mCurrentActivity " + mCurrentActivity.getClass().getSimpleName()
            );
        }
        if (mOnApplicationStartSubject.getValue() == null) {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_SESSION_MANAGER_STATE,
                    "logCurrentState() - " + "mOnApplicationStartSubject.getValue() == null"
            );
        } else {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_SESSION_MANAGER_STATE,
                    "logCurrentState() - " + "mOnApplicationStartSubject " + mOnApplicationStartSubject.getValue()
            );
        }
        if (mOnApplicationStopSubject.getValue() == null) {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_SESSION_MANAGER_STATE,
                    "logCurrentState() - " + "mOnApplicationStopSubject.getValue() == null" + "2 "
            );
        } else {
            PulsateDebugLogger.logState(
                    PulsateLogTag.PULSATE_SESSION_MANAGER_STATE,
                    "logCurrentState() - " + "mOnApplicationStopSubject " + mOnApplicationStopSubject.getValue()
            );
        }
    }

    /**
     * Returns true only when an activity is known, the start value is true and the stop value is
     * false; a null from either subject counts as background. Example: after an activity is set
     * but before the first onStart, the start value is null, so the result is false.
     */
    public boolean isAppInForeground() {
        if (mCurrentActivity == null) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground() - " + "return false - mPulsateLifecycleManager.mCurrentActivity == null"
            );
            return false;
        } else if (mOnApplicationStartSubject.getValue() == null) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground() - " + "return false - mPulsateLifecycleManager.mOnApplicationStartSubject.getValue() == null"
            );
            return false;
        } else if (!mOnApplicationStartSubject.getValue()) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground() - " + "return false - !mPulsateLifecycleManager.mOnApplicationStartSubject.getValue()"
            );
            return false;
        } else if (mOnApplicationStopSubject.getValue() == null) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground() - " + "return false - mPulsateLifecycleManager.mOnApplicationStopSubject.getValue()  == null"
            );
            return false;
        } else if (mOnApplicationStopSubject.getValue()) {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground() - " + "return false - mPulsateLifecycleManager.mOnApplicationStopSubject.getValue()"
            );
            return false;
        } else {
            PulsateDebugLogger.showLog(
                    PulsateDebugLogger.LOG_SESSION_MANAGER,
                    PulsateLogTag.PULSATE_SESSION_MANAGER,
                    "isAppInForeground() - " + "return true"
            );
            return true;
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_SESSION_MANAGER,
                PulsateLogTag.PULSATE_SESSION_MANAGER,
                "Application Lifecycle - onStart()"
        );
        // Both subjects are set on every transition, so after the first one they always hold
        // opposite values.
        mOnApplicationStartSubject.onNext(true);
        mOnApplicationStopSubject.onNext(false);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        PulsateDebugLogger.showLog(
                PulsateDebugLogger.LOG_SESSION_MANAGER,
                PulsateLogTag.PULSATE_SESSION_MANAGER,
                "Application Lifecycle - onStop()"
        );
        // Clearing the activity here makes isAppInForeground return false while the app is in the
        // background, whatever the subjects hold.
        mCurrentActivity = null;
        mOnApplicationStartSubject.onNext(false);
        mOnApplicationStopSubject.onNext(true);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {

    }

    // Activity Lifecycle

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The three excluded activities never become mCurrentActivity, so the screen beneath them
        // stays current.
        String activityName = activity.getClass().getSimpleName();
        if (
                !(activityName.equals("PulsateCallToActionActivity"))
                        && !(activityName.equals("PulsateNotificationClickActivity"))
                        && !(activityName.equals("PulsateNotificationClickButtonActivity"))
        ) {
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (
                !(activityName.equals("PulsateCallToActionActivity"))
                        && !(activityName.equals("PulsateNotificationClickActivity"))
                        && !(activityName.equals("PulsateNotificationClickButtonActivity"))
        ) {
            mCurrentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (
                !(activityName.equals("PulsateCallToActionActivity"))
                        && !(activityName.equals("PulsateNotificationClickActivity"))
                        && !(activityName.equals("PulsateNotificationClickButtonActivity"))
        ) {
            mCurrentActivity = activity;
            // Only activities outside the three excluded ones reach the resume stream; the
            // analytics subscriber filters further by name.
            mOnActivityResumeSubject.onNext(activity);
        }

        // Unregistering before registering keeps a single registration per fragment manager across
        // repeated resumes. Passing true extends the callbacks to nested child fragments.
        // Activities that are not FragmentActivity subclasses produce no fragment events.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(this);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(this, true);
        } else if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .unregisterFragmentLifecycleCallbacks(this);
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(this, true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        if (
                !(activityName.equals("PulsateCallToActionActivity"))
                        && !(activityName.equals("PulsateNotificationClickActivity"))
                        && !(activityName.equals("PulsateNotificationClickButtonActivity"))
        ) {
            // Pauses use the same exclusion as resumes, so each visit is opened and closed on the
            // same set of activities.
            mOnActivityPauseSubject.onNext(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // Fragment Lifecycle

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        super.onFragmentResumed(fm, fragment);
        // Every fragment is forwarded without filtering; the analytics subscriber drops
        // NavHostFragment itself.
        mOnFragmentResumeSubject.onNext(fragment);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment fragment) {
        super.onFragmentPaused(fm, fragment);
        // Pauses are forwarded the same way, so resume and pause events cover the same fragments.
        mOnFragmentPauseSubject.onNext(fragment);
    }

}
