/*
 * Tracks whether the SDK is in a session and drives its start and end. A call to start reads the
 * stored settings and, under a fair lock, either begins a session, returns a blocked response, or
 * fails when sessions are disabled or the app is not in the foreground. The data manager's
 * start-and-get-data request then sets the shared active and starting flags through the response
 * and error handlers. A subscription set up in the constructor ends the session when the lifecycle
 * manager reports the app hidden. logCurrentState prints these flags together with settings, user
 * data and the push token.
 */
package com.obvora.internal.session;

import static com.obvora.internal.debug.PulsateDebugLogger.LOG_PULSATE_MANAGER;
import static com.obvora.internal.debug.PulsateDebugLogger.LOG_SESSION_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_SESSION_MANAGER;
import static com.obvora.internal.debug.PulsateLogTag.PULSATE_SESSION_MANAGER_STATE;

import android.app.Application;

import bf.b_2;

import cf.h_2;
import cf.k_2;
import cf.l_2;
import cf.p_2;

import com.obvora.internal.PulsateLifecycleManager;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.dto.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.session.PulsateSendEndSession;
import com.obvora.internal.messaging.fcm.receiver.PulsateFirebaseMessagingService;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;

import gf.a_2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.mixed.SingleFlatMapObservable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import lf.c_2;

@SuppressWarnings("rawtypes")
public class PulsateSessionManager {

    /**
     * Used only by logCurrentState for its state dump.
     */
    private final PulsateLogTag TAG = PULSATE_SESSION_MANAGER_STATE;
    private final PulsateDataManager mPulsateDataManager;
    private final Application mApplication;
    private final PulsateLifecycleManager mPulsateLifecycleManager;
    /**
     * Holds the last start response as text, or "ERROR - " plus the message; it is only read by
     * logCurrentState and stays null until the first start completes.
     */
    private String lastResponse;

    public static boolean shouldUseGetData;

    /**
     * If this is set to false then the SDK does not handle sessions
     */
    private boolean manageSessions;

    /**
     * Does the SDK think its in a session
     */
    private boolean isSessionActive = false;

    /**
     * Does the SDK think it is in the process of starting a session (not yet finished)
     */
    private boolean isSessionStarting = false;


    /**
     * Background handling is wired here, so ending the session on hide is active from the moment
     * the instance exists.
     */
    public PulsateSessionManager(Application application,
                                 PulsateDataManager pulsateDataManager,
                                 PulsateLifecycleManager pulsateLifecycleManager) {
        PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "PulsateSessionManager()");

        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
        mPulsateLifecycleManager = pulsateLifecycleManager;

