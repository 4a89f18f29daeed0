/*
 * Shows a campaign's in-app notification as a custom Material transient bar that slides in at the
 * top or bottom of a given parent view. The static make method inflates one of two layouts, chosen
 * by whether the notification type contains "personal". It then sets the duration, clears the
 * background, places the bar clear of any toolbar or bottom navigation, fills image, title and
 * message from the notification's front items, and attaches dismiss and swipe handlers; showInApp
 * then shows it. The shared mCallback turns library dismiss events into listener dismiss types,
 * and every self-initiated dismissal (click, swipe, activity swap) removes it first so each
 * dismissal is reported once. AnimationCallback supplies the slide motion.
 */
package com.obvora.internal.messaging.inapp.entities;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;
import com.google.android.material.snackbar.Snackbar;
import com.obvora.databinding.SmallInAppCorporateMessageBinding;
import com.obvora.databinding.SmallInAppPersonalMessageBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateFrontAdmin;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateFrontAttr;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateFrontAttrEvents;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFront;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inapp.PulsateInAppSwipeListener;
import com.obvora.internal.messaging.inapp.entities.builder.PulsateInAppBuilder;
import com.obvora.internal.messaging.inapp.entities.builder.PulsateInAppBuilder.IPulsateInAppListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import s9.f_2;

/**
 * Is an implementation of snackbars.
 */
public class PulsateSmallInApp extends BaseTransientBottomBar<PulsateSmallInApp> implements IPulsateInApp {

    /**
     * The notification whose front items fill the views and which is handed back to the listener
     * on every show, click and dismiss report.
     */
    private final PulsateInAppNotification mInAppNotification;
    /**
     * Application context used for Glide image loads, so requests are not bound to an activity's
     * lifecycle.
     */
    private final Application mApplication;
    private final View mRoot;
    private final ImageView mImage;
    /**
     * mTitle is null for the corporate layout, which has no title view, so setAdminTitle does
     * nothing there.
     */
    private final TextView mTitle, mMessage;
    private final IPulsateInAppListener mListener;
    /**
     * Shared callback registered by setDismissListeners; click, swipe and activity-swap paths
     * remove it before calling dismiss so the library's own dismiss event does not produce a
     * second onDismiss report.
     */
    private final BaseCallback<PulsateSmallInApp> mCallback;

