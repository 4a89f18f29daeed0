/*
 * Binds one inbox card to an inflated card layout inside a list view holder. bind resets leftover
 * state, sets button visibility and colours, formats the relative date, then sorts the card's
 * front parts and rebuilds the content area from them. Each part type fills its own fixed section
 * of the binding, and the sections are re-added in sorted order with margin layouts between them.
 * Click listeners are attached separately by the owner through the three setter methods, so they
 * survive rebinding to a different card.
 */
package com.obvora.internal.messaging.inbox.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.obvora.R;
import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxAttrAdminResponse;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.messaging.inbox.utils.PulsateCardPartComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s9.e_2;
import s9.f_2;

import t9.h_2;

public class PulsateCardViewHolder extends PulsateViewHolder {

    /**
     * The card most recently passed to bind, returned by getPulsateInboxItem; it is null until
     * bind is first called.
     */
    public PulsateInboxItem item;
    /**
     * Every view this holder touches comes from this binding, so all state shown on screen lives
     * in it and is overwritten on each bind.
     */
    public final InboxCardCampaignParentBinding mBinding;

    public PulsateCardViewHolder(InboxCardCampaignParentBinding binding) {
        super(binding.getRoot());
        mBinding = binding;
    }

    /**
     * Hides every optional section so that only the parts present in the next card's front list
     * become visible again. It also resets the horizontal translation to zero, so a reused holder
     * does not keep an offset left from an earlier item.
     */
    private void hideAllViews() {
        mBinding.cardContent.layoutAdminHeader.setVisibility(View.GONE);
        mBinding.cardContent.layoutHeadline.setVisibility(View.GONE);
        mBinding.cardContent.layoutText.setVisibility(View.GONE);
        mBinding.cardContent.layoutImage.setVisibility(View.GONE);
        mBinding.cardContent.layoutCardView.setTranslationX(0);
        mBinding.cardContent.cardView.setTranslationX(0);
    }

