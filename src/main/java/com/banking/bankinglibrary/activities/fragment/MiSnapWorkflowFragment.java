/*
 * Runs a check-image capture screen around the MiSnap camera fragment by driving an explicit UI
 * state machine. setUxState is the hub: lifecycle callbacks, button listeners, dialog buttons and
 * EventBus events all move uxState, and some states chain straight on to others, such as
 * UX_INITIALIZING to UX_TUTORIAL to a tutorial dialog or UX_START_MISNAP_CAPTURE. The fragment
 * talks to the camera only through the default EventBus. It posts shutdown, torch, autofocus and
 * capture events and reacts to the started, shutdown, torch, analyzer and captured-frame events
 * that come back. pendingShutdownReason holds the purpose of a shutdown request until
 * OnShutdownEvent arrives. Two weakly referencing Handlers time the hiding of hints and the
 * auto-capture timeout.
 */
package com.banking.bankinglibrary.activities.fragment;

import androidx.core.content.res.ResourcesCompat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.BorderOverlayImageView;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.MiSnapUtils;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.Utils;
import com.miteksystems.misnap.analyzer.MiSnapAnalyzerResult;
import com.miteksystems.misnap.events.AutoFocusOnceEvent;
import com.miteksystems.misnap.events.CaptureCurrentFrameEvent;
import com.miteksystems.misnap.events.OnAutoFocusedOnceEvent;
import com.miteksystems.misnap.events.OnCapturedFrameEvent;
import com.miteksystems.misnap.events.OnShutdownEvent;
import com.miteksystems.misnap.events.OnStartedEvent;
import com.miteksystems.misnap.events.OnTorchStateEvent;
import com.miteksystems.misnap.events.ShutdownEvent;
import com.miteksystems.misnap.events.TextToSpeechEvent;
import com.miteksystems.misnap.events.TorchStateEvent;
import com.miteksystems.misnap.params.DocType;
import com.miteksystems.misnapcontroller.MiSnapFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;

import app.ui2.BankingFragment;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import events.BackOfCheckDismissEvent;

