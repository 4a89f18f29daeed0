package com.obvora.internal.messaging.inapp.entities;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.obvora.R;
import com.obvora.databinding.BigInAppItemAdminHeaderBinding;
import com.obvora.databinding.BigInAppItemHeadlineBinding;
import com.obvora.databinding.BigInAppItemImageBinding;
import com.obvora.databinding.BigInAppItemTextBinding;
import com.obvora.databinding.BigInAppMessageWhiteBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateFrontAdmin;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateFrontAttr;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateFrontAttrEvents;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppFront;
import com.obvora.internal.data.network.dto.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.debug.PulsateDebugLogger;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.inapp.entities.builder.PulsateInAppBuilder;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import s9.f_2;

/**
 * Full-screen popup card built from the notification's "front" elements. The listener hears
 * onShow, then either onClick or onDismiss once per display.
 */
public class PulsateBigInApp implements IPulsateInApp {

    // Constructor
    private PulsateBigInApp(PulsateInAppNotification inAppNotification, Application application, BigInAppMessageWhiteBinding binding, PopupWindow popupWindow, PulsateInAppBuilder.IPulsateInAppListener listener) {
        mInAppNotification = inAppNotification;
        mApplication = application;
        mBinding = binding;
        mPopupWindow = popupWindow;
        mListener = listener;

        // Item layouts are inflated with the binding root's context, so they share its theme.
        mLayoutInflater = LayoutInflater.from(mBinding.getRoot().getContext());

    }

    /**
     * Returns null when front is null. Order matters: inflating already shows the popup, but
     * invisibly. Content is then posted for after layout, and the dismiss listeners are attached
     * last.
     */
    public static PulsateBigInApp make(PulsateInAppNotification inAppNotification, Application application, ViewGroup parentView, PulsateInAppBuilder.IPulsateInAppListener listener) {
        // Check the front logic
        if (inAppNotification.front == null) {
            // Big in app requires a front thats value points to an entity
            return null;
        }

        // Create the binding and dismiss types
        PulsateBigInApp pulsateBigInApp = inflateBigInApp(inAppNotification, application, parentView, listener);
        pulsateBigInApp.createFrontView();
        pulsateBigInApp.setDismissListeners();

        return pulsateBigInApp;
    }

    @Override
    public void showInApp(Activity activity) {
        // Posted so it runs after the card has been laid out. The root stays INVISIBLE until
        // animateInApp.
        mBinding.cardView.post(() -> {
            hideSoftKeyboard(activity);
            animateInApp();
            PulsateInAppBuilder.IPulsateInAppListener iPulsateInAppListener = mListener;
            if (iPulsateInAppListener != null) {
                iPulsateInAppListener.onShow(mInAppNotification);
            }
        });
    }

    /**
     * The listener is told first. The popup's own dismiss listener is then cleared; otherwise
     * dismiss() would re-enter this method and report ACTION a second time.
     */
    @Override
    public void dismissInApp(PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType type) {
        // Set internal dismiss
        PulsateInAppBuilder.IPulsateInAppListener iPulsateInAppListener = mListener;
        if (iPulsateInAppListener != null) {
            iPulsateInAppListener.onDismiss(mInAppNotification, type);
        }

        // Then dismiss display
        mPopupWindow.setOnDismissListener(null);
        mPopupWindow.dismiss();
    }

    @Override
    public void swapActivity() {
        // The popup is closed without its dismiss listener, so only ACTIVITY_SWAP is reported, not
        // ACTION as well.
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(null);
            mPopupWindow.dismiss();
        }

