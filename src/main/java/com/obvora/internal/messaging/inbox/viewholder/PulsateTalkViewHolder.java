/*
 * Binds a conversation item to an inbox card that shows a header, one first bubble and up to one
 * further bubble per sender, and a reply button. bind stores the item, clears the card, and calls
 * setupFront, which fills the bubbles, starts the asynchronous header fill and sets the button
 * text. The header is filled inside a settings callback that may finish after the holder has been
 * rebound, so the callback first compares the stored item. lastMessageFrom is written by
 * setupFront and read by the header callback and updateTalkReplyButton, so it must be set before
 * either of them reads it.
 */
package com.obvora.internal.messaging.inbox.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import c0.b_2;

import cf.p_2;

import com.obvora.R;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.dto.response.inbox.cards.parts.PulsateInboxLastMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.rxjava3.disposables.a_2;

import java.util.ArrayList;
import java.util.List;

import s9.f_2;

public class PulsateTalkViewHolder extends PulsateViewHolder {

    /**
     * Last bound item; the header callback compares it by identity to drop results meant for an
     * earlier binding. It is null until bind runs.
     */
    private PulsateInboxItem item;
    /**
     * Set by setupFront to "user", "admin" or "" for an empty message list, from the sender of the
     * first message only.
     */
    private String lastMessageFrom = "";
    public final InboxCardTalkParentBinding mBinding;

    public PulsateTalkViewHolder(InboxCardTalkParentBinding binding) {
        super(binding.getRoot());
        this.mBinding = binding;
    }


    public void bind(PulsateInboxItemTalk item) {
        // The item is stored before setupFront so the header callback started there can match it
        // against this binding.
        this.item = item;
        hideAllViews();
        setupFront(item);
    }

    @Override
    public PulsateInboxItem getPulsateInboxItem() {
        return item;
    }