import app.banking.dialogs.BackOfCheckDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MiSnapWorkflowFragment extends BankingFragment {
    private static final String TAG = "MiSnapWorkflowFragment";
    private static final String KEY_MISNAP_AUTO_TUTORIAL = "KEY_MISNAP_AUTO_TUTORIAL";
    private static final String KEY_MISNAP_MANUAL_TUTORIAL = "KEY_MISNAP_MANUAL_TUTORIAL";
    private static final String KEY_MISNAP_CHECK_BACK_TUTORIAL = "KEY_MISNAP_CHECK_BACK_TUTORIAL";
    /**
     * Message code used by both timed hint-hiding paths; HintHandler ignores messages with any
     * other code.
     */
    private static final int MSG_HIDE_HINT = 99999;
    /**
     * Display time for rule hints: onActivityCreated sets 3000 ms when an accessibility service is
     * enabled and 2000 ms otherwise.
     */
    public int hintDelayMs;
    public Intent captureIntent;
    public Intent resultIntent;
    public boolean showAutoTutorial;
    public boolean showManualTutorial;
    public boolean showCheckBackTutorial;
    public boolean flashOn;
    public boolean flashSupported;
    /**
     * Set when a frame is captured and cleared again in enterActiveState; while set, the capture
     * timeout and the help button do nothing.
     */
    public boolean captureInProgress;
    /**
     * Counts how often the timeout buttons were shown; once it is nonzero, the next auto-capture
     * timeout grows from 20000 to 30000 ms.
     */
    public int timeoutCount;
    /**
     * Reset to 0 by resetForAutoFocus and incremented per OnAutoFocusedOnceEvent, which allows two
     * focus attempts before falling back.
     */
    public int autoFocusAttempts;
    /**
     * Cleared only in onCreate, so the check-back endorsement hint appears at most once per
     * fragment instance.
     */
    public boolean hintShown;
    /**
     * Loaded on entering UX_UNINITIALIZED; the map's iteration order decides which failing rule's
     * hint is shown, because only the first one found is used.
     */
    public Map<MiSnapAnalyzerResult.FrameChecks, MiSnapUtils.FrameRule> frameRules;
    public DocType docType;
    public MediaPlayer mediaPlayer;
    public MediaActionSound snapSound;
    public final SessionTimer sessionTimer = SessionTimer.getInstance();
    public MiSnapFragment cameraFragment;
    public ImageView ghostImage;
    public View noAutoCaptureLayout;
    public TextView docTypeText;
    public TextView hintBubble;
    public ImageView flashButton;
    public View closeButton;
    public View infoButton;
    public SwitchCompat autoCaptureSwitch;
    public TextView autoCaptureSwitchText;
    public View autoCaptureSwitchLayout;
    public View checkBackHint;
    public View timeoutButtonLayout;
    public WorkflowHandler workflowHandler;
    public HintHandler hintHandler;
    /**
     * Current workflow state; setUxState stores it before acting, so nested transitions and event
     * handlers see the newest value.
     */
    public UXStateEnum uxState;
    public SpeechPlayer speechPlayer;
    /**
     * Timeout-screen button: rebuilds captureIntent for auto capture with the current flash state,
     * then restarts from UX_INITIALIZING so the tutorial check and camera start run again.
     */
    public View.OnClickListener retryAutoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MiSnapWorkflowFragment.this.hideTimeoutButtons();
            MiSnapWorkflowFragment.this.captureIntent = MiSnapUtils.buildAutoCaptureIntent(MiSnapWorkflowFragment.this.captureIntent, MiSnapWorkflowFragment.this.flashOn);
            MiSnapWorkflowFragment.this.setUxState(UXStateEnum.UX_INITIALIZING);
        }
    };
    /**
     * Same restart as the retry button, but the capture intent is rebuilt for manual capture.
     */
    public View.OnClickListener gotoManualListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MiSnapWorkflowFragment.this.hideTimeoutButtons();
            MiSnapWorkflowFragment.this.captureIntent = MiSnapUtils.buildManualCaptureIntent(MiSnapWorkflowFragment.this.captureIntent, MiSnapWorkflowFragment.this.flashOn);
            MiSnapWorkflowFragment.this.setUxState(UXStateEnum.UX_INITIALIZING);
        }
    };
    /**
     * Installed on the root view in manual mode: a tap resets the focus counter and starts the
     * focus sequence, which captures a frame once focus succeeds.
     */
    public View.OnClickListener autoFocusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MiSnapWorkflowFragment.this.resetForAutoFocus();
            EventBus.getDefault().post(new AutoFocusOnceEvent());
        }
    };
    public View.OnClickListener flashListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MiSnapWorkflowFragment.this.toggleTorch();
        }
    };
    /**
     * Attached to the close button (see enterActiveState); shutdown reason 4 makes OnShutdownEvent
     * finish the workflow.
     */
    public View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MiSnapWorkflowFragment.this.shutdownWithReason(4);
        }
    };
    /**
     * Attached to the info button; shutdown reason 1 makes OnShutdownEvent show the help tutorial.
     * Taps are ignored once a frame has been captured.
     */
    public View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!MiSnapWorkflowFragment.this.captureInProgress) {
                MiSnapWorkflowFragment.this.shutdown(1, "help_button");
            }
        }
    };
    /**
     * Stores the new mode (2 when checked, 1 otherwise) and shuts the camera down with reason 3,
     * which OnShutdownEvent turns into a restart from UX_INITIALIZING; the capture intent is
     * rebuilt for the chosen mode.
     */
    public CompoundButton.OnCheckedChangeListener autoSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MiSnapUtils.setCaptureMode(isChecked ? 2 : 1);
            MiSnapWorkflowFragment.this.shutdownWithReason(3);
            MiSnapWorkflowFragment.this.setCaptureModeLabel(isChecked);
            if (isChecked) {
                MiSnapWorkflowFragment.this.captureIntent = MiSnapUtils.buildAutoCaptureIntent(MiSnapWorkflowFragment.this.captureIntent, MiSnapWorkflowFragment.this.flashOn);
                return;
            }
            MiSnapWorkflowFragment.this.captureIntent = MiSnapUtils.buildManualCaptureIntent(MiSnapWorkflowFragment.this.captureIntent, MiSnapWorkflowFragment.this.flashOn);
        }
    };
    /**
     * Reason passed to the last shutdown request; -1 means none is pending. OnShutdownEvent reads
     * it and then resets it to -1.
     */
    public int pendingShutdownReason;

    /**
     * setUxState acts on entry to each state; UX_UNINITIALIZED and UX_REQUEST_PERMISSIONS are the
     * two states onCreate can start in, and the latter has no entry action.
     */
    public enum UXStateEnum {
        UX_UNINITIALIZED,
        UX_REQUEST_PERMISSIONS,
        UX_INITIALIZING,
        UX_TUTORIAL,
        UX_FIRST_TIME_VIDEO_TUTORIAL,
        UX_FIRST_TIME_MANUAL_TUTORIAL,
        UX_FIRST_TIME_CHECK_BACK_TUTORIAL,
        UX_START_MISNAP_CAPTURE,
        UX_MISNAP_IS_ACTIVE,
        UX_VIDEO_TIMEOUT,
        UX_VIDEO_HELP,
        UX_MANUAL_HELP,
        UX_FINISH_MISNAP_WORKFLOW
    }

    /**
     * Clearing the flag first means the UX_TUTORIAL check falls through to starting the camera
     * instead of reopening the back-of-check dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackOfCheckDismissEvent dismissEvent) {
        this.showCheckBackTutorial = false;
        setUxState(UXStateEnum.UX_TUTORIAL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnTorchStateEvent torchStateEvent) {
        // A value of -1 also clears flashSupported, so updateFlashButton hides the button; 0 and 1
        // only set the flash state.
        int torchState = torchStateEvent.currentTorchState;
        if (torchState == -1) {
            this.flashOn = false;
            this.flashSupported = false;
        } else if (torchState == 0) {
            this.flashOn = false;
        } else if (torchState == 1) {
            this.flashOn = true;
        }
        // The button is only redrawn while the camera is active, since hideCameraAndControls hides
        // it in every other state.
        if (UXStateEnum.UX_MISNAP_IS_ACTIVE == this.uxState) {
            updateFlashButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextToSpeechEvent textToSpeechEvent) {
        // Speech events are dropped when no player exists, which is the case whenever no
        // accessibility service is enabled.
        SpeechPlayer player = this.speechPlayer;
        if (player != null) {
            int spokenTextId = textToSpeechEvent.spokenTextId;
            // A text id of -1 marks an event that carries a literal string instead of a resource
            // id.
            if (spokenTextId == -1) {
                player.speak(textToSpeechEvent.spokenTextString, textToSpeechEvent.delayMs);
            } else {
                player.speakResource(spokenTextId, textToSpeechEvent.delayMs);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MiSnapAnalyzerResult miSnapAnalyzerResult) {
        // Frame feedback is only given in auto-capture mode; manual mode relies on taps and
        // autofocus instead.
        if (!MiSnapUtils.isAutoCaptureEnabled()) {
            return;
        }
        boolean cornersPassed = miSnapAnalyzerResult.getCheckPassed(MiSnapAnalyzerResult.FrameChecks.FOUR_CORNER_CONFIDENCE);
        miSnapAnalyzerResult.getCheckPassed(MiSnapAnalyzerResult.FrameChecks.HORIZONTAL_MINFILL);
        boolean paddingPassed = miSnapAnalyzerResult.getCheckPassed(MiSnapAnalyzerResult.FrameChecks.MIN_PADDING);
        // The outline ghost is hidden once the corner and padding checks both pass, and is shown
        // again as soon as either one fails.
        if (cornersPassed && paddingPassed) {
            updateGhost(false);
        } else {
            showGhostForDocType();
        }
        showCheckBackHint();
        // While a timed hint is still showing, no rule hint replaces it; otherwise the first
        // applicable failing rule is shown and the loop stops.
        if (!this.hintHandler.isActive()) {
            if (!this.frameRules.isEmpty()) {
                for (Map.Entry<MiSnapAnalyzerResult.FrameChecks, MiSnapUtils.FrameRule> entry : this.frameRules.entrySet()) {
                    // Skip rules that do not apply to this frame or that the frame already satisfies
                    if (MiSnapAnalyzerResult.FrameChecks.GLARE == entry.getValue().getFrameCheck() && !cornersPassed
                            || entry.getValue().isPaddingRule() && cornersPassed && paddingPassed
                            || miSnapAnalyzerResult.getCheckPassed(entry.getValue().getFrameCheck())) {
                        continue;
                    }
                    showRuleHint(entry.getValue().getHintTextId(), entry.getValue().getSpeechId());
                    return;
                }
            } else {
                this.hintBubble.setVisibility(8);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAutoFocusedOnceEvent onAutoFocusedOnceEvent) {
        // Example: an unfocused first result gives attempts 1, and 2 > 1 retries focus; an
        // unfocused second result gives attempts 2 and falls back to onAutoFocusTimeout. A focused
        // result captures the frame at once.
        int attempts = this.autoFocusAttempts + 1;
        this.autoFocusAttempts = attempts;
        if (onAutoFocusedOnceEvent.isFocused) {
            EventBus.getDefault().post(new CaptureCurrentFrameEvent());
        } else if (2 > attempts) {
            EventBus.getDefault().post(new AutoFocusOnceEvent());
        } else {
            onAutoFocusTimeout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CaptureCurrentFrameEvent captureCurrentFrameEvent) {
        showManualCaptureHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCapturedFrameEvent onCapturedFrameEvent) {
        // Frames that arrive after the workflow has left the active state are ignored, so a late
        // frame cannot produce a second result.
        if (UXStateEnum.UX_MISNAP_IS_ACTIVE != this.uxState) {
            Utils.logMessage(TAG, "Frame arrived too late, and we're already on a new screen. Ignore it.");
            return;
        }
        resetViews();
        // Set before feedback and shutdown so that the timeout handler and the help button stay
        // inert during the handoff.
        this.captureInProgress = true;
        byte[] pictureBytes = onCapturedFrameEvent.returnIntent.getByteArrayExtra("com.miteksystems.misnap.PICTURE");
        playSnapshotFeedback();
        // The result intent carries the image bytes plus the current tutorial flags and flash
        // state; UX_FINISH_MISNAP_WORKFLOW later starts it.
        this.resultIntent = MiSnapUtils.createResultIntent(getActivity(), pictureBytes, this.docType.toString(), this.captureIntent, this.showAutoTutorial, this.showManualTutorial, this.showCheckBackTutorial, this.flashOn);
        shutdownWithReason(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnStartedEvent onStartedEvent) {
        // Entering the active state starts the timeout or manual-tap setup, then the ghost for the
        // document side is shown.
        setUxState(UXStateEnum.UX_MISNAP_IS_ACTIVE);
        showGhostForDocType();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnShutdownEvent onShutdownEvent) {
        // Dispatch on the reason recorded by shutdown: 4 and 0 finish the workflow, 2 shows the
        // timeout buttons, 3 restarts, and 1 opens help. Any other value only resets the pending
        // reason.
        int reason = this.pendingShutdownReason;
        if (reason != 4) {
            if (reason != 2) {
                if (reason == 1) {
                    hideCameraAndControls();
                    // Example: a help request on a front capture in auto mode goes to
                    // UX_VIDEO_HELP; on a back capture it reopens the back-of-check dialog
                    // instead.
                    if ("CheckFront".equals(this.docType.toString())) {
                        setUxState(MiSnapUtils.isAutoCaptureEnabled() ? UXStateEnum.UX_VIDEO_HELP : UXStateEnum.UX_MANUAL_HELP);
                    } else {
                        setUxState(UXStateEnum.UX_FIRST_TIME_CHECK_BACK_TUTORIAL);
                    }
                } else if (reason == 0) {
                    hideCameraAndControls();
                    setUxState(UXStateEnum.UX_FINISH_MISNAP_WORKFLOW);
                } else if (reason == 3) {
                    hideCameraAndControls();
                    setUxState(UXStateEnum.UX_INITIALIZING);
                }
            } else {
                hideCameraAndControls();
                setUxState(UXStateEnum.UX_VIDEO_TIMEOUT);
            }
        } else {
            hideCameraAndControls();
            setUxState(UXStateEnum.UX_FINISH_MISNAP_WORKFLOW);
        }
        this.pendingShutdownReason = -1;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        // Only the back key (key code 4) is handled here; it shuts the camera down the same way
        // the close button does and consumes the event.
        if (keyEvent.getKeyCode() != 4) {
            return super.onKeyEvent(keyCode, keyEvent);
        }
        shutdownWithReason(4);
        return true;
    }

    // Hides the hint bubble after its display time has elapsed
    public static class HintHandler extends Handler {
        /**
         * Weak reference, so a hide message still queued does not keep a destroyed fragment alive;
         * attach must run before any message is delivered.
         */
        public WeakReference<MiSnapWorkflowFragment> fragmentRef;
        /**
         * True while a hide message is pending; the analyzer handler checks it so that rule hints
         * do not overwrite a timed hint.
         */
        public boolean active = false;

        public void cancel() {
            removeMessages(MiSnapWorkflowFragment.MSG_HIDE_HINT);
            this.active = false;
        }

        public void markActive() {
            this.active = true;
        }

        public boolean isActive() {
            return this.active;
        }

        @Override
        public void handleMessage(Message message) {
            // resetViews hides both the hint bubble and the check-back hint and cancels any
            // remaining hide message before the flag is cleared.
            MiSnapWorkflowFragment miSnapWorkflowFragment = this.fragmentRef.get();
            if (miSnapWorkflowFragment != null && MiSnapWorkflowFragment.MSG_HIDE_HINT == message.what) {
                miSnapWorkflowFragment.resetViews();
                this.active = false;
            }
        }

        public void attach(MiSnapWorkflowFragment miSnapWorkflowFragment) {
            this.fragmentRef = new WeakReference<>(miSnapWorkflowFragment);
        }
    }

    // Fires when auto capture did not succeed within the allowed time
    public static class WorkflowHandler extends Handler {
        public WeakReference<MiSnapWorkflowFragment> fragmentRef;

        public WorkflowHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            // Any message triggers the timeout check; enterActiveState posts what 90, and shutdown
            // removes it before the camera stops.
            MiSnapWorkflowFragment miSnapWorkflowFragment = this.fragmentRef.get();
            if (miSnapWorkflowFragment != null) {
                miSnapWorkflowFragment.onCaptureTimeout();
            }
        }

        public void attach(MiSnapWorkflowFragment miSnapWorkflowFragment) {
            this.fragmentRef = new WeakReference<>(miSnapWorkflowFragment);
        }
    }

    /**
     * One-shot layout listener: it removes itself on the first layout pass, when the ghost image
     * has its final position and size, and then sizes the border overlay.
     */
    public class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
        public final View layoutView;

        public GlobalLayoutCallback(View view) {
            this.layoutView = view;
        }

        @Override
        public void onGlobalLayout() {
            this.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            MiSnapWorkflowFragment.this.updateOverlayRect();
        }
    }

    /**
     * Wraps TextToSpeech so that at most one delayed utterance is pending. The player is created
     * only when an accessibility service is enabled and is released in onStop.
     */
    public class SpeechPlayer {
        public int spokenCount;
        public Handler handler;
        public TextToSpeech tts;

        public SpeechPlayer(final Locale locale) {
            this.spokenCount = 0;
            this.handler = new Handler();
            // The language is applied in the init callback, because the engine is not ready when
            // the constructor returns; a null locale keeps the engine default.
            this.tts = new TextToSpeech(MiSnapWorkflowFragment.this.context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (locale != null) {
                        SpeechPlayer.this.tts.setLanguage(locale);
                    }
                }
            });
        }

        public void speakResource(int textId, int delayMs) {
            speak(MiSnapWorkflowFragment.this.context.getResources().getString(textId), delayMs);
        }

        public void speak(final String text, int delayMs) {
            Handler speechHandler = this.handler;
            if (speechHandler != null) {
                // Clearing all callbacks means a newer request replaces any utterance still
                // waiting out its delay.
                speechHandler.removeCallbacksAndMessages(null);
            }
            if (this.tts != null && text != null) {
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // stop plus queue mode 0 (flush) interrupts whatever is being spoken. The
                        // utterance id is the tag plus the count in hex, e.g. count 10 gives the
                        // suffix "a".
                        SpeechPlayer.this.tts.stop();
                        SpeechPlayer.this.tts.speak(text, 0, null, MiSnapWorkflowFragment.TAG + Integer.toHexString(SpeechPlayer.this.spokenCount));
                        SpeechPlayer.this.spokenCount++;
                    }
                }, (long) delayMs);
            }
        }

        /**
         * After release both handler and tts are null, so later speak calls do nothing; the
         * fragment drops the player and creates a new one in onStart.
         */
        public void release() {
            Handler speechHandler = this.handler;
            if (speechHandler != null) {
                speechHandler.removeCallbacksAndMessages(null);
                this.handler = null;
            }
            TextToSpeech textToSpeech = this.tts;
            if (textToSpeech != null) {
                textToSpeech.stop();
                this.tts.shutdown();
                this.tts = null;
            }
        }
    }

    public final void resetViews() {
        // Cancelling first clears the active flag, so analyzer rule hints can resume after the
        // reset.
        this.hintHandler.cancel();
        if (this.hintBubble.getVisibility() == 0) {
            this.hintBubble.clearAnimation();
            this.hintBubble.setVisibility(8);
        }
        if (this.checkBackHint.getVisibility() == 0) {
            this.checkBackHint.clearAnimation();
            this.checkBackHint.setVisibility(8);
        }
    }

    public final void hideCameraAndControls() {
        // Removing the camera fragment and nulling the reference also makes onCaptureTimeout a
        // no-op until startCamera adds a new one.
        if (this.cameraFragment != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(this.cameraFragment);
            transaction.commit();
            this.cameraFragment = null;
        }
        updateGhost(true);
        resetViews();
        this.flashButton.setVisibility(8);
        this.docTypeText.setVisibility(8);
        this.closeButton.setVisibility(8);
        // Listeners are detached as well as hidden, so these controls cannot trigger another
        // shutdown while the camera is gone.
        this.closeButton.setClickable(false);
        this.closeButton.setOnClickListener(null);
        this.infoButton.setVisibility(8);
        this.infoButton.setClickable(false);
        this.infoButton.setOnClickListener(null);
        this.autoCaptureSwitchLayout.setVisibility(8);
    }

    public final void showCheckBackHint() {
        // Shown only for back-of-check captures, only once, and only while the camera is active;
        // the spoken text is the endorsement reminder followed by the endorsement message.
        if ("CheckBack".equals(this.docType.toString()) && !this.hintShown && UXStateEnum.UX_MISNAP_IS_ACTIVE == this.uxState) {
            this.hintShown = true;
            resetViews();
            this.checkBackHint.setVisibility(0);
            EventBus.getDefault().post(new TextToSpeechEvent(Utils.getResourceString(R.string.remember_to_endorse) + "\n" + getEndorsementMessage()));
            this.checkBackHint.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in));
            // Marked active so rule hints stay away for the 8000 ms until the hide message
            // arrives.
            this.hintHandler.markActive();
            Message message = new Message();
            message.what = MSG_HIDE_HINT;
            this.hintHandler.sendMessageDelayed(message, 8000);
        }
    }

    public final void showHint(int hintTextId, int speechId, int delayMs) {
        if (UXStateEnum.UX_MISNAP_IS_ACTIVE == this.uxState) {
            // Cancelling first stops an earlier hide message from cutting this hint short.
            this.hintHandler.cancel();
            this.hintBubble.setText(hintTextId);
            this.hintBubble.setVisibility(0);
            EventBus.getDefault().post(new TextToSpeechEvent(speechId));
            this.hintBubble.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in));
            // A delay of 0 leaves the bubble up until the next reset and keeps the handler
            // inactive, so an analyzer rule hint may replace it.
            if (delayMs > 0) {
                this.hintHandler.markActive();
                Message message = new Message();
                message.what = MSG_HIDE_HINT;
                this.hintHandler.sendMessageDelayed(message, (long) delayMs);
            }
        }
    }

    public final String getEndorsementMessage() {
        String endorsement = this.captureIntent.getStringExtra("KEY_ENDORSEMENT_MESSAGE");
        // Falls back to the formatted default text when the intent has no endorsement extra or it
        // is empty.
        return TextUtils.isEmpty(endorsement) ? Utils.getFormattedString(R.string.print_mobile_deposit_only, Utils.getResourceString(R.string.IFF_Header_Text)) : endorsement;
    }

    public final void hideTimeoutButtons() {
        this.noAutoCaptureLayout.setVisibility(8);
        View view = this.timeoutButtonLayout;
        if (view != null) {
            view.setVisibility(8);
            ((Button) this.timeoutButtonLayout.findViewById(R.id.Btn_retryAuto)).setOnClickListener(null);
            ((Button) this.timeoutButtonLayout.findViewById(R.id.Btn_gotoManual)).setOnClickListener(null);
        }
    }

    public final void setUxState(UXStateEnum state) {
        this.uxState = state;
        // Several cases call setUxState again, e.g. UX_INITIALIZING goes to UX_TUTORIAL, which
        // goes to UX_START_MISNAP_CAPTURE when no tutorial is due.
        switch (this.uxState) {
            case UX_UNINITIALIZED:
                // Reached from onCreate or after camera permission is granted; rules and the
                // shutter sound must exist before capture begins.
                this.frameRules = MiSnapUtils.loadFrameRules(this.docType);
                this.snapSound = new MediaActionSound();
                this.snapSound.load(0);
                return;
            case UX_INITIALIZING:
                // Clearing the old result makes a later finish without a new capture return the
                // cancel intent.
                this.resultIntent = null;
                EventBus.getDefault().post(new TorchStateEvent("GET"));
                updateFlashButtonAndSwitch();
                setUxState(UXStateEnum.UX_TUTORIAL);
                return;
            case UX_TUTORIAL:
                // Priority: the auto tutorial in auto mode, then the manual tutorial in manual
                // mode, then the check-back tutorial for back captures, and otherwise the camera.
                // Each dialog clears its flag and re-enters UX_TUTORIAL, so the chain moves on to
                // the next step.
                if (!MiSnapUtils.isAutoCaptureEnabled() || !this.showAutoTutorial) {
                    if (MiSnapUtils.isAutoCaptureEnabled() || !this.showManualTutorial) {
                        if (!"CheckBack".equals(this.docType.toString()) || !this.showCheckBackTutorial) {
                            setUxState(UXStateEnum.UX_START_MISNAP_CAPTURE);
                            return;
                        } else {
                            setUxState(UXStateEnum.UX_FIRST_TIME_CHECK_BACK_TUTORIAL);
                            return;
                        }
                    } else {
                        setUxState(UXStateEnum.UX_FIRST_TIME_MANUAL_TUTORIAL);
                        return;
                    }
                } else {
                    setUxState(UXStateEnum.UX_FIRST_TIME_VIDEO_TUTORIAL);
                    return;
                }
            case UX_FIRST_TIME_VIDEO_TUTORIAL:
                updateGhost(true);
                // Dialog ids 91 and 92 are the ones onCreateDialog builds.
                showDialog(91);
                return;
            case UX_FIRST_TIME_MANUAL_TUTORIAL:
                updateGhost(true);
                showDialog(92);
                return;
            case UX_FIRST_TIME_CHECK_BACK_TUTORIAL:
                updateGhost(true);
                BackOfCheckDialogFragment.newInstance(getEndorsementMessage()).show(getActivity().getSupportFragmentManager());
                return;
            case UX_START_MISNAP_CAPTURE:
                // The state stays UX_START_MISNAP_CAPTURE until OnStartedEvent moves it to
                // UX_MISNAP_IS_ACTIVE.
                startCamera();
                return;
            case UX_MISNAP_IS_ACTIVE:
                enterActiveState();
                return;
            case UX_VIDEO_TIMEOUT:
                showTimeoutButtons();
                return;
            case UX_VIDEO_HELP:
                // Help reuses the tutorial dialogs; the dialog's OK button clears the flag, so the
                // follow-up UX_TUTORIAL goes on to the camera.
                setUxState(UXStateEnum.UX_FIRST_TIME_VIDEO_TUTORIAL);
                return;
            case UX_MANUAL_HELP:
                setUxState(UXStateEnum.UX_FIRST_TIME_MANUAL_TUTORIAL);
                return;
            case UX_FINISH_MISNAP_WORKFLOW:
                // With a captured image the result intent is started as a new activity; otherwise
                // the activity result is canceled (0) with an intent carrying the tutorial flags
                // and flash state. In both cases the activity then finishes.
                Intent intent = this.resultIntent;
                if (intent != null) {
                    startActivity(intent);
                } else {
                    getActivity().setResult(0, MiSnapUtils.createCancelIntent(this.captureIntent, this.showAutoTutorial, this.showManualTutorial, this.showCheckBackTutorial, this.flashOn));
                }
                finishActivity();
                return;
            default:
                return;
        }
    }

    public final void onCaptureTimeout() {
        // Skipped once a frame was captured or the camera was already removed, so a stale timeout
        // cannot shut down twice.
        if (!this.captureInProgress && this.cameraFragment != null) {
            shutdownWithReason(2);
        }
    }

    public final void updateGhost(boolean hide) {
        this.ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.misnap_ghost_check_blank, null));
        // 4 (INVISIBLE) keeps the ghost's layout space, and the ghost is shown only in the active
        // state.
        if (hide || UXStateEnum.UX_MISNAP_IS_ACTIVE != this.uxState) {
            this.ghostImage.setVisibility(4);
        } else {
            this.ghostImage.setVisibility(0);
        }
    }

    public final void shutdownWithReason(int reason) {
        shutdown(reason, "");
    }

    public final void shutdown(int reason, String errorReason) {
        // The pending timeout message is removed so it cannot fire during shutdown. The reason is
        // stored before posting, because OnShutdownEvent reads it.
        this.workflowHandler.removeMessages(90);
        this.pendingShutdownReason = reason;
        EventBus.getDefault().post(new ShutdownEvent(reason, errorReason));
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Ids 91 and 92 build the auto and manual tutorial dialogs; other ids go to the
        // superclass. The dialogs cannot be cancelled, so only the OK button leaves them.
        onBack();
        if (id == 91) {
            Context dialogContext = PlatformUtils.asContext(getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            View dialogView = LayoutInflater.from(PlatformUtils.asContext(getActivity())).inflate(R.layout.misnap_tutorial_dialog, (ViewGroup) getView(), false);
            ((TextView) dialogView.findViewById(R.id.misnap_tutorial_text)).setText(R.string.misnap_auto_tips);
            ((Button) dialogView.findViewById(R.id.misnap_tutorial_ok_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiSnapWorkflowFragment.this.onBack();
                    // Clearing the flag before re-entering UX_TUTORIAL stops the same tutorial
                    // from showing again.
                    MiSnapWorkflowFragment.this.showAutoTutorial = false;
                    MiSnapWorkflowFragment.this.setUxState(UXStateEnum.UX_TUTORIAL);
                }
            });
            builder.setTitle(null);
            builder.setView(dialogView);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            AccessibilityUtils.announceResource(dialogContext, R.string.misnap_auto_tips);
            return dialog;
        } else if (id != 92) {
            return super.onCreateDialog(id);
        } else {
            Context dialogContext = PlatformUtils.asContext(getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
            View dialogView = LayoutInflater.from(PlatformUtils.asContext(getActivity())).inflate(R.layout.misnap_tutorial_dialog, (ViewGroup) getView(), false);
            ((TextView) dialogView.findViewById(R.id.misnap_tutorial_text)).setText(R.string.misnap_manual_tips);
            ((Button) dialogView.findViewById(R.id.misnap_tutorial_ok_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiSnapWorkflowFragment.this.onBack();
                    MiSnapWorkflowFragment.this.showManualTutorial = false;
                    MiSnapWorkflowFragment.this.setUxState(UXStateEnum.UX_TUTORIAL);
                }
            });
            builder.setTitle(null);
            builder.setView(dialogView);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            AccessibilityUtils.announceResource(dialogContext, R.string.misnap_manual_tips);
            return dialog;
        }
    }

    public final void setCaptureModeLabel(boolean autoCapture) {
        TextView textView = this.autoCaptureSwitchText;
        if (textView != null) {
            // The label and its description follow the mode, while the switch's own description is
            // the auto-capture text in both modes.
            textView.setText(Utils.getResourceString(autoCapture ? R.string.auto_capture : R.string.manual_capture));
            this.autoCaptureSwitchText.setContentDescription(Utils.getResourceString(autoCapture ? R.string.auto_capture_accessible : R.string.manual_capture_accessible));
        }
        SwitchCompat switchCompat = this.autoCaptureSwitch;
        if (switchCompat != null) {
            switchCompat.setContentDescription(Utils.getResourceString(R.string.auto_capture_accessible));
        }
    }

    public final void updateOverlayRect() {
        // Example: a ghost at x 40, y 100 with size 600 by 300 gives Rect(40, 100, 640, 400) for
        // the border overlay.
        int x = (int) this.ghostImage.getX();
        int y = (int) this.ghostImage.getY();
        ((BorderOverlayImageView) findViewById(R.id.border_overlay)).setRect(new Rect(x, y, this.ghostImage.getWidth() + x, this.ghostImage.getHeight() + y));
    }

    public final void bindSwitchViews() {
        this.autoCaptureSwitchLayout = findViewById(R.id.auto_capture_switch_layout);
        this.autoCaptureSwitchText = (TextView) findViewById(R.id.auto_capture_switch_text);
        this.autoCaptureSwitch = (SwitchCompat) findViewById(R.id.auto_capture_switch);
    }

    public final void startCamera() {
        // The camera fragment goes into the container under its class name; it is removed again
        // only by hideCameraAndControls.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        this.cameraFragment = new MiSnapFragment();
        transaction.add(R.id.misnapCameraFragmentContainer, this.cameraFragment, MiSnapFragment.class.getSimpleName());
        transaction.commit();
    }

    public final void showAutoHint() {
        // Auto mode hint, hidden after 5000 ms.
        resetViews();
        showHint(R.string.misnap_auto_hint, R.string.misnap_auto_hint_accessible, 5000);
    }

    public final void showGhostForDocType() {
        // Does nothing outside the active state, so analyzer results cannot show the ghost during
        // tutorials or after shutdown.
        if (UXStateEnum.UX_MISNAP_IS_ACTIVE == this.uxState) {
            if ("CheckFront".equals(this.docType.toString())) {
                this.ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.misnap_ghost_check_front, null));
            } else {
                this.ghostImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.misnap_ghost_check_back, null));
            }
            this.ghostImage.setVisibility(0);
        }
    }

    public final void showRuleHint(int hintTextId, int speechId) {
        // Rule hints use hintDelayMs, which is longer when an accessibility service is enabled.
        showHint(hintTextId, speechId, this.hintDelayMs);
    }

    public final void showManualCaptureHint() {
        resetViews();
        // The root view is made unclickable so extra taps cannot restart focus during capture; the
        // hint has no timeout.
        this.rootView.setClickable(false);
        updateGhost(false);
        showHint(R.string.misnap_manual_capture, R.string.misnap_manual_capture, 0);
    }

    public final void resetForAutoFocus() {
        resetViews();
        // The counter restarts at 0 so each tap gets its own two focus attempts.
        this.autoFocusAttempts = 0;
        this.rootView.setClickable(false);
        updateGhost(false);
        showRuleHint(R.string.misnap_hold_steady, R.string.misnap_failure_reason_sharpness);
    }

    public final void onAutoFocusTimeout() {
        resetViews();
        // Re-enables tapping the root view, which is the manual capture trigger.
        this.rootView.setClickable(true);
        showGhostForDocType();
        // Front captures get the manual tap hint for 5000 ms; back captures get the endorsement
        // hint instead, which appears only once.
        if ("CheckFront".equals(this.docType.toString())) {
            showHint(R.string.misnap_manual_hint, R.string.misnap_manual_hint_accessible, 5000);
        } else {
            showCheckBackHint();
        }
    }

    public final void showTimeoutButtons() {
        // Counted before anything else, so the next auto-capture timeout in enterActiveState uses
        // the longer 30000 ms.
        this.timeoutCount++;
        this.noAutoCaptureLayout.setVisibility(0);
        View view = this.timeoutButtonLayout;
        if (view != null) {
            view.setVisibility(0);
            Button button = (Button) this.timeoutButtonLayout.findViewById(R.id.Btn_retryAuto);
            button.setOnClickListener(this.retryAutoListener);
            // Focus goes to the retry button; the spoken notice is posted only when the button
            // layout exists.
            button.requestFocus();
            ((Button) this.timeoutButtonLayout.findViewById(R.id.Btn_gotoManual)).setOnClickListener(this.gotoManualListener);
            EventBus.getDefault().post(new TextToSpeechEvent(R.string.misnap_unable_to_auto_capture));
        }
    }

    public final void playSnapshotFeedback() {
        Utils.logMessage(TAG, "snapShotSoundAndVibrate");
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.release();
            this.mediaPlayer = null;
        }
        AudioManager audioManager = (AudioManager) getSystemService("audio");
        // The shutter sound (MediaActionSound 0) plays only when the ringer mode is normal (2),
        // i.e. not silent or vibrate.
        if (this.snapSound != null && audioManager.getRingerMode() == 2) {
            this.snapSound.play(0);
        }
        Vibrator vibrator = (Vibrator) getActivity().getSystemService("vibrator");
        if (vibrator != null) {
            // Pattern: start at once, vibrate 100 ms, pause 100 ms, vibrate 200 ms; -1 means no
            // repeat.
            vibrator.vibrate(new long[]{0, 100, 100, 200}, -1);
        }
        AccessibilityUtils.announceResource(getActivity(), R.string.image_captured_accessible);
    }

    public final void enterActiveState() {
        this.captureInProgress = false;
        if (MiSnapUtils.isAutoCaptureEnabled()) {
            // Example: the first active period waits 20000 ms for auto capture; after one timeout
            // screen, timeoutCount is 1 and later waits are 30000 ms.
            int timeoutMs = 20000;
            if (this.timeoutCount != 0) {
                timeoutMs = 30000;
            }
            Message message = new Message();
            message.what = 90;
            this.workflowHandler.sendMessageDelayed(message, (long) timeoutMs);
            showAutoHint();
        } else {
            // Manual mode: a tap on the root view starts focus, and onAutoFocusTimeout is reused
            // to enable tapping and show the first hint.
            View view = this.rootView;
            if (view != null) {
                view.setOnClickListener(this.autoFocusListener);
                onAutoFocusTimeout();
            }
        }
        updateGhost(false);
        this.docTypeText.setVisibility(0);
        updateFlashButton();
        this.closeButton.setVisibility(0);
        this.closeButton.setClickable(true);
        this.closeButton.setOnClickListener(this.infoListener);
        this.infoButton.setVisibility(0);
        this.infoButton.setClickable(true);
        this.infoButton.setOnClickListener(this.helpListener);
        this.autoCaptureSwitchLayout.setVisibility(0);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        BankingFragment.setSessionFlag(true);
        // A fresh start reads the tutorial and flash flags from the capture intent; a restore uses
        // the saved values, with true as the default.
        if (bundle == null) {
            this.showAutoTutorial = MiSnapUtils.shouldShowAutoTutorial(this.captureIntent);
            this.showManualTutorial = MiSnapUtils.shouldShowManualTutorial(this.captureIntent);
            this.showCheckBackTutorial = MiSnapUtils.shouldShowCheckBackTutorial(this.captureIntent);
            this.flashSupported = MiSnapUtils.supportsFlash(this.captureIntent);
        } else {
            this.showAutoTutorial = bundle.getBoolean(KEY_MISNAP_AUTO_TUTORIAL, true);
            this.showManualTutorial = bundle.getBoolean(KEY_MISNAP_MANUAL_TUTORIAL, true);
            this.showCheckBackTutorial = bundle.getBoolean(KEY_MISNAP_CHECK_BACK_TUTORIAL, true);
            this.flashSupported = bundle.getBoolean("KEY_MISNAP_SUPPORTS_FLASH", true);
        }
        FragmentActivity activity = getActivity();
        // Speech is used only when an accessibility service is enabled; otherwise any existing
        // player is released.
        if (activity == null || !AccessibilityUtils.hasEnabledAccessibilityService(activity)) {
            this.hintDelayMs = 2000;
            SpeechPlayer player = this.speechPlayer;
            if (player != null) {
                player.release();
                this.speechPlayer = null;
            }
        } else {
            this.hintDelayMs = 3000;
            if (this.speechPlayer == null) {
                this.speechPlayer = new SpeechPlayer(Utils.getSupportedLocale());
            }
        }
        this.sessionTimer.setLastActivityTime(System.currentTimeMillis());
        this.ghostImage = (ImageView) findViewById(R.id.camera_ghost_image);
        // The overlay needs the ghost image's laid-out bounds, so it is computed on the first
        // layout pass.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutCallback(this.rootView));
        this.noAutoCaptureLayout = findViewById(R.id.no_auto_capture_layout);
        this.docTypeText = (TextView) findViewById(R.id.doc_type_text);
        this.docTypeText.setText("CheckFront".equals(this.docType.toString()) ? R.string.capture_title_front_check : R.string.capture_title_back_check);
        this.hintBubble = (TextView) findViewById(R.id.hint_bubble);
        this.flashButton = (ImageView) findViewById(R.id.camera_flash_image);
        this.closeButton = findViewById(R.id.camera_close_image);
        this.infoButton = findViewById(R.id.camera_info_image);
        bindSwitchViews();
        this.checkBackHint = findViewById(R.id.check_back_hint);
        ((TextView) findViewById(R.id.check_back_deposit_text)).setText(getEndorsementMessage());
        this.timeoutButtonLayout = findViewById(R.id.timeout_button_layout);
        // Handlers survive repeated calls and are re-attached to this instance each time.
        if (this.hintHandler == null) {
            this.hintHandler = new HintHandler();
        }
        this.hintHandler.attach(this);
        if (this.workflowHandler == null) {
            this.workflowHandler = new WorkflowHandler();
        }
        this.workflowHandler.attach(this);
        // Starts the workflow only if onCreate found the camera permission granted; in
        // UX_REQUEST_PERMISSIONS the start waits for onRequestPermissionsResult.
        if (UXStateEnum.UX_UNINITIALIZED == this.uxState) {
            setUxState(UXStateEnum.UX_INITIALIZING);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        String documentType = "";
        super.onCreate(bundle);
        this.hintShown = false;
        this.pendingShutdownReason = -1;
        this.captureIntent = getActivityIntent();
        String jobSettingsJson = MiSnapUtils.getJobSettingsJson(this.captureIntent, "misnap.miteksystems.com.JobSettings");
        try {
            // On a JSON error the type stays empty and the capture mode is left unchanged.
            documentType = new JSONObject(jobSettingsJson).getString("MiSnapDocumentType");
            MiSnapUtils.setCaptureMode(new JSONObject(jobSettingsJson).getInt("MiSnapCaptureMode"));
        } catch (JSONException e) {
            Utils.logMessage(TAG, e.getMessage());
            e.printStackTrace();
        }
        // Any value other than "CheckFront", including an empty one after a parse failure, becomes
        // "CheckBack".
        this.docType = new DocType(!documentType.equals("CheckFront") ? "CheckBack" : "CheckFront");
        // Request code 4 must match the one checked in onRequestPermissionsResult.
        if (PermissionUtils.requestFragmentPermission(this, "android.permission.CAMERA", 4)) {
            setUxState(UXStateEnum.UX_UNINITIALIZED);
        } else {
            setUxState(UXStateEnum.UX_REQUEST_PERMISSIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = createInflater(layoutInflater).inflate(R.layout.misnap_workflow_layout, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 4) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (PermissionUtils.allGranted(grantResults)) {
            // Both steps are needed here: the first loads rules and sound, the second starts the
            // tutorial and camera chain.
            setUxState(UXStateEnum.UX_UNINITIALIZED);
            setUxState(UXStateEnum.UX_INITIALIZING);
        } else {
            PermissionUtils.showSettingsDialog(getActivity(), R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved flags keep completed tutorials from showing again after recreation;
        // onActivityCreated reads them back.
        bundle.putBoolean(KEY_MISNAP_AUTO_TUTORIAL, this.showAutoTutorial);
        bundle.putBoolean(KEY_MISNAP_MANUAL_TUTORIAL, this.showManualTutorial);
        bundle.putBoolean(KEY_MISNAP_CHECK_BACK_TUTORIAL, this.showCheckBackTutorial);
        bundle.putBoolean("KEY_MISNAP_SUPPORTS_FLASH", this.flashSupported);
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        // Recreates the shutter sound released in onStop, but only once rules are loaded, i.e.
        // after UX_UNINITIALIZED has run; before that, setUxState creates it.
        if (this.snapSound == null && this.frameRules != null) {
            this.snapSound = new MediaActionSound();
            this.snapSound.load(0);
        }
        FragmentActivity activity = getActivity();
        if (this.speechPlayer == null && activity != null && AccessibilityUtils.hasEnabledAccessibilityService(activity)) {
            this.speechPlayer = new SpeechPlayer(Utils.getSupportedLocale());
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unregistering and releasing here mirrors onStart, so no events, speech or sound reach a
        // stopped fragment.
        EventBus.getDefault().unregister(this);
        SpeechPlayer player = this.speechPlayer;
        if (player != null) {
            player.release();
            this.speechPlayer = null;
        }
        MediaActionSound mediaActionSound = this.snapSound;
        if (mediaActionSound != null) {
            mediaActionSound.release();
            this.snapSound = null;
        }
        super.onStop();
    }

    public final void toggleTorch() {
        // The flag is flipped optimistically; the OnTorchStateEvent the camera sends back then
        // sets the actual state.
        this.flashOn = !this.flashOn;
        EventBus.getDefault().post(new TorchStateEvent("SET", this.flashOn));
    }

    public final void updateFlashButtonAndSwitch() {
        // The listener is detached while the switch is set from code, so the sync does not trigger
        // a shutdown and restart.
        this.autoCaptureSwitch.setOnCheckedChangeListener(null);
        boolean isAutoCaptureEnabled = MiSnapUtils.isAutoCaptureEnabled();
        this.autoCaptureSwitch.setChecked(isAutoCaptureEnabled);
        setCaptureModeLabel(isAutoCaptureEnabled);
        this.autoCaptureSwitch.setOnCheckedChangeListener(this.autoSwitchListener);
    }

    public final void updateFlashButton() {
        // Without flash support the button is hidden and made inert.
        if (!this.flashSupported) {
            this.flashButton.setVisibility(8);
            this.flashButton.setClickable(false);
            this.flashButton.setOnClickListener(null);
            return;
        }
        this.flashButton.setVisibility(0);
        this.flashButton.setClickable(true);
        this.flashButton.setOnClickListener(this.flashListener);
        if (this.flashOn) {
            this.flashButton.setImageResource(R.drawable.icon_flash_on);
            // -1 is opaque white, tinting the icon in both states.
            this.flashButton.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            this.flashButton.setContentDescription(Utils.getResourceString(R.string.misnap_accessibility_camera_flash_enabled));
        } else {
            this.flashButton.setImageResource(R.drawable.icon_flash_off);
            this.flashButton.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            this.flashButton.setContentDescription(Utils.getResourceString(R.string.misnap_accessibility_camera_flash_disabled));
        }
        this.flashButton.postInvalidate();
    }
}
