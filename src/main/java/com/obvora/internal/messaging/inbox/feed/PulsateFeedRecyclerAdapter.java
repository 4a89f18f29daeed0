/*
 * Backs a RecyclerView that shows either an inbox feed or the messages of one thread. The feed
 * holds campaign cards, talk cards, a loading row and an end row; the thread holds user and admin
 * bubbles in short and long layouts. Callers replace the rows through setFeedData or
 * setMessageData, which sort the old and new lists, diff them and dispatch the changes, or they
 * append one row with setSingleItem. getItemViewType picks a view type for each row,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder sends each row to a
 * create...View helper. Binding card and talk rows emits impressions, and their buttons emit click
 * events, through two subjects exposed as streams; the user's initials and avatar setting arrive
 * asynchronously from the constructor.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.app.Application;
import android.graphics.PorterDuff;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import bf.b_2;

import cf.h_2;
import cf.n_2;
import cf.p_2;

import com.bumptech.glide.Glide;
import com.obvora.R;
import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.databinding.ItemInboxEndBinding;
import com.obvora.databinding.ItemLoadMoreBinding;
import com.obvora.databinding.TalkAdminMessageLongItemBinding;
import com.obvora.databinding.TalkAdminMessageShortItemBinding;
import com.obvora.databinding.TalkUserMessageLongItemBinding;
import com.obvora.databinding.TalkUserMessageShortItemBinding;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.PulsateCardImpression;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemLoading;
import com.obvora.internal.data.network.dto.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.dto.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.events.PulsateCardEventConstants;
import com.obvora.internal.events.PulsateEventTypeConstants;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadDiffUtilCallback;
import com.obvora.internal.messaging.inbox.utils.PulsateInboxComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateMessageComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateCardViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateTalkViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import df.a_2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import s9.f_2;

/**
 * Every row comes from the single list mInboxItems, which holds feed items or message responses
 * depending on which setter ran last; all position-based methods read it.
 */
public class PulsateFeedRecyclerAdapter extends RecyclerView.Adapter<PulsateViewHolder> {

    /**
     * Message row types are private and start at 5, so they never collide with the public feed
     * types 0 to 4; onCreateViewHolder and onBindViewHolder switch over both sets.
     */
    private static final int TALK_ITEM_USER_MESSAGE_LONG = 5;
    private static final int TALK_ITEM_ADMIN_MESSAGE_LONG = 6;
    private static final int TALK_ITEM_USER_MESSAGE_SHORT = 7;
    private static final int TALK_ITEM_ADMIN_MESSAGE_SHORT = 8;
    /**
     * Besides identifying rows, INBOX_ITEM_CARD, INBOX_ITEM_TALK and INBOX_ITEM_LOADING are reused
     * in createCardView and createTalkView as the action code of a click event.
     */
    public static final int INBOX_ITEM_CARD = 1;
    public static final int INBOX_ITEM_TALK = 2;
    public static final int INBOX_ITEM_LOADING = 3;
    public static final int INBOX_ITEM_END = 4;
    /**
     * Returned for any row whose class matches none of the checks in getItemViewType;
     * onCreateViewHolder gives it an end-row holder and onBindViewHolder binds nothing for it.
     */
    public static final int INBOX_ITEM_NONE = 0;
    private final Application mApplication;
    /**
     * Both subjects are hot: events emitted while nothing is subscribed are not replayed, and once
     * clear() completes them any further onNext call is dropped.
     */
    private final PublishSubject<PulsateFeedClickEvent> mOnClickSubject = PublishSubject.create();
    private final PublishSubject<PulsateCardImpression> mCardImpressionSubject = PublishSubject.create();
    /**
     * Not final because clear() nulls it; onCreateViewHolder and createCardView both use it, so no
     * rows should be created or bound after clear().
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Item from the last setSingleItem call; setSingleItem checks it to avoid adding again while
     * that item is still in the list.
     */
    private PulsateInboxItem mSingleInboxItem;
    private final List<PulsateInboxItem> mInboxItems = new ArrayList<>();
    /**
     * Both fields are written by initUserState once the constructor's asynchronous load completes.
     * Until then they stay false and empty, so user messages fall back to per-message initials and
     * avatars.
     */
    private  boolean mUseInitials;
    private String mInitials = "";
    private final a_2 mCompositeDisposable = new a_2();

