/*
 * Shows the back side of an inbox card. When the activity-scoped PulsateInboxViewModel delivers
 * the selected item, the card's back parts are sorted by position and inflated into the content
 * container. Its call-to-action entries become up to two animated buttons. Button setup runs when
 * the enter animation ends. If no animation resource loads, it runs at once when the card is
 * already known, or is deferred through mCardButtonsPending until handleSelectedInboxItem. Image
 * sizing and button animations run from posted runnables, which check mBinding because
 * onDestroyView clears it, and the card is written to saved state so onCreate can push it back
 * into the view model.
 */
package com.obvora.internal.messaging.inbox.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.h_2;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvora.R;
import com.obvora.databinding.ActivityCardBackFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.common.PulsateConstants;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.PulsateInboxBackResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxAttrBackResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxAttrTableResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.events.PulsateCardEventConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import df.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PulsateCardBackFragment extends Fragment {

    /**
     * Orders back parts by ascending position. For positions 3 and 1 the difference is 2 and
     * signum gives 1, so the part at 3 sorts after the part at 1. Equal positions compare as 0,
     * and Collections.sort is stable, so those keep their list order.
     */
    public static class CardPartComparator implements Comparator<PulsateInboxBackResponse> {
        @Override
        public int compare(PulsateInboxBackResponse o1, PulsateInboxBackResponse o2) {
            return Integer.signum(o1.position - o2.position);
        }

        private CardPartComparator() {
        }
    }

    /**
     * g() is called on it in both onDestroyView and onDestroy; the field is final and created once
     * per fragment instance, so it outlives any single view.
     */
    private final a_2 mCompositeDisposable = new a_2();

    /**
     * Non-null only between onCreateView and onDestroyView; posted runnables and loadImage test it
     * for null because they can run after the view is gone.
     */
    private ActivityCardBackFragmentBinding mBinding;

    /**
     * Set only by handleSelectedInboxItem, so it stays null until the view model delivers a
     * non-null item; createCard and the button methods dereference it without a null check.
     */
    private PulsateInboxItemCard mInboxItemCard;
    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with other fragments of the
     * same activity and survives this fragment's recreation; it is assigned only when
     * getActivity() is non-null in onCreate, and onViewCreated relies on it being set.
     */
    private PulsateInboxViewModel mInboxViewModel;
    /**
     * Kept so onDestroyView can cancel the enter animation and drop the reference while mBinding
     * is still set.
     */
    private Animation mEnterAnimation;
    /**
     * True when onCreateAnimation found no animation resource before any card was known;
     * handleSelectedInboxItem consumes it once, resetting it to false before building the buttons.
     */
    private boolean mCardButtonsPending;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity neither the view model nor the restored card is set up.
        if (getActivity() != null) {
            mInboxViewModel = new ViewModelProvider(getActivity()).get(PulsateInboxViewModel.class);
            // After recreation the card saved in onSaveInstanceState is pushed back into the view
            // model, so the observer set up in onViewCreated receives it again.
            if (savedInstanceState != null) {
                // The string is read under the same key that onSaveInstanceState writes.
                PulsateInboxItemCard selectedItem = PulsateUtils.getGson().c(PulsateInboxItemCard.class, savedInstanceState.getString("mInboxItemCard"));
                mInboxViewModel.setSelectedInboxItem(selectedItem);
            }
        }
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // AnimationUtils.loadAnimation throws Resources.NotFoundException when nextAnim names no
        // animation resource, for example 0 when the transaction sets no animation; that case is
        // handled in the catch below.
        try {
            mEnterAnimation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            mEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // createCardButtons reads mInboxItemCard, so this path relies on the card
                    // having been delivered by the time the animation finishes.
                    createCardButtons();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Resources.NotFoundException exception) {
            // Without an animation there is no end callback, so buttons are built now if the card
            // has already arrived; otherwise the flag defers them to handleSelectedInboxItem.
            if (mInboxItemCard != null) {
                createCardButtons();
            } else {
                mCardButtonsPending = true;
            }
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        return mEnterAnimation;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // attachToRoot is false so the fragment manager adds the root to container itself;
        // setupViews runs before any card is known and only prepares default visibility, listeners
        // and tints.
        mBinding = ActivityCardBackFragmentBinding.inflate(inflater, container,false);
        setupViews();

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner removes the observer in onDestroyView and
        // re-adds it for each new view, and LiveData then delivers the current item again to
        // handleSelectedInboxItem.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), this::handleSelectedInboxItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.g();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.g();

        // The animation is cancelled and dropped while mBinding is still set.
        if (mEnterAnimation != null) {
            mEnterAnimation.cancel();
            mEnterAnimation = null;
        }

        // Cleared last so runnables posted earlier that run afterwards see null and return early.
        mBinding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes mInboxItemCard under the key onCreate reads back; this also runs when no card has
        // arrived yet, when the field is still null.
        outState.putString("mInboxItemCard", PulsateUtils.getGson().i(mInboxItemCard));
    }

    /**
     * Rebuilds the body of the card from mInboxItemCard.back; callers must have set mInboxItemCard
     * first.
     */
    private void createCard() {
        if (getActivity() != null) {

            final LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Clearing first means a repeated delivery does not stack a second copy of the parts.
            mBinding.activityCardBackContent.mainBackground.removeAllViews();

            List<PulsateInboxBackResponse> backResponses = mInboxItemCard.back;
            // Sorts the card's own list in place, so the button methods later read the parts, and
            // therefore the call-to-action entries, in position order too.
            Collections.sort(backResponses, new CardPartComparator());

            // Index of the last part: with three parts it is 2, so one closing margin follows the
            // third part; with an empty list it is -1, the loop never runs and no margin is added.
            final int totalViews = backResponses.size() - 1;
            for (int i = 0; i < backResponses.size(); i++) {
                PulsateInboxBackResponse backResponse = backResponses.get(i);

                // The part's position, not the loop index, is passed as count.
                createDynamicView(li, backResponse, backResponse.position);

                if (i == totalViews) {
                    li.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                }
            }
        }

    }

    /**
     * Collects every attr of every call_to_action part into one list and animates by its size: one
     * entry shows the middle button, two show left and right, any other count animates nothing.
     * The animations are posted so they run after layout, when getHeight returns the measured
     * button height.
     */
    private void createCardButtonAnimations() {
        List<PulsateInboxBackResponse> backResponses = mInboxItemCard.back;

        final List<PulsateInboxAttrBackResponse> callToAction = new ArrayList<>();

        for (int counter = 0; counter < backResponses.size(); counter++) {
            PulsateInboxBackResponse backResponse = backResponses.get(counter);

            // equals is called on the part's type, so each part must carry a non-null type.
            if (backResponse.type.equals("call_to_action")) {
                callToAction.addAll(backResponse.attrs);
            }
        }

        if (callToAction.size() == 1) {
            mBinding.activityCardBackContent.buttonMid.post(this::animateMidButtonIn);
        } else if (callToAction.size() == 2) {
            mBinding.activityCardBackContent.buttonLeft.post(this::animateLeftAndRightButtonsIn);
        }
    }

    /**
     * Uses the same collection as createCardButtonAnimations, so labels and listeners match the
     * buttons that get animated. With one entry, index 0 goes to the middle button. With two,
     * index 0 goes left and index 1 right. With three or more neither branch runs and the buttons
     * stay as setupViews left them.
     */
    private void createCardButtonClick() {
        List<PulsateInboxBackResponse> backResponses = mInboxItemCard.back;

        final List<PulsateInboxAttrBackResponse> callToAction = new ArrayList<>();

        for (int counter = 0; counter < backResponses.size(); counter++) {
            PulsateInboxBackResponse backResponse = backResponses.get(counter);

            if (backResponse.type.equals("call_to_action")) {
                callToAction.addAll(backResponse.attrs);
            }
        }

        // With no call-to-action entries the buttons are removed from layout rather than left
        // invisible, freeing their space.
        if (callToAction.size() == 0) {
            mBinding.activityCardBackContent.buttonLeft.setVisibility(View.GONE);
            mBinding.activityCardBackContent.buttonRight.setVisibility(View.GONE);
            mBinding.activityCardBackContent.buttonMid.setVisibility(View.GONE);
        } else if (callToAction.size() == 1) {
            mBinding.activityCardBackContent.buttonMid.setText(callToAction.get(0).label);
            // The listener captures the final callToAction list, so a click uses the entries
            // collected when the buttons were set up.
            mBinding.activityCardBackContent.buttonMid.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v, String clickTag) {
                    // Only the value of each in-app event is forwarded; a null list yields an
                    // empty name list rather than skipping the call.
                    ArrayList<String> eventNames = new ArrayList<>();

                    List<PulsateInboxInAppEventResponse> inAppEvents = callToAction.get(0).inAppEvents;
                    if (inAppEvents != null) {
                        for (int counter=0; counter<inAppEvents.size(); counter++) {
                            PulsateInboxInAppEventResponse inAppEvent = inAppEvents.get(counter);
                            eventNames.add(inAppEvent.value);
                        }
                    }

                    android.support.v4.media.a_2.c(
                            1000L,
                            h_2.d(""),
                            Pulsate.mPulsateDaggerComponent.dataManager(),
                            mInboxItemCard.campaignGuid,
                            PulsateCardEventConstants.CARD_BACK_BUTTON_CLICK_ONE,
                            PulsateEventTypeConstants.CAMPAIGN);

                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(
                            PulsateConstants.CTAOrigin.BACK_OF_CARD,
                            "",
                            "0",
                            callToAction.get(0).destination,
                            callToAction.get(0).destinationType,
                            eventNames);
                }
            });
        } else if (callToAction.size() == 2) {
            mBinding.activityCardBackContent.buttonLeft.setText(callToAction.get(0).label);
            mBinding.activityCardBackContent.buttonLeft.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v, String clickTag) {
                    ArrayList<String> eventNames = new ArrayList<>();

                    List<PulsateInboxInAppEventResponse> inAppEvents = callToAction.get(0).inAppEvents;
                    if (inAppEvents != null) {
                        for (int counter=0; counter<inAppEvents.size(); counter++) {
                            PulsateInboxInAppEventResponse inAppEvent = inAppEvents.get(counter);
                            eventNames.add(inAppEvent.value);
                        }
                    }

                    android.support.v4.media.a_2.c(
                            1000L,
                            h_2.d(""),
                            Pulsate.mPulsateDaggerComponent.dataManager(),
                            mInboxItemCard.campaignGuid,
                            PulsateCardEventConstants.CARD_BACK_BUTTON_CLICK_ONE,
                            PulsateEventTypeConstants.CAMPAIGN);

                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(
                            PulsateConstants.CTAOrigin.BACK_OF_CARD,
                            "",
                            "0",
                            callToAction.get(0).destination,
                            callToAction.get(0).destinationType,
                            eventNames);
                }
            });

            // The second entry drives the right button with its own in-app events and
            // CARD_BACK_BUTTON_CLICK_TWO.
            mBinding.activityCardBackContent.buttonRight.setText(callToAction.get(1).label);
            mBinding.activityCardBackContent.buttonRight.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v, String clickTag) {
                    ArrayList<String> eventNames = new ArrayList<>();

                    List<PulsateInboxInAppEventResponse> inAppEvents = callToAction.get(1).inAppEvents;
                    if (inAppEvents != null) {
                        for (int counter=0; counter<inAppEvents.size(); counter++) {
                            PulsateInboxInAppEventResponse inAppEvent = inAppEvents.get(counter);
                            eventNames.add(inAppEvent.value);
                        }
                    }

                    android.support.v4.media.a_2.c(
                            1000L,
                            h_2.d(""),
                            Pulsate.mPulsateDaggerComponent.dataManager(),
                            mInboxItemCard.campaignGuid,
                            PulsateCardEventConstants.CARD_BACK_BUTTON_CLICK_TWO,
                            PulsateEventTypeConstants.CAMPAIGN);

                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(
                            PulsateConstants.CTAOrigin.BACK_OF_CARD,
                            "",
                            "0",
                            callToAction.get(1).destination,
                            callToAction.get(1).destinationType,
                            eventNames);
                }
            });
        }
    }

    /**
     * Click wiring runs before the animations are posted, so each button already has its label and
     * listener when it becomes visible.
     */
    private void createCardButtons() {
        createCardButtonClick();
        createCardButtonAnimations();
    }

    /**
     * Turns one back part into views appended to mainBackground, reading only the first attr;
     * parts with empty attrs add nothing, and a type not listed in the switch is ignored. Most
     * types add a margin view before their content, which spaces consecutive parts. count holds
     * the part's position and only the image case uses it.
     */
    private void createDynamicView(LayoutInflater li, PulsateInboxBackResponse backResponse, int count) {
        String htmlLabel;
        String htmlValue;

        switch (backResponse.type) {
            // The admin header does not go into mainBackground: it fills the avatar and message
            // views of the binding itself and reveals textAdminAvatar, which setupViews hid.
            case "admin_header_with_message":
                if (!backResponse.attrs.isEmpty()) {
                    String avatarUrl = backResponse.attrs.get(0).admin.avatarUrl;
                    String message = backResponse.attrs.get(0).message;

                    Glide.with(Pulsate.mPulsateDaggerComponent.application())
                            .load(avatarUrl)
                            .apply(RequestOptions.w())
                            .into(mBinding.imageAdminAvatar);

                    mBinding.textPersonalMessage.setText(message);

                    // The message is also announced, so a screen reader user hears it when the
                    // card opens.
                    sendAccessibilityMessage(getActivity(), message);

                    mBinding.textAdminAvatar.setVisibility(View.VISIBLE);
                }
                break;

            // A divider adds no margin of its own.
            case "divider":
                li.inflate(R.layout.card_item_divider, mBinding.activityCardBackContent.mainBackground);
                break;

            case "headline":
                if (!backResponse.attrs.isEmpty()) {
                    String header = backResponse.attrs.get(0).text;

                    li.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);

                    View parentView = li.inflate(R.layout.card_item_headline, mBinding.activityCardBackContent.mainBackground);

                    TextView tvHeader = parentView.findViewById(R.id.item_text_header);

                    tvHeader.setGravity(Gravity.START);
                    tvHeader.setText(header);
                    if (getActivity() != null) {
                        tvHeader.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
                    }


                }
                break;

            case "heading":
                if (!backResponse.attrs.isEmpty()) {
                    String heading = backResponse.attrs.get(0).text;

                    li.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);

                    View parentView = li.inflate(R.layout.card_item_heading, mBinding.activityCardBackContent.mainBackground);

                    TextView tvHeading = parentView.findViewById(R.id.item_text_heading);
                    tvHeading.setGravity(Gravity.START);
                    tvHeading.setText(heading);
                    if (getActivity() != null) {
                        tvHeading.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
                    }
                }
                break;

            case "image":
                if (!backResponse.attrs.isEmpty()) {
                    PulsateInboxAttrBackResponse attrBackResponse = backResponse.attrs.get(0);
                    String imageUrl = attrBackResponse.imageUrl;

                    int imageWidth = attrBackResponse.width;
                    int imageHeight = attrBackResponse.height;

                    // An image at position 0 gets no margin above it, so it sits flush with the
                    // top of the card; at any other position it is spaced like the other parts.
                    if (count != 0) {
                        li.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                    }

                    View parentView = li.inflate(R.layout.card_item_image, mBinding.activityCardBackContent.mainBackground);

                    ImageView ivPicture = parentView.findViewById(R.id.item_image);
                    ProgressBar progressBar = parentView.findViewById(R.id.item_progress);

                    // Loading is posted because loadImage needs mainBackground's laid-out width to
                    // size the image.
                    mBinding.activityCardBackContent.mainBackground.post(() -> loadImage(imageWidth, ivPicture, imageHeight, imageUrl, progressBar));
                }
                break;

            case "text":
                if (!backResponse.attrs.isEmpty()) {
                    String text = backResponse.attrs.get(0).text;

                    li.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);

                    View parentView = li.inflate(R.layout.card_item_text, mBinding.activityCardBackContent.mainBackground);

                    TextView tvText = parentView.findViewById(R.id.item_text);
                    tvText.setText(text);
                    if (getActivity() != null) {
                        tvText.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
                    }
                }
                break;

            case "table":
                if (!backResponse.attrs.isEmpty()) {
                    PulsateInboxAttrBackResponse attrBackResponse = backResponse.attrs.get(0);

                    List<PulsateInboxAttrTableResponse> tableRows = attrBackResponse.rows;

                    li.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);

                    View parentView = li.inflate(R.layout.card_item_table, this.mBinding.activityCardBackContent.mainBackground);

                    LinearLayout tlDiscounts = parentView.findViewById(R.id.table_layout);
                    // Each row becomes one TextView; rows are skipped while no activity is
                    // attached, because the colors and the TextView context come from it.
                    for (int rowCounter = 0; rowCounter < tableRows.size(); rowCounter++) {
                        if (getActivity() != null) {
                            PulsateInboxAttrTableResponse tableRow = tableRows.get(rowCounter);

                            htmlLabel = "<font color='" + ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_label_text_color) + "'>" + tableRow.label + "</font>";
                            htmlValue = "<font color='" + ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_value_text_color) + "'>" + tableRow.value + "</font>";

                            TextView tvRow = new TextView(getActivity());
                            // The first row has no top padding; each later row gets 10 pixels, a
                            // raw value not scaled by density, to separate it from the row above.
                            if (rowCounter == 0) {
                                tvRow.setPadding(0, 0, 0, 0);
                            } else {
                                tvRow.setPadding(0, 10, 0, 0);
                            }
                            tvRow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            // Label and value share one line; anything longer than the row is cut
                            // with an ellipsis at the end.
                            tvRow.setMaxLines(1);
                            tvRow.setEllipsize(TextUtils.TruncateAt.END);
                            // Five non-breaking spaces keep a fixed gap between label and value
                            // that ordinary HTML whitespace would collapse.
                            tvRow.setText(Html.fromHtml(htmlLabel + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + htmlValue));

                            tlDiscounts.addView(tvRow);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Runs from a posted runnable, hence the mBinding check. Setting translationY to the button's
     * own height first places it one button-height below its slot, 48 px lower for a 48 px button,
     * and the animation then slides it up to 0 over 300 ms.
     */
    private void animateMidButtonIn() {
        if (mBinding != null) {
            mBinding.activityCardBackContent.buttonMid.setTranslationY(mBinding.activityCardBackContent.buttonMid.getHeight());
            mBinding.activityCardBackContent.buttonMid.setVisibility(View.VISIBLE);
            mBinding.activityCardBackContent.buttonMid.animate().translationY(0).setDuration(300);

            // The side buttons become INVISIBLE, keeping their layout space while hidden.
            mBinding.activityCardBackContent.buttonLeft.setVisibility(View.INVISIBLE);
            mBinding.activityCardBackContent.buttonRight.setVisibility(View.INVISIBLE);
        }
    }

    private void animateLeftAndRightButtonsIn() {
        if (mBinding != null) {
            mBinding.activityCardBackContent.buttonLeft.setTranslationY(mBinding.activityCardBackContent.buttonLeft.getHeight());
            mBinding.activityCardBackContent.buttonLeft.setVisibility(View.VISIBLE);

            // The right button is offset by the left button's height, so both start from the same
            // distance when the buttons are equally tall.
            mBinding.activityCardBackContent.buttonRight.setTranslationY(mBinding.activityCardBackContent.buttonLeft.getHeight());
            mBinding.activityCardBackContent.buttonRight.setVisibility(View.VISIBLE);

            mBinding.activityCardBackContent.buttonRight.animate().translationY(0).setDuration(300);
            mBinding.activityCardBackContent.buttonLeft.animate().translationY(0).setDuration(300);

            // The middle button is GONE here, not INVISIBLE, so it takes no space between the two
            // side buttons.
            mBinding.activityCardBackContent.buttonMid.setVisibility(View.GONE);
        }
    }

    @SuppressLint("CheckResult")
    private void loadImage(int imageWidth, final ImageView ivPicture, int imageHeight, String imageUrl, final ProgressBar progressBar) {
        // Runs from a runnable posted in createDynamicView and returns early when the view was
        // destroyed in between.
        if (mBinding == null) {
            return;
        }
        // Scales the image to the container width while keeping its aspect ratio: a 540 by 300
        // image in a 1080 px wide container gives a scale factor of 2.0 and a height of 600.
        float scaleFactor = (float) mBinding.activityCardBackContent.mainBackground.getWidth() / (float) imageWidth;
        int height = (int) (imageHeight * scaleFactor);

        // Setting the minimum height before loading reserves the final space, so the layout does
        // not jump when the image arrives.
        ivPicture.setMinimumHeight(height);

        // The Application context ties the request to the application lifecycle rather than this
        // fragment's; the override asks for the container width by the computed height.
        Glide.with(Pulsate.mPulsateDaggerComponent.application())
                .load(imageUrl)
                .apply(RequestOptions.v())
                .apply((RequestOptions) new RequestOptions().override(mBinding.activityCardBackContent.mainBackground.getWidth(), height))
                .D(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide go on to handle the result
                        // itself; the progress bar is hidden only when an image is ready.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(ivPicture);

    }

    /**
     * Called by the LiveData observer for every value, including redeliveries; null values are
     * ignored. The item is cast to PulsateInboxItemCard, so any other PulsateInboxItem subtype
     * would throw ClassCastException here.
     */
    private void handleSelectedInboxItem(PulsateInboxItem inboxItem) {
        if (inboxItem != null) {
            mInboxItemCard = (PulsateInboxItemCard) inboxItem;

            // The reply icon starts INVISIBLE from setupViews and is made visible only here.
            if (mInboxItemCard.allowReply) {
                mBinding.menuImageReply.setVisibility(View.VISIBLE);
            }

            Pulsate.mPulsateDaggerComponent.inboxManager().hideNotification(mInboxItemCard.campaignGuid);

            // The card is built before pending buttons because both read mInboxItemCard.back, and
            // createCard sorts it into position order first.
            createCard();
            if (mCardButtonsPending) {
                mCardButtonsPending = false;
                createCardButtons();
            }
            android.support.v4.media.a_2.c(
                    1000L,
                    h_2.d(""),
                    Pulsate.mPulsateDaggerComponent.dataManager(),
                    mInboxItemCard.campaignGuid,
                    PulsateCardEventConstants.CARD_BACK_IMPRESSION,
                    PulsateEventTypeConstants.CAMPAIGN);
        }
    }

    /**
     * Sends only when accessibility is enabled, because
     * AccessibilityManager.sendAccessibilityEvent throws IllegalStateException when it is not; a
     * null activity sends nothing.
     */
    private static void sendAccessibilityMessage(Activity activity, String message) {
        if (activity != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                AccessibilityEvent accessibilityEvent = AccessibilityEvent.obtain();
                accessibilityEvent.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                accessibilityEvent.getText().add(message);
                accessibilityManager.sendAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    /**
     * Prepares the header and button area before any card arrives: hidden avatar header, hidden
     * reply icon, invisible action buttons, click listeners and icon tints. Later steps reveal
     * these views once card data is known.
     */
    private void setupViews() {
        ViewCompat.setAccessibilityDelegate(mBinding.menuBackArrow, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                if (info != null) {
                    // j is called with textPersonalMessage before the superclass fills in the
                    // default node info.
                    info.j(mBinding.textPersonalMessage);
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });

        mBinding.textAdminAvatar.setVisibility(View.INVISIBLE);
        mBinding.menuBackArrow.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v, String clickTag) {

                if (getActivity() != null) {
                    // Back navigation goes through the activity, so it behaves like the system
                    // back button.
                    getActivity().onBackPressed();
                }
            }
        });
        mBinding.menuImageReply.setVisibility(View.INVISIBLE);
        mBinding.menuImageReply.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v, String clickTag) {
                // The click is reported only when a card is known, but navigation to the thread
                // fragment happens regardless, through the shared view model's navigation
                // destination.
                if (mInboxItemCard != null) {
                    android.support.v4.media.a_2.c(
                            1000L,
                            h_2.d(""),
                            Pulsate.mPulsateDaggerComponent.dataManager(),
                            mInboxItemCard.campaignGuid,
                            PulsateCardEventConstants.CARD_BACK_BUTTON_CLICK_REPLY,
                            PulsateEventTypeConstants.CAMPAIGN);
                }
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardBackFragment_to_pulsateCardThreadFragment);
            }
        });

        // INVISIBLE rather than GONE keeps the buttons measured, so the posted animations can read
        // a real height to start from.
        mBinding.activityCardBackContent.buttonLeft.setVisibility(View.INVISIBLE);
        mBinding.activityCardBackContent.buttonRight.setVisibility(View.INVISIBLE);
        mBinding.activityCardBackContent.buttonMid.setVisibility(View.INVISIBLE);

        if (getActivity() != null) {
            // SRC_ATOP keeps each icon's shape and alpha while painting it in the given color.
            final PorterDuff.Mode m = PorterDuff.Mode.SRC_ATOP;
            final int replyColor = ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_reply_icon_color);
            mBinding.menuImageReply.getDrawable().setColorFilter(replyColor, m);

            final int menuMuteColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
            Drawable menuBack = mBinding.menuBackArrow.getDrawable();
            menuBack.setColorFilter(menuMuteColor, m);
            mBinding.menuBackArrow.setImageDrawable(menuBack);
        }
    }
}
