/*
 * Shows either an inbox feed (campaign cards, talk cards, a loading row and an end row) or the
 * messages of one thread in a RecyclerView, both kept in the single list mFeedItems.
 * getItemViewType picks a view type from each item's class, and for messages from sender and
 * content length; onCreateViewHolder inflates the matching binding, and onBindViewHolder routes to
 * one create method per type. setFeedData, setMessageData and setSingleItem replace or extend the
 * list and notify the view. Button clicks and card impressions go out through two subjects exposed
 * as main-thread Observables. The init block loads user data and settings to fill the initials
 * state, and clear() completes the subjects, drops the inflater and ends that load.
 */
package com.obvora.internal.features.feed.feed.ui

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.PorterDuff
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obvora.R
import com.obvora.databinding.InboxCardCampaignParentBinding
import com.obvora.databinding.InboxCardTalkParentBinding
import com.obvora.databinding.ItemInboxEndBinding
import com.obvora.databinding.ItemLoadMoreBinding
import com.obvora.databinding.TalkAdminMessageLongItemBinding
import com.obvora.databinding.TalkAdminMessageShortItemBinding
import com.obvora.databinding.TalkUserMessageLongItemBinding
import com.obvora.databinding.TalkUserMessageShortItemBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.PulsateCardImpression
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemEnd
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemLoading
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.messages.PulsateMessage
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.feed.feed.model.PulsateFeedClickEvent
import com.obvora.internal.features.feed.thread.PulsateThreadDiffUtilCallback
import com.obvora.internal.features.feed.utils.PulsateInboxComparator
import com.obvora.internal.features.feed.utils.PulsateMessageComparator
import com.obvora.internal.features.feed.utils.PulsateViewHolder
import com.obvora.internal.features.feed.viewholder.PulsateCardViewHolder
import com.obvora.internal.features.feed.viewholder.PulsateTalkViewHolder
import com.obvora.internal.util.PulsateUtils
import com.obvora.internal.view.PulsateOnSingleClickListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections
import kotlinx.coroutines.rx3.rxSingle

/**
 * The lint suppression covers the notifyDataSetChanged call in init. mLayoutInflater is nullable
 * and mutable only so that clear() can drop it; every holder inflation dereferences it with !!.
 */
