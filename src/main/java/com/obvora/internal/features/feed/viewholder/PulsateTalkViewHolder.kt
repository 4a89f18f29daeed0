/*
 * Binds a conversation-style feed card from a PulsateFeedItemTalk. bind records the item, resets
 * the recycled layout, then setupFront walks the item's last messages: it fills a header and a
 * first message slot from the first message, and a second slot for later messages. It then moves
 * those views to the top of the content container. The header is filled from the settings Single,
 * and both that callback and the title's posted layout step check that pulsateFeedItem still
 * refers to the same item, so a result for an earlier item is dropped. lastMessageFrom is set
 * during the message walk and read by the header code and the reply-button label.
 */
package com.obvora.internal.features.feed.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.text.Html
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import io.reactivex.rxjava3.core.SingleObserver

import com.bumptech.glide.Glide
import com.obvora.R
import com.obvora.databinding.InboxCardTalkParentBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardLastMessage
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.features.feed.utils.PulsateViewHolder
import com.obvora.internal.util.PulsateUtils
import com.obvora.internal.view.PulsateOnSingleClickListener

import io.reactivex.rxjava3.disposables.Disposable

import com.bumptech.glide.request.RequestOptions

import androidx.core.content.ContextCompat as ColorResolver

/**
 * Thread Card Holder
 */