        PulsateInAppBuilder.IPulsateInAppListener iPulsateInAppListener = mListener;
        if (iPulsateInAppListener != null) {
            iPulsateInAppListener.onDismiss(mInAppNotification, PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTIVITY_SWAP);
        }


    }

    private static PulsateBigInApp inflateBigInApp(PulsateInAppNotification inAppNotification, Application application, ViewGroup parentView, PulsateInAppBuilder.IPulsateInAppListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());

        // inflate the big in-app
        BigInAppMessageWhiteBinding binding = BigInAppMessageWhiteBinding.inflate(inflater);
        // Setting as invisible initially. Then showing
        // on render once the view finishes measuring
        binding.getRoot().setVisibility(View.INVISIBLE);

        // Create a popup window that matches the display's size
        PopupWindow popupWindow = createPopupWindow(parentView, binding);
        // Shown straight away while the root is still INVISIBLE; showInApp reveals it once
        // measured.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        return new PulsateBigInApp(
                inAppNotification,
                application,
                binding,
                popupWindow,
                listener
        );
    }

    // Create a popup window with the size of the display, 10 pixels shorter
    private static PopupWindow createPopupWindow(ViewGroup parentView, BigInAppMessageWhiteBinding binding) {
        // parentView must be attached to a window; otherwise getDisplay() returns null.
        Display display = parentView.getDisplay();
        Point size = new Point();
        display.getSize(size);

        // Focusable is true, so the popup takes input. A dismissal it triggers itself reaches the
        // listener set in setDismissListeners. For a 1080x2340 display the popup is 1080x2330.
        PopupWindow popupWindow = new PopupWindow(
                binding.getRoot(),
                size.x,
                size.y-10,
                true
        );

        return popupWindow;
    }

    /**
     * Sorts the notification's own list in place by integer position. The sort is stable, so equal
     * positions keep their received order.
     */
    private void createFrontView(){
        // First we order the list in order of what they should be shown
        Collections.sort(mInAppNotification.front, (front, t1) -> Double.compare(front.position.intValue(), t1.position.intValue()));

        // Create the content view now that we have the layout inflated and ordered.
        // However, we need to do this on the next view loop, otherwise the width/height of the content views are still 0dp
        mBinding.getRoot().post(() -> {
            // Restarts the description on every run; each addViewToCard call appends a sentence to
            // it.
            mInAppNotification.contentDescription = mApplication.getString(R.string.big_in_app_content_desc_0) + ".";

            // Loop through our card elements and add them in order. Importantly, this will set the current content description
            for (int i = 0; i < mInAppNotification.front.size(); i++) {
                addViewToCard(mInAppNotification.front.get(i));
            }

            mBinding.cardView.setContentDescription(mInAppNotification.contentDescription);
            mBinding.cardView.requestLayout();
        });
    }

    /**
     * Closing the popup by any route other than dismissInApp, swapActivity or handleClick is
     * reported as an ACTION dismiss.
     */
    private void setDismissListeners(){
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "setShowDismissListeners()");
        // Set the popup's onDismiss callback, this will trigger if the popup window loses focus or is swapped out
        mPopupWindow.setOnDismissListener(() -> PulsateBigInApp.this.dismissInApp(PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION));
        // Create an event for the close button
        mBinding.imageClose.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v, String origin) {
                // The close button animates first. animateOutApp dismisses after the animation
                // ends.
                animateOutApp();
            }
        });

    }

    /**
     * Unknown types and elements with empty attrs are skipped. Only attrs[0] is used, except for
     * call_to_action. Only headline, text and image rows follow the sort order in scrollViewChild.
     * The admin header goes into contentAdminHeader, and buttons reuse fixed views, so a second
     * call_to_action overwrites the first one's text and listeners.
     */
    private void addViewToCard(PulsateInAppFront element) {
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_IN_APP_MANAGER, PulsateLogTag.PULSATE_IN_APP_MANAGER, "addViewToCard() " + element.type);
        LinearLayout containerLayout = mBinding.scrollViewChild;
        switch (element.type) {
            case "headline":
                if (element.attrs.isEmpty()) {
                    return;
                }

                // Get our first element from attrs
                PulsateFrontAttr frontAttr = element.attrs.get(0);
                String message = frontAttr.text;

                // Inflate the headline in-app
                BigInAppItemHeadlineBinding headlineBinding = BigInAppItemHeadlineBinding.inflate(mLayoutInflater, containerLayout, true);
                headlineBinding.getRoot().setVisibility(View.VISIBLE);
                headlineBinding.itemTextHeader.setText(message);

                // Set the current content description for the in-app as a whole
                mInAppNotification.contentDescription += " " + mApplication.getString(R.string.big_in_app_content_desc_3) + ". " + message + ".";
                break;
            case "text":
                if (element.attrs.isEmpty()) {
                    return;
                }

                String paragraphText = element.attrs.get(0).text;

                BigInAppItemTextBinding textBinding = BigInAppItemTextBinding.inflate(mLayoutInflater, containerLayout, true);
                textBinding.getRoot().setVisibility(View.VISIBLE);
                textBinding.itemText.setText(paragraphText);

                mInAppNotification.contentDescription += " " + mApplication.getString(R.string.big_in_app_content_desc_4) + ". " + paragraphText + ".";

                break;
            case "call_to_action":
                // One attr uses the middle button with CLICK_ONE. With two or more, attrs[1] goes
                // left with CLICK_ONE and attrs[0] goes right with CLICK_TWO. Further attrs are
                // ignored.
                if (element.attrs.isEmpty()) {
                    return;
                } else if (element.attrs.size() == 1) {
                    // Size 1 means our button is the middle button
                    final PulsateFrontAttr attrs0 = element.attrs.get(0);

                    Button button = mBinding.buttonInappMid;
                    button.setVisibility(View.VISIBLE);
                    button.setText(attrs0.label);
                    button.setOnClickListener(new PulsateOnSingleClickListener() {
                                                  @Override
                                                  public void onSingleClick(View v, String origin) {
                                                      handleClick(attrs0, PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType.PULSATE_IN_APP_CLICK_ONE);
                                                  }
                                              }
                    );
                    mInAppNotification.contentDescription += " " + mApplication.getString(R.string.big_in_app_content_desc_5) + ". " + attrs0.label + ".";
                } else {
                    // With two or more attrs, the second goes on the left button and the first on the right button
                    final PulsateFrontAttr attrs_1 = element.attrs.get(1);

                    Button leftButton = mBinding.buttonInappLeft;
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(attrs_1.label);
                    leftButton.setOnClickListener(new PulsateOnSingleClickListener() {
                                                      @Override
                                                      public void onSingleClick(View v, String origin) {
                                                          handleClick(attrs_1, PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType.PULSATE_IN_APP_CLICK_ONE);
                                                      }
                                                  }
                    );

                    final PulsateFrontAttr attrs_0 = element.attrs.get(0);

                    Button rightButton = mBinding.buttonInappRight;
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(attrs_0.label);
                    rightButton.setOnClickListener(new PulsateOnSingleClickListener() {
                                                       @Override
                                                       public void onSingleClick(View v, String origin) {
                                                           handleClick(attrs_0, PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType.PULSATE_IN_APP_CLICK_TWO);
                                                       }
                                                   }
                    );


                    // Reads the left label first, then the right label, matching the on-screen
                    // order.
                    mInAppNotification.contentDescription += " " + mApplication.getString(R.string.big_in_app_content_desc_5) + ". " + attrs_1.label + " " + mApplication.getString(R.string.big_in_app_content_desc_7) + " " + attrs_0.label + ".";
                }
                break;
            case "image":
                if (element.attrs.isEmpty()) {
                    return;
                }

                PulsateFrontAttr imageAttr = element.attrs.get(0);
                String imageUrl = imageAttr.imageUrl;

                BigInAppItemImageBinding imageBinding = BigInAppItemImageBinding.inflate(mLayoutInflater, containerLayout, true);
                imageBinding.getRoot().setVisibility(View.VISIBLE);

                // Height keeps the aspect ratio at full card width. For example, a 600x300 image
                // in a 900 px card gives a multiplier of 1.5 and a height of 450. cardView width
                // is only valid after layout, which the post in createFrontView provides.
                float imageHeight = imageAttr.height.floatValue();
                float imageWidth = imageAttr.width.floatValue();

                // Calculate the differential of the height to the width
                float styleMultiplier = ((float) mBinding.cardView.getWidth()) / (imageAttr.width.intValue());
                // Set it to full width and then adjust the height to accommodate the change
                // We need to set the height for Glide, along with the param values for programmatic height
                final int styledHeightInt = (int) (imageAttr.height * styleMultiplier);

                // Force the LL image to have full width
                imageBinding.itemImage.setMinimumWidth(mBinding.cardView.getWidth());
                imageBinding.itemImageProgress.setMinimumWidth(mBinding.cardView.getWidth());
                imageBinding.itemImageBackground.setMinimumWidth(mBinding.cardView.getWidth());

                // Force the LL image to have the converted height calculated once the width is set
                imageBinding.itemImage.setMinimumHeight(styledHeightInt);
                imageBinding.itemImageProgress.setMinimumHeight(styledHeightInt);
                imageBinding.itemImageBackground.setMinimumHeight(styledHeightInt);

                // Requested at the same width and height as the minimum sizes above, so the image
                // fills the reserved area.
                Glide.with(imageBinding.itemImage.getContext())
                        .load(imageUrl)
                        .apply(f_2.v())
                        .apply((f_2) new f_2().k(mBinding.cardView.getWidth(), styledHeightInt))
                        .into(imageBinding.itemImage);

                break;
            case "admin_header_with_message":
                if (element.attrs.isEmpty()) {
                    return;
                }

                // Only the admin in attrs[0] is shown, into its own container above the scrolling
                // content.
                PulsateFrontAttr attrElement = element.attrs.get(0);

                // This is the actual admin associated with the message
                PulsateFrontAdmin admin = attrElement.admin;
                String avatarUrl = admin.avatarUrl;
                String adminName = admin.name;
                String adminJobTitle = admin.getJobTitle();
                String adminMessage = attrElement.message;

                BigInAppItemAdminHeaderBinding adminBinding = BigInAppItemAdminHeaderBinding.inflate(mLayoutInflater, mBinding.contentAdminHeader, true);

                // Apply the image to the corresponding
                Glide
                        .with(mApplication)
                        .load(avatarUrl)
                        .apply(f_2.w())
                        .into(adminBinding.imageAvatar);

                // With an empty job title, only the name is shown, with no trailing comma.
                String nameAndTitle = adminName + ", ";
                String jobTitle = "<font color='" + ContextCompat.getColor(mApplication, R.color.pulsate_card_admin_title_text_color) + "'>" + adminJobTitle + "</font>";

                // If no such job title exists for whatever reason we'll simply show the admins name
                if (adminJobTitle.isEmpty()) {
                    nameAndTitle = adminName;
                    jobTitle = "";
                }

                adminBinding.textAdminTitle.setTextColor(ContextCompat.getColor(mApplication, R.color.pulsate_card_admin_name_text_color));
                adminBinding.textAdminTitle.setText(Html.fromHtml(nameAndTitle + jobTitle));

                // Then the admin massage
                adminBinding.textMessage.setText(adminMessage);
                mInAppNotification.contentDescription += " " + mApplication.getString(R.string.big_in_app_content_desc_1) + " " + adminName + " " + adminJobTitle + ". " + mApplication.getString(R.string.big_in_app_content_desc_2) + " " + adminName + " " + adminMessage + ".";
                break;
        }
    }

    /**
     * A null inAppEvents list is sent as an empty list. The call to action runs before the popup
     * closes, and the listener only hears onClick, never onDismiss, for this display.
     */
    private void handleClick(PulsateFrontAttr attr, PulsateInAppBuilder.IPulsateInAppListener.PulsateClickType clickType) {
        // Extract the event values
        ArrayList<String> eventValues = new ArrayList<>();
        List<PulsateFrontAttrEvents> destinationEvents = attr.inAppEvents;
        if (destinationEvents != null) {
            for (PulsateFrontAttrEvents frontAttrEvents : destinationEvents) {
                eventValues.add(frontAttrEvents.value);
            }
        }

        Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(
                PulsateConstants.CTAOrigin.IN_APP_NOTIFICATION,
                mInAppNotification.campaignGuid,
                "0",
                attr.destination,
                attr.destinationType,
                eventValues);

        // Dismiss ourselves
        if( mPopupWindow != null) {
            // When we dismiss a popup window it's dismiss event will trigger an onDismied call
            // Which will otherwise overide the proper click event, hence setting it to null
            mPopupWindow.setOnDismissListener(null);
            mPopupWindow.dismiss();
        }

        // Trigger our listener
        PulsateInAppBuilder.IPulsateInAppListener iPulsateInAppListener = mListener;
        if (iPulsateInAppListener != null) {
            iPulsateInAppListener.onClick(mInAppNotification, clickType);
        }
    }

    /**
     * Alpha and scale are zeroed before the root becomes VISIBLE, so the card never flashes at
     * full size.
     */
    private void animateInApp() {
        // Set the view to alpha 0 and the card size to scale of 0
        mBinding.getRoot().setAlpha(0F);
        mBinding.mainLayout.setScaleX(0F);
        mBinding.mainLayout.setScaleY(0F);
        mBinding.getRoot().setVisibility(View.VISIBLE);

        // Animate the popupwindow's alpha and the in-app's card scale
        mBinding.getRoot().animate()
                .alpha(1F)
                .setDuration(DURATION)
                .start();
        mBinding.mainLayout.animate()
                .scaleX(1F)
                .scaleY(1F)
                .setDuration(DURATION)
                .start();
    }

    /**
     * Mirror of animateInApp. The popup stays open until the timer below fires.
     */
    private void animateOutApp() {
        // Set the view to alpha 1 and the card size to scale of 1
        mBinding.getRoot().setAlpha(1F);
        mBinding.mainLayout.setScaleX(1F);
        mBinding.mainLayout.setScaleY(1F);
        mBinding.getRoot().setVisibility(View.VISIBLE);

        // Animate the popupwindow's alpha and the in-app's card scale
        mBinding.getRoot().animate()
                .alpha(0F)
                .setDuration(DURATION)
                .start();
        mBinding.mainLayout.animate()
                .scaleX(0F)
                .scaleY(0F)
                .setDuration(DURATION)
                .start();

        // Once the animation has finished, dismiss the popup window as an action dismiss
        Completable
                .timer(DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread after DURATION, when the shrink animation has
                        // finished. Timer errors are ignored. Skipped if the popup was already closed.
                        if (!mPopupWindow.isShowing()) {
                            return;
                        }
                        dismissInApp(PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType.PULSATE_IN_APP_DISMISS_EVENT_ACTION);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no focused view or no window token there is no keyboard to hide.
        if(activity.getCurrentFocus() == null){return;}
        if(activity.getCurrentFocus().getWindowToken() == null){return;}
        if(inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    // Member variables
    private final PulsateInAppBuilder.IPulsateInAppListener mListener;
    private final BigInAppMessageWhiteBinding mBinding;
    private final PopupWindow mPopupWindow;
    private final Application mApplication;
    private final PulsateInAppNotification mInAppNotification;
    private final LayoutInflater mLayoutInflater;
    /**
     * Milliseconds. Shared by both animations and the dismiss timer, so they stay in step.
     */
    private final static int DURATION = 350;
}