        setupLifecycleManager();
    }

    /**
     * Subscribes once, for the object's lifetime, to the lifecycle manager's stop subject, whose
     * values say whether the app is hidden.
     */
    private void setupLifecycleManager() {
        mPulsateLifecycleManager.mOnApplicationStopSubject
                .b(1L, TimeUnit.SECONDS)
                .l(sf.a_2.c)
                .i(b_2.a())
                .a(new l_2<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Boolean isHidden) {

                        // We are only interested in when the app goes in the background
                        if (isHidden) {
                            PulsateDebugLogger.showLog(LOG_PULSATE_MANAGER, PULSATE_SESSION_MANAGER, "ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN");

                            // Cleared on every hide, even when no session is active.
                            PulsateInboxManager.mUnauthorizedIntent = null;
                            endSession();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fair lock taken only by startSessionWhenAllowed, so the check of isSessionActive and
     * isSessionStarting and the setting of isSessionStarting happen as one step; waiting threads
     * get it in arrival order.
     */
    private final ReentrantLock mLock = new ReentrantLock(true);

    /**
     * Decides the outcome of a start from the settings and the current flags. For example, with
     * sessionStart true, no active or starting session and aliasChanged false, a session is
     * started. If a session is active and aliasChanged is false, a blocked response is returned
     * with withData false and wasBlocked true. If aliasChanged is true, a new start happens even
     * while a session is active or starting. Each branch unlocks before returning, and
     * startSession is called after the unlock.
     */
    private k_2 startSessionWhenAllowed(boolean aliasChanged, PulsateSettingsDBO dbo) throws Throwable {

        mLock.lock();

        if (PulsateDebugLogger.UNIT_TEST_MODE ||
                mPulsateLifecycleManager.isAppInForeground()) {

            // Reloaded from settings on every start, which also undoes a previous stopPulsate.
            manageSessions = dbo.sessionStart;
            if (manageSessions) {
                // Because && binds tighter than ||, this reads as (no active and no starting
                // session) or aliasChanged.
                if (!isSessionActive && !isSessionStarting || aliasChanged) {
                    manageSessions = true;
                    // Setting this before unlocking means a second caller that gets the lock next
                    // takes the blocked branch instead of starting again.
                    isSessionStarting = true;
                    mLock.unlock();
                    return startSession();
                } else {

                    // A blocked start is reported as a normal response rather than an error, so
                    // callers can tell it apart from the failures below.
                    PulsateStartAndGetDataResponse resp = new PulsateStartAndGetDataResponse();
                    resp.withData = false;
                    resp.wasBlocked = true;

                    mLock.unlock();
                    return h_2.g(resp);
                }
            } else {

                mLock.unlock();
                // The flags are left untouched here, so nothing is marked as starting when
                // sessions are disabled.
                return h_2.c(new Throwable("startSession failed. manageSessions is false"));
            }

        } else {

            mLock.unlock();
            return h_2.c(new Throwable("startSession failed. isAppInForeground is false"));
        }

    }

    /**
     * Its only caller has already set both flags, so these assignments repeat that state before
     * the request is built.
     */
    private h_2<PulsateStartAndGetDataResponse> startSession() {
        PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "startSession(boolean aliasChanged, boolean automaticCall)");

        manageSessions = true;
        isSessionStarting = true;
        return initSession();
    }

    /**
     * The flags change only when the request's result arrives, so isSessionStarting stays true
     * until either handler runs.
     */
    private h_2<PulsateStartAndGetDataResponse> initSession() {
        PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "initSession(boolean withoutData)");

        // Handle errors first, then successful responses; a_2.d is the no-op callback for the unused slot
        return new c_2<>(
                new c_2<>(mPulsateDataManager.startSessionGetData(), a_2.d, this::handleSessionError),
                this::handleSessionResponse,
                a_2.d);
    }

    /**
     * On success, the response text is recorded and the session is marked active, which also
     * clears the starting flag.
     */
    private void handleSessionResponse(PulsateStartAndGetDataResponse startAndGetDataResponse) throws Throwable {
        lastResponse = startAndGetDataResponse.toString();
        setSessionState(true);
        // The app may have gone to the background while the start was in flight.
        if (!PulsateDebugLogger.UNIT_TEST_MODE && !mPulsateLifecycleManager.isAppInForeground()) {
            endSession();
        }
    }

    /**
     * On failure, the session is marked inactive and the starting flag is cleared, so the next
     * start call is not blocked.
     */
    private void handleSessionError(Throwable e) throws Throwable {
        lastResponse = "ERROR - " + e.getMessage();
        setSessionState(false);
    }

    public boolean getSessionState() {
        return isSessionActive;
    }

    /**
     * Always clears the starting flag, whatever isActive is. It is called by both result handlers,
     * by stopPulsate and by endSession.
     */
    public void setSessionState(boolean isActive) {
        PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "Setting Session state to " + isActive);
        this.isSessionActive = isActive;
        this.isSessionStarting = false;
    }

    /*
     * Start session stuff
     */

    public h_2<PulsateStartAndGetDataResponse> start(boolean selfHandlesAliasChanges) {

        // Settings are read anew on each call and their value feeds the start decision. The flag
        // is passed on as aliasChanged, so true forces a new start.
        return new SingleFlatMapObservable<>(mPulsateDataManager.getPulsateSettings(),
                pulsateSettingsDBO -> startSessionWhenAllowed(selfHandlesAliasChanges, pulsateSettingsDBO));
    }


    /*
     * End session stuff
     */

    public void stopPulsate() {
        // Disables management and marks the session inactive locally without sending an
        // end-session request; the next start reloads manageSessions from settings.
        manageSessions = false;
        PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
        setSessionState(false);
    }

    /**
     * Runs when the app is hidden and when a start succeeds while in the background. Even without
     * an active session it resets the flags, which clears a pending starting state.
     */
    private void endSession() {
        PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "endSession()");

        if (!isSessionActive) {
            PulsateDebugLogger.showLog(LOG_SESSION_MANAGER, PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
            setSessionState(false);
            return;
        }
        // The state is cleared before the end-session request is sent, so a start that comes in
        // meanwhile sees no active session.
        setSessionState(false);
        new PulsateSendEndSession(mApplication, PulsateConstants.SendEndSessionMethod.DIRECT).tryAgain();
    }


    /*
     * Log all needed data
     */

    private boolean mIsLoggingState = false;

    /**
     * Prints the session flags, the foreground state, the lifecycle manager's own state, the last
     * response, the settings, the user data and the push token. The flag set below is reset only
     * in the push token callbacks, so further calls are ignored until that lookup succeeds or
     * fails.
     */
    public void logCurrentState() {
        if (mIsLoggingState) {
            return;
        }
        mIsLoggingState = true;

        PulsateDebugLogger.logState(TAG, "\n\n\n\n\n\n---------------------------------------------------------------------------------\n");

        if (manageSessions) {
            PulsateDebugLogger.logState(TAG, "Automatically manage session TRUE");
        } else {
            PulsateDebugLogger.logState(TAG, "Automatically manage session FALSE");
        }

        if (isSessionActive) {
            PulsateDebugLogger.logState(TAG, "Session active TRUE");
        } else {
            PulsateDebugLogger.logState(TAG, "Session active FALSE");
        }

        if (isSessionStarting) {
            PulsateDebugLogger.logState(TAG, "Session starting TRUE");
        } else {
            PulsateDebugLogger.logState(TAG, "Session starting FALSE");
        }

        if (mPulsateLifecycleManager.isAppInForeground()) {
            PulsateDebugLogger.logState(TAG, "App in foreground TRUE");
        } else {
            PulsateDebugLogger.logState(TAG, "App in foreground FALSE");
        }

        mPulsateLifecycleManager.logCurrentState();

        PulsateDebugLogger.logState(TAG, "Last session response " + lastResponse);


        // Errors from the settings and user-data lookups are dropped without logging.
        mPulsateDataManager.getPulsateSettings()
                .h(sf.a_2.c)
                .f(b_2.a())
                .a(new p_2<PulsateSettingsDBO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                        PulsateDebugLogger.logState(TAG, "getPulsateSettings() - " + pulsateSettingsDBO.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        mPulsateDataManager.getPulsateCurrentUserData()
                .h(sf.a_2.c)
                .f(b_2.a())
                .a(new p_2<PulsateUserDataDBO>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO userDataDBO) {
                        PulsateDebugLogger.logState(TAG, "getPulsateCurrentUserData() - " + userDataDBO.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

        PulsateFirebaseMessagingService.getFcmToken()
                .h(sf.a_2.c)
                .f(b_2.a())
                .a(new p_2<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        PulsateDebugLogger.logState(TAG, "getFcmToken() - " + s);
                        PulsateDebugLogger.logState(TAG, "\n---------------------------------------------------------------------------------\n");
                        mIsLoggingState = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogger.logState(TAG, "\n---------------------------------------------------------------------------------\n");
                        mIsLoggingState = false;
                    }
                });


    }
}