    /**
     * The user data and settings from the data manager reach the lambda together and are handed to
     * initUserState, which sets the initials fields as a side effect. Its empty-string result is
     * ignored: onSuccess only redraws every row, so user bubbles that are already bound pick up
     * the new initials.
     */
    public PulsateFeedRecyclerAdapter(final Application application, LayoutInflater layoutInflater,
                                      final PulsateDataManager dataManager) {
        mApplication = application;
        mLayoutInflater = layoutInflater;

        n_2.j(dataManager.getPulsateCurrentUserData(),
                        dataManager.getPulsateSettings(),
                        (userData, settings) ->
                                initUserState(PulsateFeedRecyclerAdapter.this, userData, settings))
                .h(sf.a_2.c)
                .f(b_2.a())
                .a(new p_2<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.d(d); // tracked so that clear() can release it
                    }

                    @Override
                    public void onSuccess(String s) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only prints the stack trace; the adapter keeps working with
                        // mUseInitials false and no initials.
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Tears the adapter down. It drops all rows without notifying the RecyclerView, nulls the
     * inflater, completes both event streams so subscribers receive onComplete, and releases the
     * user-state subscription. The adapter is not meant to create or bind rows afterwards.
     */
    public void clear() {
        mInboxItems.clear();
        mLayoutInflater = null;
        mOnClickSubject.onComplete();
        mCardImpressionSubject.onComplete();
        mCompositeDisposable.g();
    }

    /**
     * Each call wraps the same subject, so every subscriber sees only the impressions emitted
     * after it subscribes.
     */
    public h_2<PulsateCardImpression> getCardImpressionEvents() {
        return mCardImpressionSubject.l(sf.a_2.c).i(b_2.a());
    }

    /**
     * Returns the live backing list, not a copy. Changing it directly skips the diff and notify
     * calls, which leaves the RecyclerView showing stale rows.
     */
    public List<PulsateInboxItem> getInboxObjects() {
        return mInboxItems;
    }

    @Override
    public int getItemCount() {
        return mInboxItems.size();
    }

    /**
     * The id is the hashCode of the guid string, so equal guids give equal ids and distinct guids
     * can rarely collide; RecyclerView relies on this id when stable ids are enabled.
     */
    @Override
    public long getItemId(final int position) {
        return mInboxItems.get(position).guid.hashCode();
    }

    /**
     * The class checks run first, and only PulsateMessageResponse rows look at sender and length.
     * For example, an admin message "Thanks!" has 7 characters, fewer than 20, so it gets
     * TALK_ITEM_ADMIN_MESSAGE_SHORT; a user message of 20 characters gets
     * TALK_ITEM_USER_MESSAGE_LONG.
     */
    @Override
    public int getItemViewType(final int position) {
        if (mInboxItems.get(position) instanceof PulsateInboxItemCard) {
            return INBOX_ITEM_CARD;
        } else if (mInboxItems.get(position) instanceof PulsateInboxItemTalk) {
            return INBOX_ITEM_TALK;
        } else if (mInboxItems.get(position) instanceof PulsateInboxItemLoading) {
            return INBOX_ITEM_LOADING;
        } else if (mInboxItems.get(position) instanceof PulsateInboxItemEnd) {
            return INBOX_ITEM_END;
        } else if (mInboxItems.get(position) instanceof PulsateMessageResponse) {

            final PulsateMessageResponse item = (PulsateMessageResponse) mInboxItems.get(position);
            // Only the exact sender "admin" takes the admin layouts; any other value, including
            // other casings, is treated as a user message.
            if (item.sender.equals("admin")) {
                // The cut-off is strict: length 19 is short and length 20 is long.
                if (item.content.length() < 20) {
                    return TALK_ITEM_ADMIN_MESSAGE_SHORT;
                } else {
                    return TALK_ITEM_ADMIN_MESSAGE_LONG;
                }
            } else {
                if (item.content.length() < 20) {
                    return TALK_ITEM_USER_MESSAGE_SHORT;
                } else {

                    return TALK_ITEM_USER_MESSAGE_LONG;
                }
            }

        } else {
            return INBOX_ITEM_NONE;
        }
    }

    /**
     * Each event carries the item, its adapter position at the time of the tap and an action code;
     * createCardView and createTalkView set the action code each button sends.
     */
    public h_2<PulsateFeedClickEvent> getOnClickEvents() {
        return mOnClickSubject.l(sf.a_2.c).i(b_2.a());
    }

    /**
     * The switch uses the view type stored on the holder when it was created, so each cast below
     * matches the holder that onCreateViewHolder built for that type. INBOX_ITEM_NONE has no case
     * here, so such rows stay as inflated.
     */
    @Override
    public void onBindViewHolder(PulsateViewHolder holder, int position) {
        switch (holder.getItemViewType()) {

            case INBOX_ITEM_CARD: {
                final PulsateInboxItemCard inboxCardResponse =
                        ((PulsateInboxItemCard) mInboxItems.get(position));
                createCardView((PulsateCardViewHolder) holder, inboxCardResponse);
                break;
            }

            case INBOX_ITEM_TALK: {
                final PulsateInboxItemTalk inboxTalkResponse =
                        ((PulsateInboxItemTalk) mInboxItems.get(position));
                createTalkView((PulsateTalkViewHolder) holder, inboxTalkResponse);
                break;
            }

            // Loading and end rows carry no item data. Their bind() is private to the nested class
            // but still reachable from the enclosing class.
            case INBOX_ITEM_LOADING: {
                ((InboxItemLoadingViewHolder) holder).bind();
                break;
            }

            case TALK_ITEM_USER_MESSAGE_LONG: {
                PulsateMessageResponse item = (PulsateMessageResponse) mInboxItems.get(position);
                createUserMessageView((TalkUserMessageLongViewHolder) holder, item);
                break;
            }

            case TALK_ITEM_ADMIN_MESSAGE_LONG: {
                PulsateMessageResponse item = (PulsateMessageResponse) mInboxItems.get(position);
                createAdminMessageView((TalkAdminMessageLongViewHolder) holder, item);
                break;
            }

            case TALK_ITEM_USER_MESSAGE_SHORT: {
                PulsateMessageResponse item = (PulsateMessageResponse) mInboxItems.get(position);
                createShortUserMessageView((TalkUserMessageShortViewHolder) holder, item);
                break;
            }

            case TALK_ITEM_ADMIN_MESSAGE_SHORT: {
                PulsateMessageResponse item = (PulsateMessageResponse) mInboxItems.get(position);
                createShortAdminMessageView((TalkAdminMessageShortViewHolder) holder, item);
                break;
            }



            case INBOX_ITEM_END: {
                ((InboxItemEndViewHolder) holder).bind();
                break;
            }
        }
    }

    /**
     * The position parameter receives the view type from getItemViewType. The default branch
     * covers both INBOX_ITEM_END and INBOX_ITEM_NONE, so an unrecognised row still gets a valid
     * end-row holder.
     */
    @Override
    public PulsateViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        switch (position) {

            case INBOX_ITEM_CARD: {
                final InboxCardCampaignParentBinding binding = InboxCardCampaignParentBinding.inflate(mLayoutInflater, parent, false);
                return new PulsateCardViewHolder( binding);
            }

            case INBOX_ITEM_TALK: {
                final InboxCardTalkParentBinding binding = InboxCardTalkParentBinding.inflate(mLayoutInflater, parent, false);
                return new PulsateTalkViewHolder(binding);
            }

            case INBOX_ITEM_LOADING: {
                final ItemLoadMoreBinding binding = ItemLoadMoreBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemLoadingViewHolder(binding);
            }

            case TALK_ITEM_USER_MESSAGE_LONG: {
                final TalkUserMessageLongItemBinding binding = TalkUserMessageLongItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkUserMessageLongViewHolder(binding);
            }

            case TALK_ITEM_ADMIN_MESSAGE_LONG: {
                final TalkAdminMessageLongItemBinding binding = TalkAdminMessageLongItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkAdminMessageLongViewHolder(binding);
            }

            case TALK_ITEM_USER_MESSAGE_SHORT: {
                final TalkUserMessageShortItemBinding binding = TalkUserMessageShortItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkUserMessageShortViewHolder(binding);
            }

            case TALK_ITEM_ADMIN_MESSAGE_SHORT: {
                final TalkAdminMessageShortItemBinding binding = TalkAdminMessageShortItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkAdminMessageShortViewHolder(binding);
            }


            default: {
                final ItemInboxEndBinding binding = ItemInboxEndBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemEndViewHolder( binding);
            }
        }
    }

