/*
 * Shows a waiting screen with an animated row of dots while a withdrawal is authenticated or
 * initiated. A static Handler reaches the fragment through a WeakReference and drives the
 * animation. For each MSG_NEXT it receives while running, it clears all dots, lights the next one
 * and schedules the next message half a second later. showAuthenticating and showInitiating start
 * the loop if it is not running, make the view visible and set the wait text; stopAnimation and
 * onPause clear the running flag and drop queued messages. The dot position is kept across
 * recreation in the saved state.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.utils.Utils;

import java.lang.ref.WeakReference;

public class MCWWaitFragment extends BaseBankingFragment {

    private static final String KEY_LOCAL_INDEX = "LOCAL_INDEX";
    /**
     * The what-code of the only message the handler acts on.
     */
    private static final int MSG_NEXT = 100;

    public DotAnimationHandler animationHandler;
    public int[] dotIds;
    /**
     * Index into dotIds of the dot to light on the next tick, kept within 0 to dotIds.length - 1.
     */
    public int dotIndex;

    public boolean shouldShowDialog() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.mcw_wait_layout, container, false);
        // The sequence goes out to dot4 and back, so eight ticks sweep the highlight right and
        // then left once. At one tick per 500 ms, a full sweep takes 4 seconds.
        dotIds = new int[] {
                R.id.dot0, R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4,
                R.id.dot3, R.id.dot2, R.id.dot1
        };
        dotIndex = 0;
        if (null != savedInstanceState) {
            // A restored index resumes the sweep where it stopped; if the key is missing, it falls
            // back to 0.
            dotIndex = savedInstanceState.getInt(KEY_LOCAL_INDEX, 0);
        }

        // Dynamic colors
        int themeColor = ThemeColors.getThemeColor();
        ImageView phoneIcon = (ImageView) findView(R.id.icon_phone);
        if (null != phoneIcon) {
            phoneIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        ImageView terminalIcon = (ImageView) findView(R.id.icon_atm);
        if (null != terminalIcon) {
            terminalIcon.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        // All dots start disabled, so none is lit before the first tick.
        disableDots();
        animationHandler = new DotAnimationHandler();
        // The weak reference means queued messages do not keep the fragment reachable through the
        // handler.
        animationHandler.attach(new WeakReference<MCWWaitFragment>(this));
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (null != animationHandler) {
            animationHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both steps are needed. Clearing the flag alone leaves a queued message to be delivered,
        // and removing messages alone leaves running true, which stops the show methods from
        // restarting the loop.
        if (null != animationHandler) {
            animationHandler.stop();
            animationHandler.removeMessages(MSG_NEXT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LOCAL_INDEX, dotIndex);
    }

    public void stopAnimation() {
        if (null != animationHandler) {
            animationHandler.stop();
            animationHandler.removeMessages(MSG_NEXT);
        }
        if (null != rootView) {
            // Unlike onPause, this also hides the whole screen.
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it holds no implicit reference to the enclosing fragment. It binds to the looper
     * of the thread that constructs it, which here is the one running onCreateView.
     */
    public static class DotAnimationHandler extends Handler {

        public WeakReference<MCWWaitFragment> fragmentRef;
        /**
         * Set by start() in the show methods and cleared by stop(). While it is false, arriving
         * messages are ignored, and the loop ends because no new message is sent.
         */
        public boolean running = false;

        public void attach(WeakReference<MCWWaitFragment> reference) {
            this.fragmentRef = reference;
        }

        public boolean isRunning() {
            return running;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void handleMessage(Message msg) {
            MCWWaitFragment fragment = fragmentRef.get();
            // A collected fragment, a stopped animation or an unknown what-code all drop the
            // message without rescheduling.
            if (null != fragment && running && MSG_NEXT == msg.what) {
                resetDots(fragment);
                tickDot(fragment);
            }
        }
    }

    public static void resetDots(final MCWWaitFragment fragment) {
        fragment.disableDots();
    }

    public final void disableDots() {
        for (int id : dotIds) {
            View dot = findView(id);
            dot.setEnabled(false);
        }
    }

    public static void tickDot(final MCWWaitFragment fragment) {
        fragment.advanceDot();
    }

    public final void advanceDot() {
        // Example: with dotIndex 7, dot1 is enabled and the index wraps to 0, so the next tick
        // lights dot0.
        View view = findView(dotIds[dotIndex]);
        if (null != view) {
            view.setEnabled(true);
        }
        if (dotIndex < dotIds.length - 1) {
            dotIndex++;
        } else {
            dotIndex = 0;
        }
        // Send message with 0.5 second delay
        animationHandler.sendEmptyMessageDelayed(MSG_NEXT, 500L);
    }

    public void showAuthenticating() {
        // Start animation
        if (null != animationHandler && !animationHandler.isRunning()) {
            // Start animation
            animationHandler.start();
            // Send message with 0.5 second delay
            animationHandler.sendEmptyMessageDelayed(MSG_NEXT, 500L);
        }
        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) findView(R.id.wait_text);
        if (null != tv) {
            tv.setText(Utils.getResourceString(R.string.mcw_please_wait_authenticate));
        }
    }

    /**
     * Same as showAuthenticating but with the initiating text. Either call leaves an animation
     * that is already running untouched.
     */
    public void showInitiating() {
        // Start animation
        if (null != animationHandler && !animationHandler.isRunning()) {
            // Start animation
            animationHandler.start();
            // Send message with 0.5 second delay
            animationHandler.sendEmptyMessageDelayed(MSG_NEXT, 500L);
        }
        if (null != rootView) {
            rootView.setVisibility(View.VISIBLE);
        }
        TextView tv = (TextView) findView(R.id.wait_text);
        if (null != tv) {
            tv.setText(Utils.getResourceString(R.string.mcw_please_wait_initiate));
        }
    }
}
