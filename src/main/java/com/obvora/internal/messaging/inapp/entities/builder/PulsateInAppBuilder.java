/*
 * Collects the settings for one in-app message through chained setters and turns them into a small
 * or big in-app object when build() runs. inApp() derives the message type from the notification's
 * size text, so it has to be called before build(); until then build() returns null. The nested
 * listener interface receives show, click and dismiss callbacks, and the enums tell callers which
 * button or which dismissal event fired.
 */
package com.obvora.internal.messaging.inapp.entities.builder;

import android.app.Application;
import android.view.ViewGroup;

import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inapp.entities.IPulsateInApp;
import com.obvora.internal.messaging.inapp.entities.PulsateBigInApp;
import com.obvora.internal.messaging.inapp.entities.PulsateSmallInApp;

public class PulsateInAppBuilder {

	public interface IPulsateInAppListener {

		public enum PulsateClickType {
			PULSATE_IN_APP_CLICK_NONE,
			PULSATE_IN_APP_CLICK_ONE,
			PULSATE_IN_APP_CLICK_TWO,
			PULSATE_IN_APP_CLICK_BODY
		}
		public enum PulsateDismissType {
			PULSATE_IN_APP_DISMISS_NONE,
			PULSATE_IN_APP_DISMISS_EVENT_SWIPE,
			PULSATE_IN_APP_DISMISS_EVENT_ACTION,
			PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT,
			PULSATE_IN_APP_DISMISS_EVENT_MANUAL,
			PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP,
		}

		public abstract void onShow(PulsateInAppNotification notification);
		public abstract void onClick(PulsateInAppNotification notification, PulsateClickType actionEvent);
		public abstract void onDismiss(PulsateInAppNotification notification, PulsateDismissType dismissType);
	}

	public static final int PULSATE_IN_APP_SMALL = 1;
	public static final int PULSATE_IN_APP_BIG = 2;

	/**
	 * Holds 0 until inApp() runs, which matches neither PULSATE_IN_APP_SMALL nor
	 * PULSATE_IN_APP_BIG.
	 */
	private int mInAppType;
	private Application mApplication;
	/**
	 * Passed on only by the small branch of build(); the big variant never receives it.
	 */
	private int mDuration;
	private IPulsateInAppListener mListener;
	private ViewGroup mParentView;
	private PulsateInAppNotification mInAppNotification;

	public PulsateInAppBuilder() {}

	public PulsateInAppBuilder application(Application application) {
		mApplication = application;
		return this;
	}

	/**
	 * Chooses the factory from mInAppType and passes along whatever the setters stored, so any
	 * setter that was skipped hands null or 0 to make().
	 */
	public IPulsateInApp build() {

		if (mInAppType == PULSATE_IN_APP_SMALL) {
			PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mInAppType == PULSATE_IN_APP_SMALL");
			return PulsateSmallInApp.make(mInAppNotification, mApplication, mParentView, mDuration, mListener);
		} else if (mInAppType == PULSATE_IN_APP_BIG) {
			PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "mInAppType == PULSATE_IN_APP_BIG");
			return PulsateBigInApp.make(mInAppNotification, mApplication, mParentView, mListener);
		}

		// Reached only when inApp() was never called, because inApp() always sets one of the two
		// constants.
		return null;
	}

	public PulsateInAppBuilder duration(int duration) {
		mDuration = duration;
		return this;
	}

	public PulsateInAppBuilder inApp(PulsateInAppNotification inAppNotification) {
		mInAppNotification = inAppNotification;
		// Any size text containing "small" selects the small variant, and everything else selects
		// big: "small_top" gives PULSATE_IN_APP_SMALL, while "large" or "" gives
		// PULSATE_IN_APP_BIG. A null notification or null size throws NullPointerException here.
		mInAppType = mInAppNotification.size.contains("small") ? PULSATE_IN_APP_SMALL : PULSATE_IN_APP_BIG;
		return this;
	}

	public PulsateInAppBuilder listener(IPulsateInAppListener listener) {
		mListener = listener;
		return this;
	}

	public PulsateInAppBuilder parentView(ViewGroup parentView) {
		mParentView = parentView;
		return this;
	}
}