    /**
     * Both lists are sorted with the same comparator before diffing, so DiffUtil compares lists in
     * the same order; note that the caller's list is sorted in place. The diff must be computed
     * while mInboxItems still holds the old rows, and dispatched only after it holds the new ones,
     * so that getItemCount agrees with the insert and remove callbacks.
     */
    public void setFeedData(final List<PulsateInboxItem> newInboxData) {

        Collections.sort(mInboxItems, new PulsateInboxComparator());
        Collections.sort(newInboxData, new PulsateInboxComparator());

        final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new PulsateFeedDiffUtilCallback(mInboxItems, newInboxData));

        mInboxItems.clear();
        mInboxItems.addAll(newInboxData);
        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(PulsateFeedRecyclerAdapter.this));
    }

    /**
     * Follows the same sort, diff, replace and dispatch sequence as setFeedData, but for a message
     * thread, using the message comparator and the thread diff callback.
     */
    public void setMessageData(final List<PulsateMessageResponse> newMessageData) {

        Collections.sort(mInboxItems, new PulsateMessageComparator());
        Collections.sort(newMessageData, new PulsateMessageComparator());

        final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new PulsateThreadDiffUtilCallback(mInboxItems, newMessageData));

        mInboxItems.clear();
        mInboxItems.addAll(newMessageData);

        diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(PulsateFeedRecyclerAdapter.this));
    }




    /**
     * Appends one item at the end and notifies only that insertion. The guard checks the item from
     * the previous call, not the new argument. If that earlier item is still listed, the new one
     * is ignored; otherwise the new item is added even when an equal item is already present.
     */
    public void setSingleItem(final PulsateInboxItem singleInboxItem) {

        if (mSingleInboxItem != null && mInboxItems.contains(mSingleInboxItem)) {
            return; // already added
        }
        mSingleInboxItem = singleInboxItem;
        mInboxItems.add(mSingleInboxItem);
        // indexOf returns the first equal element, which is the new last index unless an equal
        // item appears earlier in the list.
        notifyItemInserted(mInboxItems.indexOf(mSingleInboxItem));
    }

    /**
     * Static, so the lambda in the constructor can call it with the adapter passed in. It joins
     * firstName and lastName with one space before taking initials, and copies the avatar setting.
     * The empty string it returns exists only so the combined result has a value.
     */
    public static String initUserState(final PulsateFeedRecyclerAdapter feedData,
                                       final PulsateUserDataDBO userData,
                                       final PulsateSettingsDBO settings){
        feedData.mInitials = PulsateUtils.getInitials(userData.firstName + " " + userData.lastName);
        feedData.mUseInitials = settings.useInitialsForUserAvatar;
        return "";
    }

    /**
     * Runs on every bind, so a new front impression is emitted each time a card scrolls back into
     * view. The timestamp is the current Unix time in whole seconds as a string; for example,
     * 1234567 ms becomes "1234". After that the holder is filled and its three click listeners are
     * replaced.
     */
    private void createCardView(final PulsateCardViewHolder cardHolder, final PulsateInboxItemCard inboxCardResponse) {

        final PulsateCardImpression cardImpression = new PulsateCardImpression(
                inboxCardResponse.campaignGuid,
                PulsateCardEventConstants.CARD_FRONT_IMPRESSION,
                PulsateEventTypeConstants.CAMPAIGN,
                new StringBuilder().append(System.currentTimeMillis()/1000L).toString() );

        mCardImpressionSubject.onNext(cardImpression);

        cardHolder.bind(inboxCardResponse, mLayoutInflater);

        // Listeners are set on each bind, replacing those of the previous item. The position is
        // read when the tap happens rather than at bind time, so moves after binding are
        // reflected; it is -1 (NO_POSITION) if the row was removed before the next layout.
        cardHolder.setOnClickDeleteButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String guid) {
                final PulsateFeedClickEvent event = new PulsateFeedClickEvent(
                        inboxCardResponse, cardHolder.getAdapterPosition(), INBOX_ITEM_CARD);
                mOnClickSubject.onNext(event);
            }
        });

        cardHolder.setOnClickReplyButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String guid) {

                final PulsateFeedClickEvent event = new PulsateFeedClickEvent(
                        inboxCardResponse, cardHolder.getAdapterPosition(), INBOX_ITEM_TALK);
                mOnClickSubject.onNext(event);
            }
        });

        cardHolder.setOnClickCallToActionListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String guid) {

                final PulsateFeedClickEvent event = new PulsateFeedClickEvent(
                        inboxCardResponse, cardHolder.getAdapterPosition(), INBOX_ITEM_LOADING);
                mOnClickSubject.onNext(event);
            }
        });
    }

    /**
     * Follows the same pattern as createCardView for talk rows. The impression is keyed by the
     * talk guid with the talk event type, then the holder is bound, then delete and reply
     * listeners are set with the same action codes as cards; there is no call-to-action listener.
     */
    private void createTalkView(final PulsateTalkViewHolder talkHolder, final PulsateInboxItemTalk inboxTalkResponse) {

        final PulsateCardImpression cardImpression = new PulsateCardImpression(
                inboxTalkResponse.guid,
                PulsateCardEventConstants.CARD_FRONT_IMPRESSION,
                PulsateEventTypeConstants.TALK,
                new StringBuilder().append(System.currentTimeMillis()/1000L).toString());

        mCardImpressionSubject.onNext(cardImpression);
        talkHolder.bind(inboxTalkResponse);

        talkHolder.setOnClickDeleteButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String talkGuid) {
                final PulsateFeedClickEvent event = new PulsateFeedClickEvent(
                        inboxTalkResponse, talkHolder.getAdapterPosition(), INBOX_ITEM_CARD);
                mOnClickSubject.onNext(event);
            }
        });

        talkHolder.setOnClickReplyButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view, String talkGuid) {
                final PulsateFeedClickEvent event = new PulsateFeedClickEvent(
                        inboxTalkResponse, talkHolder.getAdapterPosition(), INBOX_ITEM_TALK);
                mOnClickSubject.onNext(event);
            }
        });
    }

    /**
     * Fills a long user bubble in order: text, accessibility description, colours, relative date,
     * bubble tint, then the avatar. createdAt is in seconds since the epoch; multiplying by 1000L
     * gives milliseconds and makes the product a long.
     */
    private void createUserMessageView(final TalkUserMessageLongViewHolder talkHolder, final PulsateMessageResponse item) {

        talkHolder.binding.textMessage.setText(item.content);
        talkHolder.binding.textMessage.setContentDescription(item.user.fullname + " sent message " + item.content);

        talkHolder.binding.textMessage.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_text_color));
        talkHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));
        talkHolder.binding.textDate.setContentDescription(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));
        talkHolder.binding.textDate.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_date_color));
        
        // When initials are enabled, this sets the sender's initials first. The block below then
        // overrides them with the current user's initials whenever initUserState produced a
        // non-empty value.
        if (mUseInitials) {
            talkHolder.binding.textAvatar.setText(PulsateUtils.getInitials(item.user.fullname));
        }

        final PorterDuff.Mode porterMode = PorterDuff.Mode.SRC_ATOP;
        final int bubbleColor = c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);

        // SRC_ATOP tints the background drawable with the bubble colour while keeping the
        // drawable's shape.
        talkHolder.binding.bubbleLayout.getBackground().setColorFilter(bubbleColor, porterMode);

        if (mUseInitials) {
            if (mInitials.equals("")){
                talkHolder.binding.textAvatar.setText(PulsateUtils.getInitials(item.user.fullname) );
            } else {
                talkHolder.binding.textAvatar.setText(mInitials);
            }
        }

        // Any avatar URL that does not contain "anony" is loaded into the image view. An anonymous
        // URL shows a tinted person icon only when initials are off or unusable, meaning empty, a
        // single space, "UU" or "U U". Otherwise the image view is left as it was and the initials
        // text serves as the avatar.
        if (!item.user.avatar.contains("anony")){
            talkHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            // Glide is tied to the application context, so an activity lifecycle does not cancel
            // this load.
            Glide.with(mApplication)
                    .load(item.user.avatar)
                    .w(f_2.w())
                    .into(talkHolder.binding.imageAvatar);
        } else if (!mUseInitials || mInitials.equals("") || mInitials.equals(" ") || mInitials.equals("UU")
                || mInitials.equals("U U")) {
            talkHolder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
            final int anonColor = c0.b_2.d_2.a(
                    talkHolder.binding.getRoot().getContext(), R.color.pulsate_anonymous_talk_icon_color);

            talkHolder.binding.imageAvatar.getDrawable()
                    .setColorFilter(anonColor, PorterDuff.Mode.SRC_ATOP);

            talkHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Admin bubbles always show the admin's own initials and always load the admin avatar; there
     * is no anonymous branch and no check of mUseInitials.
     */
    private void createAdminMessageView(final TalkAdminMessageLongViewHolder talkHolder, final PulsateMessageResponse item) {

        talkHolder.binding.textMessage.setText(item.content);
        talkHolder.binding.textMessage.setContentDescription(item.admin.name + " sent message " + item.content);

        talkHolder.binding.textMessage.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_text_color));
        talkHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));
        talkHolder.binding.textDate.setContentDescription(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));
        talkHolder.binding.textDate.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_date_color));
        talkHolder.binding.textAvatar.setText(PulsateUtils.getInitials(item.admin.name));

        final PorterDuff.Mode porterMode = PorterDuff.Mode.SRC_ATOP;
        final int bubbleColor = c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);

        talkHolder.binding.bubbleLayout.getBackground().setColorFilter(bubbleColor, porterMode);

            talkHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            Glide.with(mApplication)
                    .load(item.admin.avatar)
                    .w(f_2.w())
                    .into(talkHolder.binding.imageAvatar);


    }

    /**
     * Holder for the end-of-list row, also used for unknown view types. getPulsateInboxItem
     * returns a new empty item rather than the row's data, and bind() does nothing.
     */
    public static class InboxItemEndViewHolder extends PulsateViewHolder {
        public final ItemInboxEndBinding binding;

        public InboxItemEndViewHolder(ItemInboxEndBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

        private void bind() {
        }
    }

    /**
     * Holder for the load-more row; each bind restarts the slide-in animation on its main layout.
     */
    public static class InboxItemLoadingViewHolder extends PulsateViewHolder {

        public final ItemLoadMoreBinding binding;

        public InboxItemLoadingViewHolder(final ItemLoadMoreBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

        private void bind() {

            Animation animation = AnimationUtils.loadAnimation(binding.getRoot().getContext(), R.anim.slid_in_from_bottom);
            // Every listener callback is empty, so nothing happens when the animation starts,
            // repeats or ends.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });

            binding.mainLayout.startAnimation(animation);

        }
    }

    /**
     * Message holders only expose their binding, which the enclosing class fills in its
     * create...View helpers; getPulsateInboxItem returns a fresh empty item, not the bound
     * message.
     */
    public static class TalkUserMessageLongViewHolder extends PulsateViewHolder {
        public final TalkUserMessageLongItemBinding binding;
        public TalkUserMessageLongViewHolder(TalkUserMessageLongItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }


    public static class TalkUserMessageShortViewHolder extends PulsateViewHolder {
        public final TalkUserMessageShortItemBinding binding;
        public TalkUserMessageShortViewHolder(TalkUserMessageShortItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }


    /**
     * Takes the same steps as createUserMessageView for the short layout, including the initials
     * override and the anonymous-avatar rule.
     */
    private void createShortUserMessageView(final TalkUserMessageShortViewHolder talkHolder, final PulsateMessageResponse item) {

        talkHolder.binding.textMessage.setText(item.content);
        talkHolder.binding.textMessage.setContentDescription(item.user.fullname + " sent message " + item.content);

        talkHolder.binding.textMessage.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_text_color));
        talkHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));
        talkHolder.binding.textDate.setContentDescription(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));

        talkHolder.binding.textDate.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_date_color));
        if (mUseInitials) {
        talkHolder.binding.textAvatar.setText(PulsateUtils.getInitials(item.user.fullname));}

        final PorterDuff.Mode porterMode = PorterDuff.Mode.SRC_ATOP;
        final int bubbleColor = c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);

        talkHolder.binding.bubbleLayout.getBackground().setColorFilter(bubbleColor, porterMode);

        if (mUseInitials) {
            if (mInitials.equals("")){
                talkHolder.binding.textAvatar.setText(PulsateUtils.getInitials(item.user.fullname) );
            } else {
                talkHolder.binding.textAvatar.setText(mInitials);
            }
        }


        if (!item.user.avatar.contains("anony")){
            talkHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
            Glide.with(mApplication)
                    .load(item.user.avatar)
                    .w(f_2.w())
                    .into(talkHolder.binding.imageAvatar);
        } else if (!mUseInitials || mInitials.equals("") || mInitials.equals(" ") || mInitials.equals("UU")
                || mInitials.equals("U U")) {
            talkHolder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
            final int anonColor = c0.b_2.d_2.a(
                    talkHolder.binding.getRoot().getContext(), R.color.pulsate_anonymous_talk_icon_color);

            talkHolder.binding.imageAvatar.getDrawable()
                    .setColorFilter(anonColor, PorterDuff.Mode.SRC_ATOP);

            talkHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
        }
    }

    public static class TalkAdminMessageLongViewHolder extends PulsateViewHolder {
        public final TalkAdminMessageLongItemBinding binding;
        public TalkAdminMessageLongViewHolder(TalkAdminMessageLongItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }

    public static class TalkAdminMessageShortViewHolder extends PulsateViewHolder {
        public final TalkAdminMessageShortItemBinding binding;
        public TalkAdminMessageShortViewHolder(TalkAdminMessageShortItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }

    }

    /**
     * Short-layout counterpart of createAdminMessageView with the same steps: admin initials, tint
     * and an unconditional avatar load.
     */
    private void createShortAdminMessageView(final TalkAdminMessageShortViewHolder talkHolder, final PulsateMessageResponse item) {

        talkHolder.binding.textMessage.setText(item.content);
        talkHolder.binding.textMessage.setContentDescription(item.admin.name + " sent message " + item.content);

        talkHolder.binding.textMessage.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_text_color));
        talkHolder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));
        talkHolder.binding.textDate.setContentDescription(DateUtils.getRelativeTimeSpanString(item.createdAt * 1000L));

        talkHolder.binding.textDate.setTextColor(c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_date_color));
        talkHolder.binding.textAvatar.setText(PulsateUtils.getInitials(item.admin.name));

        final PorterDuff.Mode porterMode = PorterDuff.Mode.SRC_ATOP;
        final int bubbleColor = c0.b_2.d_2.a(talkHolder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);

        talkHolder.binding.bubbleLayout.getBackground().setColorFilter(bubbleColor, porterMode);

        talkHolder.binding.imageAvatar.setVisibility(View.VISIBLE);
        Glide.with(mApplication)
                .load(item.admin.avatar)
                .w(f_2.w())
                .into(talkHolder.binding.imageAvatar);
    }


}