@SuppressLint("NotifyDataSetChanged")
internal class PulsateFeedRecyclerAdapter(
    private val mApplication: Application,
    private var mLayoutInflater: LayoutInflater?,
    pulsateDataManager: PulsateDataManager
) : RecyclerView.Adapter<PulsateViewHolder>() {
    /**
     * Written only by InitialsUpdater. Until the settings and user load succeeds, user rows act as
     * if initials are off: no avatar text is set, and anonymous users get the placeholder icon.
     */
    private var mUseInitials = false
    private var mInitials = ""

    /**
     * Holds the init subscription, so clear() can dispose it before it calls notifyDataSetChanged
     * on a dead adapter.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Carries button presses as PulsateFeedClickEvent with an action code: 1 for delete, 2 for
     * reply and 3 for call to action, as sent by the listeners set in createCardView and
     * createTalkView.
     */
    private val mOnClickSubject: PublishSubject<PulsateFeedClickEvent> = PublishSubject.create()
    /**
     * An impression is pushed on every bind, so a card that scrolls off and back emits again.
     */
    private val mCardImpressionSubject: PublishSubject<PulsateCardImpression> = PublishSubject.create()
    /**
     * Elements are nullable because setSingleItem may append null. getItemId force-unwraps them,
     * so a null row must not reach it.
     */
    private val mFeedItems: MutableList<PulsateFeedItem?> = mutableListOf()
    /**
     * Remembers the row appended by setSingleItem, so the next call can tell whether it is still
     * in the list.
     */
    private var mSingleFeedItem: PulsateFeedItem? = null

    init {
        val userSource = rxSingle { PulsateProvider.getDI().userUseCases().getUserData() }
        val settingsSource = pulsateDataManager.getPulsateSettings()
        // zip waits for both sources. If either fails, onError runs, InitialsUpdater never runs,
        // and the initials fields keep their defaults.
        val initialsObservable = Single.zip(userSource, settingsSource, InitialsUpdater())

        initialsObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<String> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                // The emitted string is always empty and is ignored. The useful work was
                // InitialsUpdater writing the fields, and this full refresh rebinds rows that were
                // drawn before the fields were set.
                override fun onSuccess(t: String) {
                    notifyDataSetChanged()
                }

                // Only reported. There is no retry, so initials stay off for the life of this
                // adapter.
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }
            })
    }

    /**
     * holder.itemViewType comes from getItemViewType for this position, which is what makes each
     * cast match. An INBOX_ITEM_NONE holder falls through every branch and is not bound.
     */
    override fun onBindViewHolder(holder: PulsateViewHolder, position: Int) {
        when (holder.itemViewType) {
            INBOX_ITEM_END -> (holder as InboxItemEndViewHolder).bind()
            INBOX_ITEM_LOADING -> (holder as InboxItemLoadingViewHolder).bind()
            INBOX_ITEM_CARD -> createCardView(holder as PulsateCardViewHolder, mFeedItems[position] as PulsateFeedItemCard)
            INBOX_ITEM_TALK -> createTalkView(holder as PulsateTalkViewHolder, mFeedItems[position] as PulsateFeedItemTalk)

            TALK_ITEM_ADMIN_MESSAGE_LONG -> createAdminMessageView(holder as TalkAdminMessageLongViewHolder, mFeedItems[position] as PulsateMessage)
            TALK_ITEM_USER_MESSAGE_LONG -> createUserMessageView(holder as TalkUserMessageLongViewHolder, mFeedItems[position] as PulsateMessage)
            TALK_ITEM_ADMIN_MESSAGE_SHORT -> createShortAdminMessageView(holder as TalkAdminMessageShortViewHolder, mFeedItems[position] as PulsateMessage)
            TALK_ITEM_USER_MESSAGE_SHORT -> createShortUserMessageView(holder as TalkUserMessageShortViewHolder, mFeedItems[position] as PulsateMessage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PulsateViewHolder {
        val holder: PulsateViewHolder

        when (viewType) {
            // Every branch needs a live inflater, so view holders cannot be created after clear()
            // has set it to null.
            INBOX_ITEM_LOADING -> holder = InboxItemLoadingViewHolder(ItemLoadMoreBinding.inflate(mLayoutInflater!!, parent, false))
            INBOX_ITEM_CARD -> holder = PulsateCardViewHolder(InboxCardCampaignParentBinding.inflate(mLayoutInflater!!, parent, false))
            INBOX_ITEM_TALK -> holder = PulsateTalkViewHolder(InboxCardTalkParentBinding.inflate(mLayoutInflater!!, parent, false))
            INBOX_ITEM_END -> holder = InboxItemEndViewHolder(ItemInboxEndBinding.inflate(mLayoutInflater!!, parent, false))

            TALK_ITEM_ADMIN_MESSAGE_LONG -> holder = TalkAdminMessageLongViewHolder(TalkAdminMessageLongItemBinding.inflate(mLayoutInflater!!, parent, false))
            TALK_ITEM_USER_MESSAGE_LONG -> holder = TalkUserMessageLongViewHolder(TalkUserMessageLongItemBinding.inflate(mLayoutInflater!!, parent, false))
            TALK_ITEM_ADMIN_MESSAGE_SHORT -> holder = TalkAdminMessageShortViewHolder(TalkAdminMessageShortItemBinding.inflate(mLayoutInflater!!, parent, false))
            TALK_ITEM_USER_MESSAGE_SHORT -> holder = TalkUserMessageShortViewHolder(TalkUserMessageShortItemBinding.inflate(mLayoutInflater!!, parent, false))

            else -> holder = InboxItemEndViewHolder(ItemInboxEndBinding.inflate(mLayoutInflater!!, parent, false))
        }

        return holder
    }

    /**
     * Binds a long admin message: the text, a relative date, the admin's initials and a tinted
     * bubble. The avatar image is always shown and loaded from the admin's avatar URL, whatever
     * that URL holds.
     */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun createAdminMessageView(messageHolder: TalkAdminMessageLongViewHolder, message: PulsateMessage) {
        messageHolder.binding.textMessage.text = message.content
        messageHolder.binding.textMessage.contentDescription = "${message.admin.name} sent message ${message.content}"
        messageHolder.binding.textMessage
            .setTextColor(ContextCompat.getColor(
                messageHolder.binding.root.context,
                R.color.pulsate_thread_card_admin_bubble_text_color))

        // createdAt is in seconds and DateUtils wants milliseconds, so createdAt 90 becomes 90000
        // ms and is shown relative to the current time.
        messageHolder.binding.textDate.text = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.contentDescription = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate
            .setTextColor(ContextCompat.getColor(
                messageHolder.binding.root.context,
                R.color.pulsate_thread_card_admin_bubble_date_color))


        messageHolder.binding.textAvatar.text = PulsateUtils.getInitials(message.admin.name)
        // SRC_ATOP paints the color only where the bubble drawable is already opaque, so the
        // bubble keeps its shape and takes the admin color.
        val colorFilter = PorterDuff.Mode.SRC_ATOP
        messageHolder.binding.bubbleLayout.background
            .setColorFilter(
                ContextCompat.getColor(
                    messageHolder.binding.root.context,
                    R.color.pulsate_thread_card_admin_bubble_color),
                colorFilter)



        messageHolder.binding.imageAvatar.visibility = View.VISIBLE
        // Glide is tied to the Application, so this load follows the application lifecycle rather
        // than that of any screen.
        Glide.with(mApplication)
            .load(message.admin.avatar)
            .apply(RequestOptions.circleCropTransform())
            .into(messageHolder.binding.imageAvatar)
    }

    /**
     * Every bind records a front impression and rebuilds all three listeners. The listeners
     * capture this feedItemCard, but they read the adapter position only at click time, so the
     * event carries the row's position at the moment of the click.
     */
    private fun createCardView(cardHolder: PulsateCardViewHolder, feedItemCard: PulsateFeedItemCard) {
        // The timestamp is whole seconds as a string: 12345 ms gives "12". Appending "" does not
        // change it.
        val cardImpression = PulsateCardImpression(feedItemCard.campaignGuid, "card_front_impression", "campaign", (System.currentTimeMillis() / 1000).toString() + "")
        mCardImpressionSubject.onNext(cardImpression)

        cardHolder.bind(feedItemCard, mLayoutInflater)

        cardHolder.setOnClickDeleteButtonListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                mOnClickSubject.onNext(PulsateFeedClickEvent(feedItemCard, cardHolder.getAdapterPosition(), 1))
            }
        })

        cardHolder.setOnClickReplyButtonListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                mOnClickSubject.onNext(PulsateFeedClickEvent(feedItemCard, cardHolder.getAdapterPosition(), 2))
            }
        })

        cardHolder.setOnClickCallToActionListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                mOnClickSubject.onNext(PulsateFeedClickEvent(feedItemCard, cardHolder.getAdapterPosition(), 3))
            }
        })
    }

    /**
     * Same steps as createAdminMessageView, but for the short-message layout that getItemViewType
     * picks for admin content under 20 characters.
     */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun createShortAdminMessageView(messageHolder: TalkAdminMessageShortViewHolder, message: PulsateMessage) {
        messageHolder.binding.textMessage.text = message.content
        messageHolder.binding.textMessage.contentDescription = "${message.admin.name} sent message ${message.content}"
        messageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_admin_bubble_text_color))

        messageHolder.binding.textDate.text = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.contentDescription = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.setTextColor(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_admin_bubble_date_color))

        messageHolder.binding.textAvatar.text = PulsateUtils.getInitials(message.admin.name)
        val colorFilter = PorterDuff.Mode.SRC_ATOP

        messageHolder.binding.bubbleLayout.background.setColorFilter(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_admin_bubble_color), colorFilter)
        messageHolder.binding.imageAvatar.visibility = View.VISIBLE

        Glide.with(mApplication).load(message.admin.avatar).apply(RequestOptions.circleCropTransform()).into(messageHolder.binding.imageAvatar)
    }

    /**
     * Binds a user message on the short layout. Initials are written only when mUseInitials is
     * true. The avatar image is loaded unless the URL contains "anony"; in that case the tinted
     * placeholder icon appears only when initials are off or mInitials is one of "", " ", "UU" or
     * "U U".
     */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun createShortUserMessageView(messageHolder: TalkUserMessageShortViewHolder, message: PulsateMessage) {
        messageHolder.binding.textMessage.text = message.content
        messageHolder.binding.textMessage.contentDescription = "${message.user.fullname} sent message ${message.content}"
        messageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_user_bubble_text_color))

        messageHolder.binding.textDate.text = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.contentDescription = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.setTextColor(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_user_bubble_date_color))

        // The fullname initials set here are overwritten at the block below whenever mInitials is
        // non-empty.
        if (mUseInitials) {
            messageHolder.binding.textAvatar.text = PulsateUtils.getInitials(message.user.fullname)
        }
        val colorFilter = PorterDuff.Mode.SRC_ATOP
        messageHolder.binding.bubbleLayout.background.setColorFilter(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_user_bubble_color), colorFilter)
        // A non-empty mInitials, taken from the signed-in user's first and last name, wins over
        // the message's fullname. Example: with initials on and mInitials "AB", every user row
        // shows "AB".
        if (mUseInitials) {
            if (mInitials == "") {
                messageHolder.binding.textAvatar.text = PulsateUtils.getInitials(message.user.fullname)
            } else {
                messageHolder.binding.textAvatar.text = mInitials
            }
        }

        // Example: with an avatar URL holding "anony" and initials on with mInitials "AB", neither
        // branch touches imageAvatar, so its visibility and drawable stay as the layout or a
        // previous bind left them.
        if (!message.user.avatar.contains("anony")) {
            messageHolder.binding.imageAvatar.visibility = View.VISIBLE
            Glide.with(mApplication).load(message.user.avatar).apply(RequestOptions.circleCropTransform()).into(messageHolder.binding.imageAvatar)
        } else {
            if (!mUseInitials || mInitials == "" || mInitials == " " || mInitials == "UU" || mInitials == "U U") {
                messageHolder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp)
                messageHolder.binding.imageAvatar.drawable.setColorFilter(
                    ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_anonymous_talk_icon_color),
                    colorFilter)

                messageHolder.binding.imageAvatar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Like createCardView, but it keys the impression by the talk guid with type "talk" and sets
     * only delete (1) and reply (2) listeners.
     */
    private fun createTalkView(talkHolder: PulsateTalkViewHolder, feedItemTalk: PulsateFeedItemTalk) {
        val talkImpression = PulsateCardImpression(feedItemTalk.guid, "card_front_impression", "talk", (System.currentTimeMillis() / 1000).toString() + "")
        mCardImpressionSubject.onNext(talkImpression)

        talkHolder.bind(feedItemTalk)

        talkHolder.setOnClickDeleteButtonListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                mOnClickSubject.onNext(PulsateFeedClickEvent(feedItemTalk, talkHolder.getAdapterPosition(), 1))
            }
        })

        talkHolder.setOnClickReplyButtonListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String?) {
                mOnClickSubject.onNext(PulsateFeedClickEvent(feedItemTalk, talkHolder.getAdapterPosition(), 2))
            }
        })
    }

    /**
     * Long-layout twin of createShortUserMessageView, chosen for user content of 20 or more
     * characters, with the same initials and anonymous-avatar rules.
     */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun createUserMessageView(messageHolder: TalkUserMessageLongViewHolder, message: PulsateMessage) {
        messageHolder.binding.textMessage.text = message.content
        messageHolder.binding.textMessage.contentDescription = "${message.user.fullname} sent message ${message.content}"
        messageHolder.binding.textMessage.setTextColor(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_user_bubble_text_color))

        messageHolder.binding.textDate.text = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.contentDescription = DateUtils.getRelativeTimeSpanString(message.createdAt * 1000)
        messageHolder.binding.textDate.setTextColor(ContextCompat.getColor(messageHolder.binding.root.context, R.color.pulsate_thread_card_user_bubble_date_color))

        if (mUseInitials) {
            messageHolder.binding.textAvatar.text = PulsateUtils.getInitials(message.user.fullname)
        }
        val colorFilter = PorterDuff.Mode.SRC_ATOP

        messageHolder.binding.bubbleLayout.background
            .setColorFilter(
                ContextCompat.getColor(
                    messageHolder.binding.root.context,
                    R.color.pulsate_thread_card_user_bubble_color), colorFilter)


        if (mUseInitials) {
            if (mInitials == "") {
                messageHolder.binding.textAvatar.text = PulsateUtils.getInitials(message.user.fullname)
            } else {
                messageHolder.binding.textAvatar.text = mInitials
            }
        }

        if (!message.user.avatar.contains("anony")) {
            messageHolder.binding.imageAvatar.visibility = View.VISIBLE

            Glide.with(mApplication).load(message.user.avatar).apply(RequestOptions.circleCropTransform()).into(messageHolder.binding.imageAvatar)
        } else {
            if (!mUseInitials || mInitials == "" || mInitials == " " || mInitials == "UU" || mInitials == "U U") {
                messageHolder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp)
                messageHolder.binding.imageAvatar.drawable
                    .setColorFilter(
                        ContextCompat.getColor(messageHolder.binding.root.context,
                            R.color.pulsate_anonymous_talk_icon_color),
                        colorFilter)

                messageHolder.binding.imageAvatar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Ends the adapter's life. After the subjects complete, subscribers get onComplete and later
     * onNext calls are dropped. With the inflater null, no new holders can be made. Clearing the
     * disposable stops the pending initials load from calling notifyDataSetChanged.
     */
    fun clear() {
        mFeedItems.clear()
        mLayoutInflater = null

        mOnClickSubject.onComplete()
        mCardImpressionSubject.onComplete()

        mCompositeDisposable.clear()
    }

    /**
     * Each read builds a new chain over the same subject. observeOn moves delivery to the main
     * thread, so subscribers receive an impression after the bind that pushed it has returned.
     */
    val cardImpressionEvents: Observable<PulsateCardImpression>
        get() = mCardImpressionSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Returns the live backing list, not a copy. Changes made through it reach the RecyclerView
     * only if the caller also sends a notify call.
     */
    fun getFeedObjects(): MutableList<PulsateFeedItem?> {
        return mFeedItems
    }

    override fun getItemCount(): Int = mFeedItems.size

    /**
     * The id is the guid's hash widened to Long, so two guids with the same hashCode get the same
     * id.
     */
    override fun getItemId(position: Int): Long = mFeedItems[position]!!.guid.hashCode().toLong()

    /**
     * Example: an admin message with 19 characters gives TALK_ITEM_ADMIN_MESSAGE_SHORT, and one
     * with 20 gives LONG. Any sender other than "admin" counts as a user. A null row or an unknown
     * class gives INBOX_ITEM_NONE.
     */
    override fun getItemViewType(position: Int): Int {
        when {
            mFeedItems[position] is PulsateFeedItemCard -> return INBOX_ITEM_CARD
            mFeedItems[position] is PulsateFeedItemTalk -> return INBOX_ITEM_TALK
            mFeedItems[position] is PulsateFeedItemLoading -> return INBOX_ITEM_LOADING
            mFeedItems[position] is PulsateFeedItemEnd -> return INBOX_ITEM_END
        }
        if (mFeedItems[position] is PulsateMessage) {
            val message = mFeedItems[position] as PulsateMessage
            if (message.sender == "admin") {
                return if (message.content.length < 20) TALK_ITEM_ADMIN_MESSAGE_SHORT else TALK_ITEM_ADMIN_MESSAGE_LONG

            } else {
                return if (message.content.length < 20) TALK_ITEM_USER_MESSAGE_SHORT else TALK_ITEM_USER_MESSAGE_LONG

            }
        }
        return INBOX_ITEM_NONE
    }

    /**
     * Same threading as cardImpressionEvents: clicks pushed from the listeners reach subscribers
     * on the main thread.
     */
    val onClickEvents: Observable<PulsateFeedClickEvent>
        get() = mOnClickSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The new list is sorted with the inbox comparator and diffed against the rows as displayed.
     * The caller's list is reordered in place, so it must be mutable at runtime despite its List
     * type.
     */
    fun setFeedData(feedDataObjects: List<PulsateFeedItem>) {
        // This copy is taken before mFeedItems is cleared. Without it, the diff would compare the
        // new list against an already-emptied list.
        val displayedItems = mFeedItems.toMutableList()
        Collections.sort(feedDataObjects, PulsateInboxComparator())

        val result = DiffUtil.calculateDiff(PulsateFeedDiffUtilCallback(displayedItems, feedDataObjects))

        // The backing list is swapped before dispatchUpdatesTo, so any item lookups the
        // RecyclerView makes while handling the updates see the new data.
        mFeedItems.clear()
        mFeedItems.addAll(feedDataObjects)

        result.dispatchUpdatesTo(this)
    }

    /**
     * In thread mode the same backing list holds PulsateMessage rows, so this path sorts the new
     * list with the message comparator and diffs it against the rows as displayed.
     */
    fun setMessageData(inboxObjects: MutableList<PulsateMessage>) {
        // This snapshot plays the same role as the one in setFeedData: it keeps the old rows for
        // the thread diff callback after the clear below.
        val displayedItems = mFeedItems.toMutableList()
        Collections.sort(inboxObjects, PulsateMessageComparator())

        val result = DiffUtil.calculateDiff(PulsateThreadDiffUtilCallback(displayedItems, inboxObjects))

        // Message rows replace whatever the list held, inbox rows included, and getItemViewType
        // then maps them to the four TALK_ITEM types.
        mFeedItems.clear()
        mFeedItems.addAll(inboxObjects)

        result.dispatchUpdatesTo(this)
    }

    /**
     * Appends only if no single item has been set yet, or if the last one is no longer in the
     * list. Example: X is added; a later call with Y is ignored while X remains; once setFeedData
     * drops X, the next call appends. A null argument leaves mSingleFeedItem null, so the next
     * call appends again.
     */
    fun setSingleItem(feedItem: PulsateFeedItem?) {
        if (mSingleFeedItem == null || !mFeedItems.contains(mSingleFeedItem)) {
            mSingleFeedItem = feedItem
            mFeedItems.add(feedItem)
            notifyItemInserted(mFeedItems.indexOf(mSingleFeedItem))
        }
    }

    /**
     * The zip combiner. It may run off the main thread, since it runs before observeOn.
     * Destructuring reads the user data's second and third components as first and last name and
     * the settings' tenth component as useInitials, so reordering properties in those classes
     * changes what is read.
     */
    private inner class InitialsUpdater : Function2<PulsateUserDataDBO, PulsateSettingsDBO, String> {
        override operator fun invoke(userDataDBO: PulsateUserDataDBO, pulsateSettings: PulsateSettingsDBO): String {
            val (_, firstName, lastName) = userDataDBO
            val (_, _, _, _, _, _, _, _, _, useInitials) = pulsateSettings
            mInitials = PulsateUtils.getInitials("$firstName $lastName")
            mUseInitials = useInitials
            return ""
        }
    }

    /**
     * Replays the slide-in animation from the bottom on every bind. The attached listener does
     * nothing in any callback.
     */
    internal class InboxItemLoadingViewHolder(val binding: ItemLoadMoreBinding) : PulsateViewHolder(binding.root) {
        fun bind() {
            val animation = AnimationUtils.loadAnimation(binding.root.context, R.anim.slid_in_from_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })

            binding.mainLayout.startAnimation(animation)
        }

    }

    /**
     * Also serves as the holder for INBOX_ITEM_NONE and unknown view types, which
     * onCreateViewHolder routes here. Its bind does nothing.
     */
    internal class InboxItemEndViewHolder(binding: ItemInboxEndBinding) : PulsateViewHolder(binding.root){
        fun bind() {}
    }

    /**
     * The four message holders only expose their binding. All of the filling in happens in the
     * adapter's create methods.
     */
    internal class TalkUserMessageLongViewHolder(val binding: TalkUserMessageLongItemBinding) : PulsateViewHolder(binding.root)

    internal class TalkUserMessageShortViewHolder(val binding: TalkUserMessageShortItemBinding) : PulsateViewHolder(binding.root)

    internal class TalkAdminMessageLongViewHolder(val binding: TalkAdminMessageLongItemBinding) : PulsateViewHolder(binding.root)

    internal class TalkAdminMessageShortViewHolder(val binding: TalkAdminMessageShortItemBinding) : PulsateViewHolder(binding.root)

    /**
     * These values are the view types returned by getItemViewType. The inbox values are visible
     * outside the adapter, while the talk values are private to it. 0 is the fallback for rows
     * that match no known class.
     */
    companion object {
        const val INBOX_ITEM_NONE: Int = 0
        const val INBOX_ITEM_CARD: Int = 1
        const val INBOX_ITEM_TALK: Int = 2
        const val INBOX_ITEM_LOADING: Int = 3
        const val INBOX_ITEM_END: Int = 4

        private const val TALK_ITEM_USER_MESSAGE_LONG: Int = 5
        private const val TALK_ITEM_ADMIN_MESSAGE_LONG: Int = 6
        private const val TALK_ITEM_USER_MESSAGE_SHORT: Int = 7
        private const val TALK_ITEM_ADMIN_MESSAGE_SHORT: Int = 8
    }
}