    // Returns how many leading characters of the text fit into the admin title width
    private int getMaxTextWidth(String text, TextView textView) {
        // Measures with the given view's paint but compares against the admin title's current
        // width, so before layout (width 0) any text shrinks to the empty string and the result is
        // 0.
        Rect fieldwidth = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), fieldwidth);
        int textHeight = fieldwidth.height();
        int textWidth = fieldwidth.width();
        if (textWidth > mBinding.cardTalkContent.textAdminTitle.getWidth()) {
            int substrIndex = 0;
            if (text.length() > 0) {
                substrIndex = text.length() - 1;
            }

            // Drops one trailing character per call and measures again; a 30-character string that
            // fits only at 24 recurses six times and returns 24. The length guard keeps the end
            // index non-negative.
            return getMaxTextWidth(text.substring(0, substrIndex), textView);
        } else
            return text.length();
    }

    /**
     * Resets a possibly recycled card: all bubbles hidden and the horizontal offsets of both card
     * views returned to 0.
     */
    private void hideAllViews() {

        mBinding.cardTalkContent.firstAdminMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.secondAdminMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.firstUserMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.secondUserMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.layoutCardView.setTranslationX(0);
        mBinding.cardTalkContent.cardView.setTranslationX(0);


        // All children are removed, so setupFront must add back every view it wants shown.
        mBinding.cardTalkContent.layoutCardContent.removeAllViews();
    }


    private void setupFirstAdminMessage(PulsateInboxLastMessageResponse response) {
        setupMessage(response, mBinding.cardTalkContent.firstAdminMessageLayout, mBinding.cardTalkContent.firstAdminBubbleLayout,
                R.color.pulsate_thread_card_admin_bubble_color, mBinding.cardTalkContent.firstAdminTextMessage, mBinding.cardTalkContent.firstAdminTextDate,
                mBinding.cardTalkContent.firstAdminImageMargin,
                mBinding.cardDate.dateCardView, mBinding.cardDate.textDate, true);
    }

    private void setupFirstUserMessage(PulsateInboxLastMessageResponse response) {
        setupMessage(response, mBinding.cardTalkContent.firstUserMessageLayout, mBinding.cardTalkContent.firstUserBubbleLayout,
                R.color.pulsate_thread_card_user_bubble_color, mBinding.cardTalkContent.firstUserTextMessage,
                mBinding.cardTalkContent.firstUserTextDate, mBinding.cardTalkContent.firstUserImageMargin,
                mBinding.cardDate.dateCardView, mBinding.cardDate.textDate, true);
    }

    /**
     * Shows one bubble and fills its text, tint and time. The date card views are touched only
     * when isFirstMessage is true, so the second-message callers may pass null for them.
     */
    private void setupMessage(PulsateInboxLastMessageResponse response, RelativeLayout messageLayout, RelativeLayout bubbleLayout,
                              int bubbleColor, TextView textMessage, TextView textDate, ImageView imageMargin,
                              CardView dateCardView, TextView textCardDate, boolean isFirstMessage) {

        messageLayout.setVisibility(View.VISIBLE);

        String message = response.content;
        long date = response.createdAt;
        String from = response.sender;

        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        int originalColor = b_2.d_2.a(mBinding.getRoot().getContext(), bubbleColor);
        Drawable mDrawable = bubbleLayout.getBackground();
        // Tints the bubble's background drawable in place with SRC_ATOP, keeping its shape and
        // replacing its color.
        mDrawable.setColorFilter(originalColor, mode);

        textMessage.setText(message);
        textMessage.setContentDescription(from + " sent message " + message);

        // createdAt is in seconds, while DateUtils expects milliseconds; 1,700,000,000 becomes
        // 1,700,000,000,000.
        long messageTime = 1000L * date;

        CharSequence relativeMessageTime = DateUtils.getRelativeTimeSpanString(messageTime);


        // A relative time equal to "0 minutes ago" is shown as the just-now string; any other span
        // is recomputed and shown as is.
        if (relativeMessageTime.equals("0 minutes ago")) {
            textDate.setText(R.string.pulsate_just_now);
        } else {
            textDate.setText(DateUtils.getRelativeTimeSpanString(messageTime));
        }

        // Messages longer than 20 characters drop the margin image from the layout; shorter ones
        // keep its space while hiding it.
        if (message.length() > 20) {
            imageMargin.setVisibility(View.GONE);
        } else {
            imageMargin.setVisibility(View.INVISIBLE);
        }

        if (isFirstMessage) {

            // A date of -1 hides the date card, though its text is still set below.
            if (date == -1) {
                dateCardView.setVisibility(View.GONE);
            } else {
                dateCardView.setVisibility(View.VISIBLE);
            }
            if (relativeMessageTime.equals("0 minutes ago")) {
                textCardDate.setText(R.string.pulsate_just_now);
                textCardDate.setTextColor(Color.parseColor("#bcbdbf"));
            } else {
                String shortRealativeTime = DateUtils.getRelativeTimeSpanString(messageTime).toString();
                // Shortens the card date, so "5 minutes ago" becomes "5 mins ago" and "1 minute
                // ago" becomes "1 min ago".
                shortRealativeTime = shortRealativeTime.replace("minutes", "mins").replace("minute", "min");
                textCardDate.setText(shortRealativeTime);
                textCardDate.setTextColor(Color.parseColor("#bcbdbf"));
            }
        }


    }

    private void setupSecondAdminMessage(PulsateInboxLastMessageResponse response) {
        // Second bubbles pass null date views and false, so the date card stays as the first
        // bubble left it.
        setupMessage(response, mBinding.cardTalkContent.secondAdminMessageLayout, mBinding.cardTalkContent.secondAdminBubbleLayout,
                R.color.pulsate_thread_card_admin_bubble_color, mBinding.cardTalkContent.secondAdminTextMessage,
                mBinding.cardTalkContent.secondAdminTextDate, mBinding.cardTalkContent.secondAdminImageMargin, null, null, false);
    }

    private void setupSecondUserMessage(PulsateInboxLastMessageResponse response) {
        setupMessage(response, mBinding.cardTalkContent.secondUserMessageLayout, mBinding.cardTalkContent.secondUserBubbleLayout,
                R.color.pulsate_thread_card_user_bubble_color, mBinding.cardTalkContent.secondUserTextMessage,
                mBinding.cardTalkContent.secondUserTextDate, mBinding.cardTalkContent.secondUserImageMargin,
                null, null, false);
    }

    /**
     * Fills the avatar and title once settings load. The callback reads lastMessageFrom when it
     * runs, not when this method is called.
     */
    private void setupTalkHeader(PulsateInboxItemTalk inboxTalkResponse) {
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings().a(new p_2<PulsateSettingsDBO>() {
            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                // The holder may have been rebound while settings loaded; results for a different
                // item are dropped.
                if (PulsateTalkViewHolder.this.item != inboxTalkResponse) {
                    return;
                }
                mBinding.cardTalkContent.imageAvatar.setVisibility(View.VISIBLE);
                if (lastMessageFrom.equals("user")) {

                    TextView textAvatar = mBinding.cardTalkContent.textAvatar;
                    ImageView imageAvatar = mBinding.cardTalkContent.imageAvatar;

                    boolean useInitials = pulsateSettingsDBO.useInitialsForUserAvatar;
                    // Avatar URLs containing "anony" are not loaded; the settings flag and the
                    // full name then choose between hiding the image and showing a tinted person
                    // icon.
                    if (!inboxTalkResponse.user.avatar.contains("anony")) {
                        com.bumptech.glide.b_2.e(Pulsate.mPulsateDaggerComponent.application())
                                .k(inboxTalkResponse.user.avatar)
                                .w(f_2.w())
                                .A(imageAvatar);
                    } else {

                        // Initials replace the icon only when enabled and the name is not "", " "
                        // or "Unknown User"; otherwise the icon is shown.
                        if ((useInitials) && (!inboxTalkResponse.user.fullname.equals("")) && (!inboxTalkResponse.user.fullname.equals(" ")) && !(inboxTalkResponse.user.fullname.equals("Unknown User"))) {
                            imageAvatar.setVisibility(View.INVISIBLE);
                        } else {
                            imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);

                            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                            int originalColor = b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_anonymous_inbox_icon_color);
                            Drawable mDrawable = imageAvatar.getDrawable();
                            mDrawable.setColorFilter(originalColor, mode);

                            imageAvatar.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView textAdminTitle = mBinding.cardTalkContent.textAdminTitle;
                    String name = "<b>" + inboxTalkResponse.user.fullname + "</b>";
                    // The same three name values, or disabled initials, replace the name with the
                    // localized "you" string, mirroring the avatar check above.
                    if (!useInitials || inboxTalkResponse.user.fullname.equals("") || inboxTalkResponse.user.fullname.equals(" ") || inboxTalkResponse.user.fullname.equals("Unknown User")) {
                        name = "<b>" + mBinding.getRoot().getContext().getString(R.string.pulsate_YOU_in_message_card) + "</b>";
                    }
                    String subtitle = "<font color='" + b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>" + mBinding.getRoot().getContext().getString(R.string.pulsate_sent_a_message) + "</font>";

                    textAdminTitle.setTextColor(b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_name_text_color));
                    textAdminTitle.setText(Html.fromHtml(name + " " + subtitle));

                    if (useInitials) {
                        // Initials text is set only when the flag is on; otherwise textAvatar
                        // keeps earlier content.
                        textAvatar.setText(PulsateUtils.getInitials(inboxTalkResponse.user.fullname));
                    }

                } else {
                    TextView textAvatar = mBinding.cardTalkContent.textAvatar;
                    ImageView imageAvatar = mBinding.cardTalkContent.imageAvatar;


                    // The admin avatar is loaded with no check on its URL.
                    com.bumptech.glide.b_2.e(Pulsate.mPulsateDaggerComponent.application())
                            .k(inboxTalkResponse.admin.avatar)
                            .w(f_2.w())
                            .A(imageAvatar);
                    TextView textAdminTitle = mBinding.cardTalkContent.textAdminTitle;

                    // Runs after layout so the title width is known for truncating the job title
                    textAdminTitle.post(() -> {
                        String name = inboxTalkResponse.admin.name;
                        String job_title = inboxTalkResponse.admin.getJobTitle();


                        // Compares the full title length with how many characters fit, to decide
                        // whether the job title must be cut.
                        int full_length = (name + " - " + job_title).length();
                        int current_length = getMaxTextWidth(name + " - " + job_title, textAdminTitle);

                        if (full_length != current_length) {
                            // 6 covers the " - " separator and the "..." suffix. For name "Ann"
                            // and job "Support Lead" with 14 characters fitting: 14 - 3 - 6 = 5,
                            // giving "Ann - Suppo..." of exactly 14 characters.
                            int new_title_length = current_length - name.length() - 6;
                            if (new_title_length < 0) {
                                new_title_length = 0;
                            }
                            // new_title_length is below the job title length here, because
                            // current_length is less than full_length, so the substring stays in
                            // range.
                            job_title = job_title.substring(0, new_title_length) + "...";
                        }

                        String titleFirstPart = "<b>" + name + "</b>";
                        // An empty job title leaves only the bold name, with no separator.
                        if (!job_title.isEmpty()) {
                            titleFirstPart += " - <font color='" + b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>" + job_title + "</font>";
                        }
                        String titleSecondPart;
                        // bothReplied picks the "replied to your message" line; otherwise the
                        // "sent a message" line follows the break.
                        if (inboxTalkResponse.bothReplied) {
                            titleSecondPart = "<font color='" + b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>"
                                    + "<br>" + mBinding.getRoot().getContext().getString(R.string.pulsate_replied_to_your_message) + "</font>";
                        } else {
                            titleSecondPart = "<font color='" + b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>"
                                    + "<br>" + mBinding.getRoot().getContext().getString(R.string.pulsate_sent_a_message) + "</font>";
                        }


                        String totalTitle = titleFirstPart + titleSecondPart;


                        textAdminTitle.setText(Html.fromHtml(totalTitle));


                    });
                    // Initials are set right away, before the posted title update runs.
                    textAvatar.setText(PulsateUtils.getInitials(inboxTalkResponse.admin.name));

                }


            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed, so the header views keep whatever they showed before.
                e.printStackTrace();

            }

            @Override
            public void onSubscribe(a_2 d) {

            }
        });
    }

    public void setOnClickDeleteButtonListener(PulsateOnSingleClickListener clickListener) {
        mBinding.imageButtonDelete.setOnClickListener(clickListener);
    }

    public void setOnClickReplyButtonListener(PulsateOnSingleClickListener clickListener) {
        // The card and the button share one listener, so a tap on either triggers the same action.
        mBinding.cardTalkContent.cardView.setOnClickListener(clickListener);

        mBinding.cardTalkContent.btnYesNo.setOnClickListener(clickListener);
    }

    //Set Up Front

    public void setupFront(PulsateInboxItemTalk inboxTalkResponse) {

        List<PulsateInboxLastMessageResponse> lastMessages = inboxTalkResponse.lastMessages;
        List<View> viewList = new ArrayList<>();

        // Only index 0 sets lastMessageFrom and fills the header and first layout. Every later
        // message goes into the second layout of its sender. An empty list adds no views and
        // leaves lastMessageFrom empty.
        lastMessageFrom = "";
        for (int index = 0; index < lastMessages.size(); index++) {
            PulsateInboxLastMessageResponse message = lastMessages.get(index);

            if (message.sender.equals("user")) {
                if (index == 0) {
                    lastMessageFrom = "user";
                    setupTalkHeader(inboxTalkResponse);
                    setupFirstUserMessage(message);
                    viewList.add(mBinding.cardTalkContent.layoutAdminHeader);
                    viewList.add(mBinding.cardTalkContent.firstUserMessageLayout);
                } else {
                    setupSecondUserMessage(message);
                    // A later message from the same sender overwrites that sender's second bubble,
                    // so the last one wins. The check keeps the view from being added twice. For
                    // senders [admin, user, user] the list ends as header, first admin bubble,
                    // then second user bubble holding the third message.
                    if (!viewList.contains(mBinding.cardTalkContent.secondUserMessageLayout))
                        viewList.add(mBinding.cardTalkContent.secondUserMessageLayout);
                }
            } else {
                if (index == 0) {
                    lastMessageFrom = "admin";
                    setupTalkHeader(inboxTalkResponse);
                    setupFirstAdminMessage(message);
                    viewList.add(mBinding.cardTalkContent.layoutAdminHeader);
                    viewList.add(mBinding.cardTalkContent.firstAdminMessageLayout);
                } else {
                    setupSecondAdminMessage(message);
                    if (!viewList.contains(mBinding.cardTalkContent.secondAdminMessageLayout))
                        viewList.add(mBinding.cardTalkContent.secondAdminMessageLayout);
                }
            }
        }

        // Removing before inserting lets a view already attached move to index i. The views are
        // placed in list order: header first, then the first bubble, then each second bubble in
        // the order its sender first appeared after index 0.
        for (int i = 0; i < viewList.size(); i++) {
            mBinding.cardTalkContent.layoutCardContent.removeView(viewList.get(i));
            mBinding.cardTalkContent.layoutCardContent.addView(viewList.get(i), i);
        }

        // Runs after the loop so lastMessageFrom is already set for this item.
        updateTalkReplyButton(inboxTalkResponse);

        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        // The delete icon's drawable is tinted in place on every bind.
        int originalColor = b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_delete_icon_color);
        Drawable mDrawable = mBinding.imageButtonDelete.getDrawable();
        mDrawable.setColorFilter(originalColor, mode);
    }

    /**
     * With unread messages, the button shows a reply label until both sides have replied, then a
     * bullet with the count and a singular or plural label. With none, it shows a
     * view-conversation label if the user sent the last message, else a reply label.
     */
    public void updateTalkReplyButton(PulsateInboxItemTalk item) {

        if (item.userMessagesUnread != 0) {

            if (!item.bothReplied) {
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardTalkContent.btnYesNo.setTextColor(b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            } else {
                String newMessages_string = mBinding.getRoot().getContext().getString(R.string.pulsate_new_messages_button_label);

                // Exactly 1 selects the singular label; any other nonzero count keeps the plural
                // one.
                if (item.userMessagesUnread == 1) {
                    newMessages_string = mBinding.getRoot().getContext().getString(R.string.pulsate_new_message_button_label);
                }
                // With 3 unread this reads as a bullet, two spaces, "3", a space and the plural
                // label.
                mBinding.cardTalkContent.btnYesNo.setText("\u25CF  " + item.userMessagesUnread + " " + newMessages_string);
                mBinding.cardTalkContent.btnYesNo.setTextColor(b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            }
        } else {
            // An empty lastMessageFrom, as after an empty message list, falls through to the reply
            // label.
            if (lastMessageFrom.equals("user")) {
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_view_conversation_button_label));
                mBinding.cardTalkContent.btnYesNo.setTextColor(b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            } else {
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardTalkContent.btnYesNo.setTextColor(b_2.d_2.a(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            }
        }

    }


}