class PulsateTalkViewHolder(val mBinding: InboxCardTalkParentBinding) :
    PulsateViewHolder(mBinding.root) {
  /**
   * Item passed to the latest bind call; the header code compares against it by reference to
   * discard results that arrive after the holder was rebound.
   */
  var pulsateFeedItem: PulsateFeedItem? = null
    private set
  /**
   * Sender of the item's first message (USER or ADMIN, empty when there are no messages);
   * setupFront sets it before it calls setupTalkHeader and updateTalkReplyButton, which both
   * branch on it.
   */
  private var lastMessageFrom = ""

  /**
   * Returns the length of the longest prefix of givenText that measures no wider than
   * textAdminTitle, dropping one trailing character per recursive call; e.g. an 18-character
   * string that is too wide is retried at 17, then 16, until it fits.
   */
  private fun getMaxTextWidth(givenText: String, textView: TextView): Int {
    var finalString = givenText
    val bounds = Rect()
    val textPaint = textView.paint
    textPaint.getTextBounds(finalString, 0, finalString.length, bounds)
    val height = bounds.height()
    val width = bounds.width()
    // The width used is the title view's laid-out width, which is why the caller measures inside
    // title.post.
    if (width > mBinding.cardTalkContent.textAdminTitle.width) {
      val modifiedText = finalString.substring(0, finalString.length - 1)
      finalString = modifiedText
      return getMaxTextWidth(finalString, textView)
    }

    return finalString.length
  }

  /**
   * A recycled holder keeps the layout state of the previous item, so every message slot is
   * hidden, any horizontal offset is cleared, and the header and message views are detached from
   * the content container before setupFront reinserts them.
   */
  private fun hideAllViews() {
    mBinding.cardTalkContent.firstAdminMessageLayout.visibility = View.GONE
    mBinding.cardTalkContent.secondAdminMessageLayout.visibility = View.GONE
    mBinding.cardTalkContent.firstUserMessageLayout.visibility = View.GONE
    mBinding.cardTalkContent.secondUserMessageLayout.visibility = View.GONE
    mBinding.cardTalkContent.layoutCardView.translationX = 0f
    mBinding.cardTalkContent.cardView.translationX = 0f
    mBinding.cardTalkContent.layoutCardContent.removeView(mBinding.cardTalkContent.layoutAdminHeader)
    mBinding.cardTalkContent.layoutCardContent.removeView(mBinding.cardTalkContent.firstAdminMessageLayout)
    mBinding.cardTalkContent.layoutCardContent.removeView(mBinding.cardTalkContent.secondAdminMessageLayout)
    mBinding.cardTalkContent.layoutCardContent.removeView(mBinding.cardTalkContent.firstUserMessageLayout)
    mBinding.cardTalkContent.layoutCardContent.removeView(mBinding.cardTalkContent.secondUserMessageLayout)
  }

  /**
   * First admin slot uses the admin bubble color and passes the date card views with isFirst true,
   * so the card's date label shows this message's time; setupFirstUserMessage below does the same
   * for the user slot.
   */
  private fun setupFirstAdminMessage(pulsateCardLastMessage: PulsateCardLastMessage) {
    setupMessage(pulsateCardLastMessage, mBinding.cardTalkContent.firstAdminMessageLayout,
      mBinding.cardTalkContent.firstAdminBubbleLayout,
        R.color.pulsate_thread_card_admin_bubble_color,
      mBinding.cardTalkContent.firstAdminTextMessage,
      mBinding.cardTalkContent.firstAdminTextDate,
      mBinding.cardTalkContent.firstAdminImageMargin,
      mBinding.cardDate.dateCardView, mBinding.cardDate.textDate, true,)
  }

  private fun setupFirstUserMessage(pulsateCardLastMessage: PulsateCardLastMessage) {
    setupMessage(pulsateCardLastMessage, mBinding.cardTalkContent.firstUserMessageLayout,
      mBinding.cardTalkContent.firstUserBubbleLayout,
        R.color.pulsate_thread_card_user_bubble_color,
      mBinding.cardTalkContent.firstUserTextMessage,
      mBinding.cardTalkContent.firstUserTextDate,
      mBinding.cardTalkContent.firstUserImageMargin,
      mBinding.cardDate.dateCardView, mBinding.cardDate.textDate, true,)
  }

  /**
   * Only the message at index 0 fills the header and a first slot; every later message goes into
   * its sender's second slot, so later ones overwrite earlier ones there. E.g. senders [user,
   * admin, admin] give header, firstUser, then secondAdmin holding the third message.
   */
  private fun setupFront(pulsateFeedItemTalk: PulsateFeedItemTalk?) {

    val targetViews = ArrayList<View>()
    var index = 0

    lastMessageFrom = ""
    // The item must be non-null here; the !! throws otherwise.
    for (cardLastMessage in pulsateFeedItemTalk!!.lastMessages) {

      if (cardLastMessage.sender == USER) {
        // For User Message

        if (index == 0) {
          // First User Message

          lastMessageFrom = USER
          setupTalkHeader(pulsateFeedItemTalk)
          setupFirstUserMessage(cardLastMessage)

          targetViews.add(mBinding.cardTalkContent.layoutAdminHeader)
          targetViews.add(mBinding.cardTalkContent.firstUserMessageLayout)
        } else {
          // Second User Message

          setupSecondUserMessage(cardLastMessage)
          if (mBinding.cardTalkContent.secondUserMessageLayout !in targetViews) {
            targetViews.add(mBinding.cardTalkContent.secondUserMessageLayout)
          }
        }
      } else {
        // For Admin Message

        if (index == 0) {
          // First Admin Message

          lastMessageFrom = ADMIN
          setupTalkHeader(pulsateFeedItemTalk)
          setupFirstAdminMessage(cardLastMessage)

          targetViews.add(mBinding.cardTalkContent.layoutAdminHeader)
          targetViews.add(mBinding.cardTalkContent.firstAdminMessageLayout)
        } else {
          // Second Admin Message

          setupSecondAdminMessage(cardLastMessage)
          if (mBinding.cardTalkContent.secondAdminMessageLayout !in targetViews) {
            targetViews.add(mBinding.cardTalkContent.secondAdminMessageLayout)
          }
        }
      }
      index++
    }

    // Add top views
    for (i in targetViews.indices) {
      mBinding.cardTalkContent.layoutCardContent.removeView(targetViews[i])
      mBinding.cardTalkContent.layoutCardContent.addView(targetViews[i], i)
    }

    // Talk status indicator
    updateTalkReplyButton(pulsateFeedItemTalk)

    mBinding.imageButtonDelete.drawable.setColorFilter(
      ColorResolver.getColor(mBinding.root.context,
      R.color.pulsate_card_delete_icon_color),
      PorterDuff.Mode.SRC_ATOP)
  }

  /**
   * Shows one message slot: tints the bubble, sets text, an accessibility description and a
   * relative time. createdAt is in seconds and is multiplied by 1000 for DateUtils. When isFirst
   * is true, messageDateCard and messageDateCardText must be non-null.
   */
  private fun setupMessage(
    pulsateCardLastMessage: PulsateCardLastMessage,
    messageLayout: RelativeLayout,
    messageBubble: RelativeLayout,
    bubbleColor: Int,
    messageText: TextView,
    messageDateText: TextView,
    imageMargin: ImageView,
    messageDateCard: CardView?,
    messageDateCardText: TextView?,
    isFirst: Boolean,
  ) {

    // Reveal Message Section
    messageLayout.visibility = View.VISIBLE

    val message = pulsateCardLastMessage.content
    val createdAt = pulsateCardLastMessage.createdAt
    val whoSent = pulsateCardLastMessage.sender

    // Set bubble color

    val bubbleBackgroundColor = ColorResolver.getColor(mBinding.root.context,
      bubbleColor)
    messageBubble.background.setColorFilter(bubbleBackgroundColor,
      PorterDuff.Mode.SRC_ATOP)

    // Set message text

    messageText.text = message

    // E.g. sender "user" and content "Hi" give "user sent message Hi".
    messageText.contentDescription = "$whoSent sent message $message"

    // Set diff (sent time) text

    if (DateUtils.getRelativeTimeSpanString(createdAt * 1000) == "0 minutes ago") {
      // Taken when the relative span reads exactly "0 minutes ago"; the string resource replaces
      // it.
      messageDateText.setText(R.string.pulsate_just_now)
    } else {
      messageDateText.text = DateUtils.getRelativeTimeSpanString(createdAt * 1000)
    }

    // Add/hide margin

    if (message.length > 20) {
      // Messages longer than 20 characters remove the margin image from layout, while shorter ones
      // keep its space; a 12-character message keeps the spacer.
      imageMargin.visibility = View.GONE
    } else {
      imageMargin.visibility = View.INVISIBLE
    }

    // Only for first message
    if (isFirst) {

      // Hide the date card at first if date is not available
      if (createdAt == -1L) {
        // A createdAt of -1 hides the date card; the label text below is still computed.
        messageDateCard!!.visibility = View.GONE
      } else {
        messageDateCard!!.visibility = View.VISIBLE
      }

      // Change the created at text
      if (DateUtils.getRelativeTimeSpanString(createdAt * 1000) == "0 minutes ago") {
        messageDateCardText!!.setText(R.string.pulsate_just_now)
        messageDateCardText.setTextColor(Color.parseColor("#bcbdbf"))
      } else {
        // Shortens units: "5 minutes ago" becomes "5 mins ago" and "1 minute ago" becomes "1 min
        // ago"; "minutes" is replaced first, so the second replace only hits the singular.
        messageDateCardText!!.text = DateUtils.getRelativeTimeSpanString(createdAt * 1000).toString()
          .replace("minutes", "mins").replace("minute", "min")
        messageDateCardText.setTextColor(Color.parseColor("#bcbdbf"))
      }
    }
  }

  /**
   * Second slots pass null date views and false, so only the first message drives the date card.
   */
  private fun setupSecondAdminMessage(pulsateCardLastMessage: PulsateCardLastMessage) {
    setupMessage(pulsateCardLastMessage, mBinding.cardTalkContent.secondAdminMessageLayout,
      mBinding.cardTalkContent.secondAdminBubbleLayout,
        R.color.pulsate_thread_card_admin_bubble_color,
      mBinding.cardTalkContent.secondAdminTextMessage,
      mBinding.cardTalkContent.secondAdminTextDate,
      mBinding.cardTalkContent.secondAdminImageMargin,
      null, null, false,)
  }

  private fun setupSecondUserMessage(pulsateCardLastMessage: PulsateCardLastMessage) {
    setupMessage(pulsateCardLastMessage, mBinding.cardTalkContent.secondUserMessageLayout,
      mBinding.cardTalkContent.secondUserBubbleLayout,
        R.color.pulsate_thread_card_user_bubble_color,
      mBinding.cardTalkContent.secondUserTextMessage,
      mBinding.cardTalkContent.secondUserTextDate,
      mBinding.cardTalkContent.secondUserImageMargin,
      null, null, false,)
  }

  /**
   * Reads the settings Single and fills the avatar and title; failures go to caughtException and
   * leave the header as it was.
   */
  private fun setupTalkHeader(pulsateFeedItemTalk: PulsateFeedItemTalk?) {

    PulsateProvider.getDI().dataManager().getPulsateSettings()
      .subscribe(object : SingleObserver<PulsateSettingsDBO> {
        override fun onError(e: Throwable) {
          PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
        }

        override fun onSubscribe(d: Disposable) {}
        override fun onSuccess(pulsateSettingsDBO: PulsateSettingsDBO) {
          // The Single may complete after a later bind, so a reference mismatch means this result
          // belongs to an item no longer shown.
          if (pulsateFeedItem !== pulsateFeedItemTalk) return

          if (lastMessageFrom == USER) {

            val avatar = mBinding.cardTalkContent.imageAvatar
            val avatarTextView = mBinding.cardTalkContent.textAvatar

            // Check if we should use avatars initials
            val useInitialsForUserAvatar =
              pulsateSettingsDBO.useInitialsForUserAvatar

            // Profile
            if (!pulsateFeedItemTalk!!.user.avatar
                .contains("anony")
            ) {
              // An avatar URL not containing "anony" is loaded with a circular crop through the
              // application context.
              Glide.with(PulsateProvider.getDI().application())
                .load(pulsateFeedItemTalk.user.avatar)
                .apply(RequestOptions.circleCropTransform()).into(avatar)
              avatar.visibility = View.VISIBLE

            } else {

              // Anonymous User
              if (useInitialsForUserAvatar && pulsateFeedItemTalk.user.fullname != ""
                && pulsateFeedItemTalk.user.fullname != " "
                && pulsateFeedItemTalk.user.fullname != "Unknown User") {
                // With initials enabled and a name other than "", " " or "Unknown User", the image
                // is hidden but keeps its space, and textAvatar gets the initials further down.
                avatar.visibility = View.INVISIBLE

              } else {
                // Otherwise a placeholder person icon is shown, tinted with the anonymous icon
                // color.
                avatar.setImageResource(R.drawable.ic_person_white_36dp)
                avatar.drawable.setColorFilter(ColorResolver.getColor(mBinding.root.context,
                R.color.pulsate_anonymous_inbox_icon_color),
                PorterDuff.Mode.SRC_ATOP,)
                avatar.visibility = View.VISIBLE
              }
            }


            // Talk title
            val title = mBinding.cardTalkContent.textAdminTitle

            // The user's bold full name is used only under the same initials-and-usable-name
            // condition as the avatar; otherwise the bold string resource for "you" is shown.
            val name = "<b>${pulsateFeedItemTalk.user.fullname}</b>"

            // YOU for anonymous users
            val formattedName = if (useInitialsForUserAvatar && pulsateFeedItemTalk.user.fullname != ""
              && pulsateFeedItemTalk.user.fullname != " "
              && pulsateFeedItemTalk.user.fullname != "Unknown User") {
              name

            } else {
              "<b>${mBinding.root.context.getString(R.string.pulsate_YOU_in_message_card)}</b>"
            }

            // The colour is embedded as the int returned by getColor inside the font tag.
            val messageType =
              "<font color='${ColorResolver.getColor(mBinding.root.context,
              R.color.pulsate_card_admin_title_text_color)}'>" +
                mBinding.root.context.getString(R.string.pulsate_sent_a_message) +
                "</font>"

            title.setTextColor(ColorResolver.getColor(mBinding.root.context,
            R.color.pulsate_card_admin_name_text_color))

            // Renders the bold name, a space, then the coloured action text on one line.
            title.text = Html.fromHtml("$formattedName $messageType")

            // textAvatar is written only when the initials setting is on.
            if (useInitialsForUserAvatar) {
              // Set the textView text to the user initials from the full name
              avatarTextView.text = PulsateUtils.getInitials(pulsateFeedItemTalk.user.fullname)
            }
          } else {

            // Reached when the first message came from a sender other than USER; the admin avatar
            // is always loaded.
            val avatar = mBinding.cardTalkContent.imageAvatar
            val avatarTextView = mBinding.cardTalkContent.textAvatar

            Glide.with(PulsateProvider.getDI().application())
              .load(pulsateFeedItemTalk!!.admin.avatar)
              .apply(RequestOptions.circleCropTransform()).into(avatar)
            avatar.visibility = View.VISIBLE

            // Talk title
            val title = mBinding.cardTalkContent.textAdminTitle

            // Posted so the title has its laid-out width before measuring; the reference check
            // repeats because the post runs later.
            title.post {
              if (pulsateFeedItem !== pulsateFeedItemTalk) return@post
              val name = pulsateFeedItemTalk.admin.name
              var jobTitle = pulsateFeedItemTalk.admin.jobTitle

              // Abbreviate the job title if it exceeds the width
              val normalString = name + " - " + jobTitle
              // normalString is the name, " - " and the job title, so a length mismatch means the
              // job title must be cut.
              val maxWidth = getMaxTextWidth(normalString, title)

              if (normalString.length != maxWidth) {
                // Amount of chars that fit
                var diff =
                  maxWidth - name.length - 6

                // A negative diff is clamped, leaving the job title as just "...".
                if (diff < 0) {
                  diff = 0
                }

                jobTitle = jobTitle.substring(0, diff)
                jobTitle += "..."
              }

              // Title
              val adminName = "<b>$name</b>"
              var adminJob = " - <font color='${ColorResolver.getColor(mBinding.root.context,
              R.color.pulsate_card_admin_title_text_color)}'>$jobTitle</font>"

              // An empty job title drops the separator and its font segment; a title shortened to
              // "..." is not empty and keeps them.
              if (jobTitle.isEmpty()) {
                adminJob = ""
              }

              var messageType =
                "<font color='${ColorResolver.getColor(mBinding.root.context,
                R.color.pulsate_card_admin_title_text_color)}'>" +
                  "<br>${mBinding.root.context.getString(R.string.pulsate_sent_a_message)}" +
                  "</font>"

              // When both sides have replied, the second line uses the replied-to-your-message
              // string instead of sent-a-message.
              if (pulsateFeedItemTalk.bothReplied == true) {
                messageType =
                  "<font color='${ColorResolver.getColor(mBinding.root.context,
                    R.color.pulsate_card_admin_title_text_color)}'>" +
                    "<br>${mBinding.root.context.getString(R.string.pulsate_replied_to_your_message)}" +
                    "</font>"
              }

              title.text = Html.fromHtml("$adminName$adminJob$messageType")
            }

            // Admin initials are always set in this branch, whatever the settings say.
            val admin = pulsateFeedItemTalk.admin.name
            avatarTextView.text = PulsateUtils.getInitials(admin)

          }
        }
      })
  }

  /**
   * Runs synchronously in setupFront after lastMessageFrom is set. With unread messages and
   * bothReplied, it shows a count such as "●  3 " plus the plural label, or the singular label for
   * 1; unread without bothReplied shows the reply label. Both use the new-message color. With none
   * unread, the label is view-conversation for a user-first card and reply otherwise, in the reply
   * color.
   */
  private fun updateTalkReplyButton(pulsateFeedItemTalk: PulsateFeedItemTalk?) {

    if (pulsateFeedItemTalk!!.userMessagesUnread != 0) {

      if (pulsateFeedItemTalk.bothReplied) {

        var newMessage = mBinding.root.context
          .getString(R.string.pulsate_new_messages_button_label)

        if (pulsateFeedItemTalk.userMessagesUnread == 1) {
          newMessage = mBinding.root.context
            .getString(R.string.pulsate_new_message_button_label)
        }

        mBinding.cardTalkContent.btnYesNo.text = "●  " +
          pulsateFeedItemTalk.userMessagesUnread.toString() +
          " $newMessage"

        mBinding.cardTalkContent.btnYesNo.setTextColor(ColorResolver
          .getColor(mBinding.root.context,
            R.color.pulsate_thread_card_new_message_text_color))

      } else {

        mBinding.cardTalkContent.btnYesNo.text = mBinding.root.context
          .getString(R.string.pulsate_reply_button_label)

        mBinding.cardTalkContent.btnYesNo.setTextColor(ColorResolver
          .getColor(mBinding.root.context,
            R.color.pulsate_thread_card_new_message_text_color))
      }

    } else {
      // Un touched

      if (lastMessageFrom == USER) {

        mBinding.cardTalkContent.btnYesNo.text = mBinding.root.context
          .getString(R.string.pulsate_view_conversation_button_label)

        mBinding.cardTalkContent.btnYesNo.setTextColor(ColorResolver
          .getColor(mBinding.root.context,
            R.color.pulsate_card_reply_text_color))

      } else {
        mBinding.cardTalkContent.btnYesNo.text = mBinding.root.context
          .getString(R.string.pulsate_reply_button_label)

        mBinding.cardTalkContent.btnYesNo.setTextColor(ColorResolver
          .getColor(mBinding.root.context,
            R.color.pulsate_card_reply_text_color))
      }
    }
  }

  /**
   * pulsateFeedItem is assigned before setupFront so the header's reference checks accept this
   * item; hideAllViews runs first so slots this item doesn't use stay hidden and detached.
   */
  fun bind(pulsateFeedItemTalk: PulsateFeedItemTalk?) {
    pulsateFeedItem = pulsateFeedItemTalk
    hideAllViews()
    setupFront(pulsateFeedItemTalk)
  }

  /**
   * Set onClick listener for delete button
   */
  fun setOnClickDeleteButtonListener(onClickListener: PulsateOnSingleClickListener?) {
    mBinding.imageButtonDelete.setOnClickListener(onClickListener)
  }

  /**
   * Set onClick listener for card view and reply button
   */
  fun setOnClickReplyButtonListener(onClickListener: PulsateOnSingleClickListener?) {
    // A tap on the card and on the button go to the same listener.
    mBinding.cardTalkContent.cardView.setOnClickListener(onClickListener)
    mBinding.cardTalkContent.btnYesNo.setOnClickListener(onClickListener)
  }

  companion object {
    /**
     * Message senders are compared with USER only; any other sender is laid out as an admin
     * message. ADMIN is only stored in lastMessageFrom.
     */
    private const val USER = "user"
    private const val ADMIN = "admin"
  }
}