    /**
     * Sets the default single-button layout: btnYesNo is shown and the btnNo/btnYes pair is
     * hidden. updateCardViewMoreButton runs first so the call-to-action colours match the unread
     * state. Only when replies are allowed does updateCardReplyButton swap to the two-button
     * layout and set the reply label.
     */
    private void setupCardButtonsVisibility(PulsateInboxItemCard card) {

        mBinding.imageButtonDelete.getDrawable().setColorFilter(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_delete_icon_color), PorterDuff.Mode.SRC_ATOP);
        mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));

        mBinding.cardContent.btnNo.setVisibility(View.GONE);
        mBinding.cardContent.btnYes.setVisibility(View.GONE);
        mBinding.cardContent.btnYesNo.setVisibility(View.VISIBLE);
        updateCardViewMoreButton(card);

        if (card.allowReply)
            updateCardReplyButton(card);
    }

    /**
     * lastInteractionAt is in seconds and is multiplied by 1000 to give the milliseconds DateUtils
     * expects. A value of -1 hides the date row, but the text is still computed below.
     */
    private void setupCardDate(PulsateInboxItemCard card) {

        if (card.lastInteractionAt == -1) {
            mBinding.cardDate.dateCardView.setVisibility(View.GONE);
        } else {
            mBinding.cardDate.dateCardView.setVisibility(View.VISIBLE);
        }

        // When the span reads exactly "0 minutes ago", the just-now string resource is shown
        // instead.
        if (DateUtils.getRelativeTimeSpanString(card.lastInteractionAt * 1000).equals("0 minutes ago")) {
            mBinding.cardDate.textDate.setText(R.string.pulsate_just_now);
            mBinding.cardDate.textDate.setContentDescription(mBinding.getRoot().getContext().getString(R.string.pulsate_just_now));
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        } else {
            // Long unit words are shortened for display and accessibility, e.g. "5 minutes ago"
            // becomes "5 mins ago" and "1 minute ago" becomes "1 min ago".
            String dateText = DateUtils.getRelativeTimeSpanString(card.lastInteractionAt * 1000).toString();
            mBinding.cardDate.textDate.setText(dateText.replace("minutes", "mins").replace("minute","min"));
            mBinding.cardDate.textDate.setContentDescription(dateText.replace("minutes", "mins").replace("minute","min"));
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        }


    }

    /**
     * Shows the btnNo/btnYes pair in place of btnYesNo and picks the btnNo label from two flags.
     * With unread messages and replies from both sides, the label counts them. With unread
     * messages and no such replies, it shows the reply label in the new-message colour. With
     * nothing unread, it shows view-conversation or reply in the normal reply colour. Any nonzero
     * unread count, negatives included, takes the first branch.
     */
    private void updateCardReplyButton(PulsateInboxItemCard card) {

        String replies;
        mBinding.cardContent.btnNo.setVisibility(View.VISIBLE);
        mBinding.cardContent.btnYes.setVisibility(View.VISIBLE);
        mBinding.cardContent.btnYesNo.setVisibility(View.GONE);

        if(card.userMessagesUnread != 0) {
            if (card.isBothReplied) {
                // The plural label is the default and is swapped for the singular one only when
                // the count is exactly 1. For 3 unread the text becomes "●  3 " plus the plural
                // label, and the content description leaves out the bullet.
                replies = mBinding.getRoot().getContext().getString(R.string.pulsate_new_messages_button_label);
                if (card.userMessagesUnread == 1)
                    replies = mBinding.getRoot().getContext().getString(R.string.pulsate_new_message_button_label);
                mBinding.cardContent.btnNo.setText("●  " + card.userMessagesUnread + " " + replies);
                mBinding.cardContent.btnNo.setContentDescription(card.userMessagesUnread + " " + replies);
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            } else {
                mBinding.cardContent.btnNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardContent.btnNo.setContentDescription(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            }

        } else {
            if (card.isBothReplied) {
                mBinding.cardContent.btnNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_view_conversation_button_label));
                mBinding.cardContent.btnNo.setContentDescription(mBinding.getRoot().getContext().getString(R.string.pulsate_view_conversation_button_label));
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            } else {
                mBinding.cardContent.btnNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardContent.btnNo.setContentDescription(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardContent.btnNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            }
        }
    }

    /**
     * Rebuilds the content area from the card's front parts. The list is sorted in place with
     * PulsateCardPartComparator, so the card's own list order changes. A null front list leaves
     * the content area untouched.
     */
    private void setupFront(PulsateInboxItemCard card, LayoutInflater inflater) {
        if (card.front == null) return;

        // A single placeholder view tagged "margin" may be added to the list many times. It is
        // never attached itself; the rebuild loop turns each occurrence into a fresh inflated
        // margin layout.
        View margin = new View(mBinding.getRoot().getContext());
        margin.setTag("margin");

        Collections.sort(card.front, new PulsateCardPartComparator());

        List<View> views = new ArrayList<>();
        for (int i = 0; i < card.front.size(); i++) {
            PulsateInboxFrontResponse front = card.front.get(i);
            switch (front.type) {
                case "headline":
                    mBinding.cardContent.layoutHeadline.setVisibility(View.VISIBLE);
                    setupCardHeadline(front);

                    // A headline or text part second from the end gets a margin after it as well
                    // as before. For a sorted [headline, text, image], the list becomes margin,
                    // headline, margin, text, margin, image, since the last image gets no leading
                    // margin.
                    if (i == card.front.size() - 2) {
                        views.add(margin);
                        views.add(mBinding.cardContent.layoutHeadline);
                        views.add(margin);
                    } else {
                        views.add(margin);
                        views.add(mBinding.cardContent.layoutHeadline);

                    }
                    break;
                case "text":
                    mBinding.cardContent.layoutText.setVisibility(View.VISIBLE);
                    setupCardText(front);

                    if (i == card.front.size() - 2) {
                        views.add(margin);
                        views.add(mBinding.cardContent.layoutText);
                        views.add(margin);
                    } else {
                        views.add(margin);
                        views.add(mBinding.cardContent.layoutText);
                    }
                    break;
                case "image":
                    mBinding.cardContent.layoutImage.setVisibility(View.VISIBLE);
                    setupCardImage(front);
                    // An image at position 0, 1 or last gets no leading margin; any other position
                    // is preceded by one.
                    if (i == 0 || i == 1 || i == card.front.size() - 1) {
                        views.add(mBinding.cardContent.layoutImage);
                    } else {
                        views.add(margin);
                        views.add(mBinding.cardContent.layoutImage);
                    }
                    break;
                // A call-to-action part only sets button labels and adds no view to the content
                // area.
                case "call_to_action":
                    setupCardCallToAction(front);
                    break;
                case "admin_header_with_message":
                    mBinding.cardContent.layoutAdminHeader.setVisibility(View.VISIBLE);
                    setupCardAdminHeaderWithMessage(front);
                    views.add(mBinding.cardContent.layoutAdminHeader);
                    break;
            }
            // Rebuild the card content; margin placeholders are replaced by the inflated margin layout
            mBinding.cardContent.layoutCardContent.removeAllViews();
            for (int v = 0; v < views.size(); v++) {
                if (views.get(v) != null && views.get(v).getTag() != null &&
                        views.get(v).getTag().equals("margin")) {
                    inflater.inflate(R.layout.card_item_margins, mBinding.cardContent.layoutCardContent);
                } else {
                    mBinding.cardContent.layoutCardContent.addView(views.get(v), v);
                }
            }
        }
    }

    /**
     * Only the first attribute is read; an empty attribute list leaves the admin header views as
     * they were. Initials are set as text and the avatar URL is passed to the b_2 chain together
     * with the avatar image view.
     */
    private void setupCardAdminHeaderWithMessage(PulsateInboxFrontResponse card) {
        if (card.attrs.isEmpty()) return;

        PulsateInboxAttrFrontResponse attr = card.attrs.get(0);
        PulsateInboxAttrAdminResponse admin = attr.admin;
        String url = admin.avatarUrl;
        String name = admin.name;
        String position = admin.getJobTitle();
        String text = attr.message;

        ImageView imageView = mBinding.cardContent.imageAvatar;
        TextView textInitials = mBinding.cardContent.textAvatar;
        TextView textAdminTitle = mBinding.cardContent.textAdminTitle;
        TextView textMessage = mBinding.cardContent.textMessage;

        textInitials.setText(PulsateUtils.getInitials(name));

        b_2.e(Pulsate.mPulsateDaggerComponent.application()).k(url)
                .w(f_2.w())
                .A(imageView);

        // The name is wrapped in bold HTML, and a coloured " - position" suffix is appended only
        // when the job title is non-empty. Html.fromHtml then renders both into styled text.
        String nameText = "<b>" + name + "</b>";

        String positionText = "";

        if (!position.isEmpty()) {
            positionText = " - <font color='" +
                    mBinding.getRoot().getContext().getColor(R.color.pulsate_card_admin_title_text_color) +"'>" +
                    position + "</font>";
        }

        textAdminTitle.setTextColor(mBinding.getRoot().getContext().getColor(R.color.pulsate_card_admin_name_text_color));
        textAdminTitle.setText(Html.fromHtml(nameText + positionText));
        // The content description joins name and position with a space and adds " sent message",
        // without the bold or colour markup.
        textAdminTitle.setContentDescription(Html.fromHtml(name + " " + position) + " sent message");

        textMessage.setText(text);
        textMessage.setContentDescription(text );
        textMessage.setTextColor(mBinding.getRoot().getContext().getColor(R.color.pulsate_card_text_color));
    }

    /**
     * Writes the first attribute's label to both btnYes and btnYesNo, so the label is right
     * whichever layout setupCardButtonsVisibility chose.
     */
    private void setupCardCallToAction(PulsateInboxFrontResponse card) {
        if (card.attrs.isEmpty()) return;

        PulsateInboxAttrFrontResponse attr = card.attrs.get(0);

        mBinding.cardContent.btnYes.setText(attr.label);
        mBinding.cardContent.btnYes.setContentDescription(attr.label);
        mBinding.cardContent.btnYesNo.setText(attr.label);
        mBinding.cardContent.btnYesNo.setContentDescription(attr.label);
    }

    /**
     * Uses the first attribute's text as the headline. The "Title " prefix in the content
     * description lets screen readers tell it apart from body text.
     */
    private void setupCardHeadline(PulsateInboxFrontResponse card) {
        if (card.attrs.isEmpty()) return;

        String header = card.attrs.get(0).text;
        TextView itemTextHeader = mBinding.cardContent.itemTextHeader;
        itemTextHeader.setGravity(Gravity.START);
        itemTextHeader.setText(header);
        itemTextHeader.setContentDescription("Title " + header );
        itemTextHeader.setTextColor(mBinding.getRoot().getContext().getColor(R.color.pulsate_card_text_color));
    }

    /**
     * Uses the first attribute's text as the body. The "Message " prefix in the content
     * description marks it for screen readers.
     */
    private void setupCardText(PulsateInboxFrontResponse card) {
        if (card.attrs.isEmpty()) return;

        String itemText = card.attrs.get(0).text;
        TextView textView = mBinding.cardContent.itemText;

        textView.setGravity(Gravity.START);
        textView.setText(itemText);
        textView.setContentDescription("Message " + itemText);
        textView.setTextColor(mBinding.getRoot().getContext().getColor(R.color.pulsate_card_text_color));

    }

    /**
     * Shows the progress indicator and background and keeps the image invisible (still taking up
     * space) until the load callback reveals it. If the load fails, the callback returns false
     * without changing visibility, so the progress views stay shown.
     */
    private void setupCardImage(PulsateInboxFrontResponse card) {
        if (card.attrs.isEmpty()) return;

        PulsateInboxAttrFrontResponse attr = card.attrs.get(0);
        String imageUrl = attr.imageUrl;
        int width = attr.width;
        int height = attr.height;

        mBinding.cardContent.itemImageProgress.setVisibility(View.VISIBLE);
        mBinding.cardContent.itemImageBackground.setVisibility(View.VISIBLE);
        mBinding.cardContent.itemImage.setVisibility(View.INVISIBLE);

        // Size the image views to the content width once it is laid out, keeping the image's aspect ratio
        mBinding.cardContent.layoutCardContent.post(() -> {

            // The layout width is only known after layout, hence the post. The ratio scales the
            // image to the content width while keeping its aspect: with content width 1080 and a
            // 600x400 image, the ratio is 1.8 and the minimum height is 720.
            float ratio = (float) mBinding.cardContent.layoutCardContent.getWidth() / width;
            mBinding.cardContent.itemImage.setMinimumWidth(mBinding.cardContent.layoutCardContent.getWidth());
            mBinding.cardContent.itemImageProgress.setMinimumWidth(mBinding.cardContent.layoutCardContent.getWidth());
            mBinding.cardContent.itemImageBackground.setMinimumWidth(mBinding.cardContent.layoutCardContent.getWidth());

            mBinding.cardContent.itemImage.setMinimumHeight((int) (ratio * height));
            mBinding.cardContent.itemImageProgress.setMinimumHeight((int) (ratio * height));
            mBinding.cardContent.itemImageBackground.setMinimumHeight((int) (ratio * height));

            // The listener swaps the progress and background views for the loaded image once the
            // drawable is ready. Returning false from both callbacks leaves further handling to
            // the b_2 chain.
            b_2.e(Pulsate.mPulsateDaggerComponent.application()).k(imageUrl)
                    .D(new e_2<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, h_2<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, h_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mBinding.cardContent.itemImage.setVisibility(View.VISIBLE);
                            mBinding.cardContent.itemImageProgress.setVisibility(View.GONE);
                            mBinding.cardContent.itemImageBackground.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .A(mBinding.cardContent.itemImage);
        });


    }

    /**
     * Steps run in a fixed order. hideAllViews must come before setupFront, because setupFront
     * makes visible only the sections the card uses. Button setup must come before setupFront, so
     * the call-to-action labels land on whichever buttons are already laid out.
     */
    public void bind(PulsateInboxItemCard item, LayoutInflater inflater) {
        this.item = item;

        hideAllViews();
        setupCardButtonsVisibility(item);
        setupCardDate(item);
        setupFront(item, inflater);
    }

    @Override
    public PulsateInboxItem getPulsateInboxItem() {
        return this.item;
    }

    /**
     * The same listener is attached to the whole card and to both call-to-action buttons, so
     * tapping any of them triggers the one action.
     */
    public void setOnClickCallToActionListener(PulsateOnSingleClickListener onClickCTAListener) {
        mBinding.cardContent.cardView.setOnClickListener(onClickCTAListener);
        mBinding.cardContent.btnYes.setOnClickListener(onClickCTAListener);
        mBinding.cardContent.btnYesNo.setOnClickListener(onClickCTAListener);
    }

    public void setOnClickDeleteButtonListener(PulsateOnSingleClickListener onClickDeleteListener) {
        mBinding.imageButtonDelete.setOnClickListener(onClickDeleteListener);
    }

    public void setOnClickReplyButtonListener(PulsateOnSingleClickListener onClickReplyButtonListener) {
        mBinding.cardContent.btnNo.setOnClickListener(onClickReplyButtonListener);
    }

    /**
     * Uses the active colour for both call-to-action buttons while the campaign is unread, and the
     * inactive colour otherwise. The method is public, so the owner can recolour after the card's
     * read state changes without a full rebind.
     */
    public void updateCardViewMoreButton(PulsateInboxItemCard card) {
        if (!card.isCampaignUnread) {
            mBinding.cardContent.btnYes.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_inactive_right_button_text_color));
            mBinding.cardContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_inactive_right_button_text_color));
        } else {
            mBinding.cardContent.btnYes.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_active_right_button_text_color));
            mBinding.cardContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_active_right_button_text_color));
        }

    }
}