    private PulsateSmallInApp(final PulsateInAppNotification inAppNotification,
                              final Application application,
                              @NonNull final ViewGroup parent,
                              @NonNull final View root,
                              @NonNull final ImageView image,
                              @Nullable final TextView title,
                              @NonNull final TextView message,
                              @NonNull AnimationCallback contentViewCallback,
                              @NonNull final IPulsateInAppListener listener) {
        // The library wraps root in its own bar view (returned by getView) and uses
        // contentViewCallback for the enter and exit animations.
        super(parent, root, contentViewCallback);

        mInAppNotification = inAppNotification;
        mApplication = application;
        mRoot = root;
        mImage = image;
        mTitle = title;
        mMessage = message;
        mListener = listener;
        // Built in the constructor but only attached later by setDismissListeners, so no events
        // are reported until make has run.
        mCallback = new BaseCallback<PulsateSmallInApp>() {
            @Override
            public void onDismissed(PulsateSmallInApp inApp, int event) {
                super.onDismissed(inApp, event);

                if (mListener != null) {
                    // Only swipe, action, timeout and manual dismiss events are mapped; any other
                    // event code, such as a consecutive dismiss, reaches the listener with no
                    // report.
                    if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE) {
                        mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE);
                    } else if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                        mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION);
                    } else if (event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                        mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_TIMEOUT);
                    } else if (event == Snackbar.Callback.DISMISS_EVENT_MANUAL) {
                        mListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_MANUAL);
                    }
                }
            }

            // Fires once the library has finished showing the bar, and passes the notification to
            // the listener's onShow.
            @Override
            public void onShown(PulsateSmallInApp inApp) {
                super.onShown(inApp);

                if (mListener != null) {
                    mListener.onShow(mInAppNotification);
                }
            }
        };
    }

    /**
     * Walks every front item in order and applies each known type using only its first attribute.
     * Types with an empty attribute list, and unknown types, are skipped. When two items share a
     * type, the later one overwrites the image, message, title or click handler set by the earlier
     * one.
     */
    private void createFrontView(@NonNull final IPulsateInAppListener listener) {
        for (int i = 0; i < mInAppNotification.front.size(); i++) {
            final PulsateInAppFront pulsateInAppFront = mInAppNotification.front.get(i);

            PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "Creating " + pulsateInAppFront.type);

            switch (pulsateInAppFront.type) {
                case "call_to_action":
                    // Checking isEmpty first keeps get(0) from throwing IndexOutOfBoundsException
                    // on an item with no attributes.
                    if (pulsateInAppFront.attrs.isEmpty()) {
                        break;
                    } else {
                        {
                            // The call-to-action attribute supplies the destination, its type and
                            // the event values used when the root view is clicked.
                            final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                            setOnClickListener(pulsateFrontAttr.destination, pulsateFrontAttr.destinationType, pulsateFrontAttr.inAppEvents, listener);
                        }
                    }
                    break;
                case "image_header_with_message":
                    if (pulsateInAppFront.attrs.isEmpty()) {
                        break;
                    } else {
                        {
                            final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                            final String iconUrl = pulsateFrontAttr.imageUrl;
                            final String message = pulsateFrontAttr.message;

                            setImage(iconUrl);
                            setMessage(message);
                        }
                    }
                    break;
                case "admin_header_with_message":
                    if (pulsateInAppFront.attrs.isEmpty()) {
                        break;
                    } else {
                        {
                            final PulsateFrontAttr pulsateFrontAttr = pulsateInAppFront.attrs.get(0);
                            final PulsateFrontAdmin pulsateFrontAdmin = pulsateFrontAttr.admin;
                            final String iconUrl = pulsateFrontAdmin.avatarUrl;
                            final String name = pulsateFrontAdmin.name;
                            String jobTitle = pulsateFrontAdmin.getJobTitle();
                            final String message = pulsateFrontAttr.message;

                            // Builds HTML for the title: the name plus a comma, then the job title
                            // in grey. For example, name N and job J give "N, <font
                            // color='#999999'>J</font>", which shows as "N, J" with J greyed.
                            CharSequence title = name + ", ";
                            CharSequence jobTitleCombined = "<font color='#999999'>" + jobTitle + "</font>";
                            // With an empty job title, the comma and font tag are dropped so the
                            // title is just the name. A null job title would throw here, so
                            // getJobTitle must return a non-null string.
                            if (jobTitle.isEmpty()) {
                                title = name;
                                jobTitleCombined = "";
                            }

                            // Html.fromHtml turns the font tag into styled text. In the corporate
                            // layout mTitle is null and the result is discarded.
                            setAdminTitle(Html.fromHtml(title.toString() + jobTitleCombined));
                            setImage(iconUrl);
                            setMessage(message);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Writes a Rect with zero left, right and top and the given bottom into the originalMargins
     * field declared on Snackbar's superclass, BaseTransientBottomBar, by reflection. This works
     * on any BaseTransientBottomBar instance, including this class. Returns true when the field
     * was set; the caught reflection exceptions are printed and give false.
     */
    private static boolean fixSnackBarMarginBottomBug(final Object _snackBar, final int _margin) {
        try {
            String snackBarClsName = null;
            {
                snackBarClsName = Snackbar.class.getName();
            }
            // Snackbar's superclass is BaseTransientBottomBar, the class that declares
            // originalMargins; getDeclaredField looks only at that one class, not its parents.
            Class<?> snackBarCls = Class.forName(snackBarClsName);
            {
                Field originalMarginsField = null;
                Class<?> superCls = null;
                {
                    superCls = snackBarCls.getSuperclass();
                    if (null != superCls) {
                        originalMarginsField = superCls.getDeclaredField("originalMargins");
                        // The field is not public, so access checks must be lifted before set, or
                        // set throws IllegalAccessException.
                        originalMarginsField.setAccessible(true);
                        final Rect originalMargins = new Rect();
                        originalMargins.left = originalMargins.right = originalMargins.top = 0;
                        originalMargins.bottom = _margin;
                        originalMarginsField.set(_snackBar, originalMargins);
                        return true;
                    }
                }
            }
        } catch (final IllegalAccessException _iae2) {
            _iae2.printStackTrace();
            return false;
        } catch (final NoSuchFieldException _nsfe2) {
            _nsfe2.printStackTrace();
            return false;
        } catch (final ClassNotFoundException _cnfe2) {
            _cnfe2.printStackTrace();
            return false;
        }
        // Reached only when Snackbar has no superclass, in which case nothing is written.
        return false;
    }

    /**
     * Inflates the corresponding in app message view based on type.
     *
     * @param inAppNotification The in app notification.
     * @param parent            The parent view in which the snackbar should be contained.
     * @param listener          A listener to be notified when the in app message is either dismissed or clicked.
     * @return PulsateSmallInApp
     * Makes the snackbar based on type.
     */
    private static PulsateSmallInApp inflateSmallInApp(final PulsateInAppNotification inAppNotification,
                                                       final Application application,
                                                       final ViewGroup parent,
                                                       final IPulsateInAppListener listener) {
        // Inflate our custom view to add to the Snackbar's parent ViewGroup. See LayoutInflater.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        PulsateSmallInApp pulsateSmallInApp;
        // Any type string containing "personal" selects the personal layout, which includes a
        // title view; every other type, including ones without that word, gets the corporate
        // layout with a null title.
        if (inAppNotification.type.contains("personal")) {
            final SmallInAppPersonalMessageBinding personalMessageBinding = SmallInAppPersonalMessageBinding.inflate(inflater);
            // Each layout gets its own AnimationCallback bound to its root view and the
            // notification's position, so the slide direction follows the same position used by
            // updatePosition.
            final AnimationCallback contentViewCallback = new AnimationCallback(personalMessageBinding.getRoot(), inAppNotification.position);
            pulsateSmallInApp = new PulsateSmallInApp(inAppNotification, application, parent, personalMessageBinding.getRoot(), personalMessageBinding.imageAvatar, personalMessageBinding.textAdminTitle, personalMessageBinding.textMessage, contentViewCallback, listener);
        } else {
            final SmallInAppCorporateMessageBinding corporateMessageBinding = SmallInAppCorporateMessageBinding.inflate(inflater);
            final AnimationCallback contentViewCallback = new AnimationCallback(corporateMessageBinding.getRoot(), inAppNotification.position);
            pulsateSmallInApp = new PulsateSmallInApp(inAppNotification, application, parent, corporateMessageBinding.getRoot(), corporateMessageBinding.imageAvatar, null, corporateMessageBinding.textMessage, contentViewCallback, listener);
        }

        return pulsateSmallInApp;
    }

    /**
     * Constructs the small in app message
     *
     * @param inAppNotification The in app notification.
     * @param parent            The parent view in which the snackbar should be contained.
     * @param listener          A listener to be notified when the in app message is either dismissed or clicked.
     * @return PulsateSmallInApp
     * Returns the snackbar.
     */
    public static PulsateSmallInApp make(final PulsateInAppNotification inAppNotification,
                                         final Application application,
                                         final ViewGroup parent,
                                         final Integer autoCloseTimeOut,
                                         final IPulsateInAppListener listener) {

        // Create our PulsateSmallInApp
        final PulsateSmallInApp smallInApp = inflateSmallInApp(inAppNotification, application, parent, listener);
        // autoCloseTimeOut is unboxed to an int here, so a null value throws NullPointerException
        // before anything else is set up.
        smallInApp.setDuration(autoCloseTimeOut);

        // Make the snackbar background transparent
        final View smallInAppView = smallInApp.getView();
        // Clears the library's default bar background so only the inflated layout's own drawing
        // shows.
        smallInAppView.setBackgroundColor(Color.parseColor("#00000000"));

        // Place the snackbar at the top or bottom of the view
        smallInApp.updatePosition(inAppNotification.position, parent);

        // Add the information for rendering
        smallInApp.createFrontView(listener);

        // Add listener for dismissing (callback)
        smallInApp.setDismissListeners();

        // Add listener for catching swipes
        smallInApp.setSwipeListeners();

        return smallInApp;
    }

    /**
     * Depth-first search of the descendants of searchedView, in child order, returning the first
     * BottomNavigationView found. searchedView itself is not tested, and null is returned when
     * none exists or when searchedView is not a ViewGroup.
     */
    private static View returnBottomNavigationIfExists(View searchedView) {
        if (searchedView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) searchedView).getChildCount(); i++) {
                View child = ((ViewGroup) searchedView).getChildAt(i);
                if (child instanceof BottomNavigationView) {
                    return child;
                }

                // A match deeper in an earlier child wins over a match in a later sibling, because
                // the recursion returns as soon as it finds one.
                if (child instanceof ViewGroup) {
                    View result = returnBottomNavigationIfExists(child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search as for bottom navigation, but matching AppBarLayout or Toolbar.
     * AppBarLayout is tested before recursing, so an app bar that holds a toolbar is returned
     * itself and its full height is used as the top margin.
     */
    private static View returnToolbarIfExists(View searchedView) {
        if (searchedView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) searchedView).getChildCount(); i++) {
                View child = ((ViewGroup) searchedView).getChildAt(i);

                if (child instanceof AppBarLayout) {
                    return child;
                }

                if (child instanceof Toolbar) {
                    return child;
                }

                if (child instanceof ViewGroup) {
                    View result = returnToolbarIfExists(child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Guarded because the corporate layout passes a null title view.
     */
    private void setAdminTitle(final CharSequence title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Registers mCallback with the bar so show and dismiss events reach the listener; make calls
     * this after the views are filled.
     */
    private void setDismissListeners() {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "setShowDismissListeners()");

        // Add the callback
        addCallback(mCallback);
    }

    /**
     * Loads the image URL asynchronously into the avatar view. The personal layout adds the
     * request options returned by f_2.w(), while the corporate layout loads with Glide's defaults.
     */
    private void setImage(final String iconUrl) {
        if (mImage != null) {

            if (mInAppNotification.type.contains("personal")) {
                Glide.with(mApplication)
                        .load(iconUrl)
                        .apply(f_2.w())
                        .into(mImage);
            } else {
                Glide.with(mApplication)
                        .load(iconUrl)
                        .into(mImage);
            }
        }
    }

    /**
     * Sets the message as plain text; unlike the admin title, no HTML parsing is applied.
     */
    private void setMessage(final CharSequence message) {
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }

    /**
     * Makes the whole root view the click target. A click gathers the event values (an empty list
     * when inAppEvents is null) and passes them to the call-to-action handler with the campaign
     * guid. It then removes mCallback before dismissing, so the listener gets onClick and no
     * onDismiss for this path.
     */
    private void setOnClickListener(final String destination, final String destinationType, final List<PulsateFrontAttrEvents> inAppEvents, @NonNull final IPulsateInAppListener listener) {
        if (mRoot != null) {
            mRoot.setOnClickListener(view -> {
                // Handle call to action
                ArrayList<String> values = new ArrayList<>();
                if (inAppEvents != null) {
                    for (PulsateFrontAttrEvents inAppEvent : inAppEvents) {
                        values.add(inAppEvent.value);
                    }
                }
                // The dagger component is read statically at click time, so Pulsate must be
                // initialised before the user taps the bar.
                Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateConstants.CTAOrigin.IN_APP_NOTIFICATION, mInAppNotification.campaignGuid, "0", destination, destinationType, values);

                // Remove callback
                removeCallback(mCallback);

                // Dismiss
                dismiss();

                // Notify listener
                listener.onClick(mInAppNotification, IPulsateInAppListener.PulsateClickType.PULSATE_IN_APP_CLICK_BODY);
            });
        }
    }

    /**
     * Attaches a touch listener to the root view. A recognised dismiss gesture closes the bar
     * through dismissInApp with the swipe type, while plain swipe events are ignored.
     */
    private void setSwipeListeners() {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "setSwipeListeners()");

        PulsateInAppSwipeListener pulsateInAppSwipeListener = new PulsateInAppSwipeListener() {
            @Override
            public void onDismissEvent() {
                // With no listener set, the gesture does nothing and the bar stays until its
                // timeout or another dismissal.
                if (mListener != null) {
                    dismissInApp(IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_SWIPE);
                }
            }

            @Override
            public void onSwipeEvent() {
                // Don't handle swipe events
            }
        };

        if (mRoot != null) {
            mRoot.setOnTouchListener(pulsateInAppSwipeListener);
        }
    }

    /**
     * Pins the bar to the top or bottom of the parent and offsets it by the height of the nearest
     * toolbar or bottom navigation. Any position other than "top" counts as bottom, and a null
     * position throws. The view's layout params must be CoordinatorLayout or FrameLayout params,
     * or the cast throws ClassCastException. Heights are read at call time, so a view not yet laid
     * out reports 0 and adds no margin.
     */
    private void updatePosition(String position, ViewGroup parent) {

        // Clears the padding the library gives the bar so the margins set below alone decide the
        // gap from the edge.
        getView().setPadding(0, 0, 0, 0);

        if (position.equals("top")) {
            View toolbar = returnToolbarIfExists(parent);

            ViewGroup.LayoutParams viewLayoutParams = getView().getLayoutParams();
            if (viewLayoutParams instanceof CoordinatorLayout.LayoutParams) {
                final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewLayoutParams;

                // Set the position
                params.gravity = Gravity.TOP;

                // Stop the view from overlapping the toolbar / app bar layout
                if (toolbar != null) {
                    params.topMargin = toolbar.getHeight();
                }
            } else {
                // CoordinatorLayout.LayoutParams does not extend FrameLayout.LayoutParams, hence
                // the separate branch with the same gravity and margin changes.
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewLayoutParams;

                // Set the position
                params.gravity = Gravity.TOP;

                // Stop the view from overlapping the toolbar / app bar layout
                if (toolbar != null) {
                    params.topMargin = toolbar.getHeight();
                }
            }

            // Replace the layout params on the view
            getView().setLayoutParams(viewLayoutParams);
        } else {
            // For example, a 56-pixel-high bottom navigation gives a bottomMargin of 56 so the bar
            // sits just above it.
            View bottomNavigation = returnBottomNavigationIfExists(parent);

            ViewGroup.LayoutParams viewLayoutParams = getView().getLayoutParams();
            if (viewLayoutParams instanceof CoordinatorLayout.LayoutParams) {
                final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewLayoutParams;

                // Set the position
                params.gravity = Gravity.BOTTOM;

                // Stop the view from overlapping the bottom navigation
                if (bottomNavigation != null) {
                    params.bottomMargin = bottomNavigation.getHeight();
                }
            } else {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewLayoutParams;

                // Set the position
                params.gravity = Gravity.BOTTOM;

                // Stop the view from overlapping the bottom navigation
                if (bottomNavigation != null) {
                    params.bottomMargin = bottomNavigation.getHeight();
                }
            }

            // Replace the layout params on the view
            getView().setLayoutParams(viewLayoutParams);

            // Add margin fix to the snack bar
            if (bottomNavigation != null) {
                // Also stores the same bottom margin in the inherited originalMargins field, with
                // the other sides zero. This is skipped when no bottom navigation exists.
                fixSnackBarMarginBottomBug(this, bottomNavigation.getHeight());
            }
        }
    }

    /**
     * Closes the bar on request with the caller's dismiss type. The listener is told first, then
     * mCallback is removed so dismiss does not report a second, manual dismissal.
     */
    @Override
    public void dismissInApp(final IPulsateInAppListener.PulsateDismissType pulsateInAppDismissType) {
        // Notify listener
        if (mListener != null) {
            mListener.onDismiss(mInAppNotification, pulsateInAppDismissType);
        }

        // Remove the callback dismiss event
        removeCallback(mCallback);

        // Dismiss the snackbar
        dismiss();
    }

    /**
     * Used when the hosting activity changes. The bar closes without a callback event, and the
     * listener then gets the activity-swap dismiss type. This is the reverse of dismissInApp's
     * order.
     */
    @Override
    public void swapActivity() {
        // Remove the callback dismiss event
        removeCallback(mCallback);

        // Dismiss the snack bar
        dismiss();

        // Notify listener
        if (mListener != null) {
            mListener.onDismiss(mInAppNotification, IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP);
        }
    }

    /**
     * The activity argument is not used; the bar shows in the parent given to make.
     */
    @Override
    public void showInApp(final Activity activity) {
        show();
    }

    /**
     * Slide animation for the bar's content, driven by the library through ContentViewCallback
     * with the library's delay and duration values.
     */
    public static class AnimationCallback implements ContentViewCallback {

        private final View mView;
        private final String mPosition;

        /**
         * position must be non-null, since both animation methods call equals on it.
         */
        public AnimationCallback(final View view, final String position) {
            mView = view;
            mPosition = position;
        }

        /**
         * Moves the view off-screen by twice its own height, upwards for "top" and downwards
         * otherwise, then animates it back to zero. For example, with height 120 and duration 250,
         * a top bar starts at -240 and slides in over 500 ms after the given delay.
         */
        @Override
        public void animateContentIn(final int delay, final int duration) {

            if (mPosition.equals("top")) {
                mView.setTranslationY(-mView.getHeight() * 2);
            } else {
                mView.setTranslationY(mView.getHeight() * 2);
            }

            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(mView);
            // The animation length is doubled, and duration is widened to long before multiplying,
            // so the slide-in runs at half the library's speed.
            viewPropertyAnimatorCompat
                    .translationY(0.0f)
                    .setDuration(duration * 2L)
                    .setStartDelay(delay);
        }

        @Override
        public void animateContentOut(final int delay, final int duration) {

            // Only a top bar is animated out, sliding up by twice its height over the library's
            // duration; for other positions no content animation starts here.
            if (mPosition.equals("top")) {
                ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(mView);
                viewPropertyAnimatorCompat
                        .translationY(-mView.getHeight() * 2)
                        .setDuration(duration)
                        .setStartDelay(delay);
            }
        }
    }
}
