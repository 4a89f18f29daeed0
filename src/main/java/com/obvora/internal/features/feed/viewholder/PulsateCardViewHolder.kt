/*
 * Renders one feed card into a reused binding and wires its click targets. The public bind is the
 * entry point: it records the item, resets every section to hidden, styles the right-hand and
 * reply buttons, sets the relative date, then rebuilds the card body from the card's sorted front
 * parts. Each front part turns on one prebuilt section of the binding and fills it. The parts are
 * then re-added to the content container in order, with inflated spacer layouts between them. The
 * three listener setters are independent of bind and only attach the given listener to the card,
 * delete, reply and call-to-action views.
 */
package com.obvora.internal.features.feed.viewholder

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obvora.R
import com.obvora.databinding.InboxCardCampaignParentBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.parts.PulsateCardFrontBack
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAdminHeaderWithMessageAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardCallToActionAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardHeadlineAttrs
import com.obvora.internal.data.model.feed.cards.parts.attrs.PulsateCardImageAttrs
import com.obvora.internal.features.feed.utils.PulsateCardPartComparator
import com.obvora.internal.features.feed.utils.PulsateViewHolder
import com.obvora.internal.util.PulsateUtils
import com.obvora.internal.view.PulsateOnSingleClickListener
import java.util.ArrayList
import java.util.Collections

/**
 * Holds one inflated card layout for the whole time the holder is reused, so every setup step
 * first overwrites whatever an earlier card left in the shared views.
 */
class PulsateCardViewHolder(val mBinding: InboxCardCampaignParentBinding) : PulsateViewHolder(mBinding.root) {

    /**
     * Set by bind to the card last shown here, so code holding the holder can read which item it
     * currently displays.
     */
    var pulsateFeedItem: PulsateFeedItem? = null

    /**
     * Resets a reused holder: all four optional sections go back to GONE, so only sections present
     * in the new card's front become visible again, and any horizontal offset left on the card
     * views is cleared.
     */
    private fun hideAllViews() {
        mBinding.cardContent.layoutAdminHeader.visibility = View.GONE
        mBinding.cardContent.layoutHeadline.visibility = View.GONE
        mBinding.cardContent.layoutText.visibility = View.GONE
        mBinding.cardContent.layoutImage.visibility = View.GONE

        mBinding.cardContent.layoutCardView.translationX = 0f
        mBinding.cardContent.cardView.translationX = 0f
    }

    /**
     * Fills the admin header section from the part's admin name, job title, avatar URL and
     * message.
     */
    private fun setupCardAdminHeaderWithMessage(pulsateCardAdminHeaderWithMessageAttrs: PulsateCardAdminHeaderWithMessageAttrs) {
        val pulsateCardAdminAttrs = pulsateCardAdminHeaderWithMessageAttrs.admin
        val avatarUrl = pulsateCardAdminAttrs.avatarUrl
        val adminName = pulsateCardAdminAttrs.name
        val jobTitle = pulsateCardAdminAttrs.jobTitle
        val message = pulsateCardAdminHeaderWithMessageAttrs.message

        val imageAvatar = mBinding.cardContent.imageAvatar
        val textAvatar = mBinding.cardContent.textAvatar
        val textAdminTitle = mBinding.cardContent.textAdminTitle
        val textMessage = mBinding.cardContent.textMessage

        // Initials from the name go into the text avatar; the avatar image is loaded separately
        // into imageAvatar.
        textAvatar.text = PulsateUtils.getInitials(adminName)

        // Glide is bound to the application context, so the request is not tied to an activity or
        // fragment lifecycle; the circle-crop transform rounds the avatar.
        Glide.with(PulsateProvider.getDI().application())
            .load(avatarUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(imageAvatar)

        val nameHtml =
            "<b>".toString() + adminName + "</b>"

        // An empty job title adds nothing, so the title reads just the bold name; otherwise " - "
        // and the title are appended inside a font tag whose color comes from a resource.
        val jobTitlePart = if (jobTitle.isEmpty()) {
            ""
        } else " - <font color='${ContextCompat.getColor(
            mBinding.root.context,
            R.color.pulsate_card_admin_title_text_color
        )}'>$jobTitle</font>"

        textAdminTitle.setTextColor(
            ContextCompat.getColor(
                mBinding.root.context,
                R.color.pulsate_card_admin_name_text_color
            )
        )
        textAdminTitle.text = Html.fromHtml(nameHtml + jobTitlePart)
        // The accessibility text drops the markup and reads as name, job title and " sent
        // message".
        textAdminTitle.contentDescription =
            Html.fromHtml("$adminName $jobTitle").toString() + " sent message"

        textMessage.text = message
        textMessage.contentDescription = message
        textMessage.setTextColor(
            ContextCompat.getColor(
                mBinding.root.context,
                R.color.pulsate_card_text_color
            )
        )
    }

    /**
     * Tints the delete icon and then sets the default button layout: only the combined btnYesNo is
     * shown. When the card allows replies, updateCardReplyButton swaps this for the separate btnNo
     * and btnYes pair. The card must be non-null, because of the !! on allowReply.
     */
    private fun setupCardButtonsVisibility(pulsateFeedItemCard: PulsateFeedItemCard?) {
        mBinding.imageButtonDelete.drawable.setColorFilter(
            ContextCompat.getColor(this.mBinding.root.context, R.color.pulsate_card_delete_icon_color),
            PorterDuff.Mode.SRC_ATOP
        )

        mBinding.cardContent.btnNo.setTextColor(
            ContextCompat.getColor(
                this.mBinding.root.context,
                R.color.pulsate_card_reply_text_color
            )
        )
        mBinding.cardContent.btnNo.visibility = View.GONE
        mBinding.cardContent.btnYes.visibility = View.GONE
        mBinding.cardContent.btnYesNo.visibility = View.VISIBLE

        // Text colors are set on both right-hand buttons, so the active or inactive color is
        // already correct whichever of them ends up visible.
        updateCardViewMoreButton(pulsateFeedItemCard)

        if (pulsateFeedItemCard!!.allowReply) {
            updateCardReplyButton(pulsateFeedItemCard)
        }
    }

    /**
     * The label goes on both btnYes and btnYesNo, because which of the two is visible was already
     * decided by setupCardButtonsVisibility, which bind runs first.
     */
    private fun setupCardCallToAction(pulsateCardCallToActionAttrs: PulsateCardCallToActionAttrs) {
        mBinding.cardContent.btnYes.text = pulsateCardCallToActionAttrs.label
        mBinding.cardContent.btnYes.contentDescription = pulsateCardCallToActionAttrs.label

        mBinding.cardContent.btnYesNo.text = pulsateCardCallToActionAttrs.label
        mBinding.cardContent.btnYesNo.contentDescription = pulsateCardCallToActionAttrs.label
    }

    /**
     * lastInteractionAt is in seconds, as the * 1000L that turns it into milliseconds for
     * DateUtils shows. A value of -1 hides the date view, but the text below is still filled in.
     */
    private fun setupCardDate(pulsateFeedItemCard: PulsateFeedItemCard?) {
        if (pulsateFeedItemCard!!.lastInteractionAt == -1L) {
            mBinding.cardDate.dateCardView.visibility = View.GONE
        } else {
            mBinding.cardDate.dateCardView.visibility = View.VISIBLE
        }

        // A span that formats as "0 minutes ago" is shown as the just-now string resource instead
        // of a zero count.
        if (DateUtils.getRelativeTimeSpanString(pulsateFeedItemCard.lastInteractionAt * 1000L) == "0 minutes ago") {
            mBinding.cardDate.textDate.setText(R.string.pulsate_just_now)
            mBinding.cardDate.textDate.contentDescription =
                mBinding.root.context.getString(R.string.pulsate_just_now)
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"))
        } else {
            // The word shortening only matches English wording: "5 minutes ago" becomes "5 mins
            // ago" and "1 minute ago" becomes "1 min ago"; other units such as hours are left as
            // they are.
            val formattedDate = DateUtils.getRelativeTimeSpanString(
                pulsateFeedItemCard.lastInteractionAt * 1000L
            ).toString().replace("minutes", "mins")
                .replace("minute", "min")

            mBinding.cardDate.textDate.text = formattedDate
            mBinding.cardDate.textDate.contentDescription =
                formattedDate
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"))
        }
    }

    /**
     * Shows the headline left-aligned in the headline section; the spoken description prefixes
     * "Title" so it is told apart from the body text.
     */
    private fun setupCardHeadline(pulsateCardHeadlineAttrs: PulsateCardHeadlineAttrs) {
        val headline = pulsateCardHeadlineAttrs.text

        mBinding.cardContent.itemTextHeader.gravity = Gravity.START
        mBinding.cardContent.itemTextHeader.text = headline
        mBinding.cardContent.itemTextHeader.contentDescription = "Title $headline"
        mBinding.cardContent.itemTextHeader.setTextColor(
            ContextCompat.getColor(
                mBinding.root.context,
                R.color.pulsate_card_text_color
            )
        )
    }

    /**
     * Reserves room for the image before it loads: the progress and background views are shown and
     * the image itself is INVISIBLE. The image keeps its layout space and only appears once Glide
     * delivers it.
     */
    private fun setupCardImage(pulsateCardImageAttrs: PulsateCardImageAttrs) {
        val imageUrl = pulsateCardImageAttrs.imageUrl
        val width = pulsateCardImageAttrs.width
        val height = pulsateCardImageAttrs.height
        mBinding.cardContent.itemImageProgress.visibility = View.VISIBLE
        mBinding.cardContent.itemImageBackground.visibility = View.VISIBLE
        mBinding.cardContent.itemImage.visibility = View.INVISIBLE
        // Deferred with post because the container's width is only known after layout; read
        // earlier it could still be 0.
        mBinding.cardContent.layoutCardContent.post {
            // Scales the server-given size to the container width. For example, a 540x300 image in
            // a 1080px container gives a ratio of 2.0, so all three views get a minimum height of
            // 600.
            val scaleRatio = mBinding.cardContent.layoutCardContent.width.toFloat() / width
            mBinding.cardContent.itemImage.minimumWidth =
                mBinding.cardContent.layoutCardContent.width
            mBinding.cardContent.itemImageProgress.minimumWidth =
                mBinding.cardContent.layoutCardContent.width
            mBinding.cardContent.itemImageBackground.minimumWidth =
                mBinding.cardContent.layoutCardContent.width
            mBinding.cardContent.itemImage.minimumHeight = (height * scaleRatio).toInt()
            mBinding.cardContent.itemImageProgress.minimumHeight = (height * scaleRatio).toInt()
            mBinding.cardContent.itemImageBackground.minimumHeight = (height * scaleRatio).toInt()
            Glide.with(PulsateProvider.getDI().application())
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    // Returning false lets Glide handle the failure itself; the visibility is not
                    // changed here, so the progress and background views stay shown.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        return false
                    }

                    // Once the drawable is ready, the image is revealed and the placeholders are
                    // removed. Returning false still lets Glide set the drawable into itemImage.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        mBinding.cardContent.itemImage.visibility = View.VISIBLE
                        mBinding.cardContent.itemImageProgress.visibility = View.GONE
                        mBinding.cardContent.itemImageBackground.visibility = View.GONE
                        return false
                    }
                })
                .into(mBinding.cardContent.itemImage)
        }
    }

    /**
     * Same as setupCardHeadline but fills the text section, and its spoken description is prefixed
     * with "Message". It takes headline attrs because text parts use that attrs type too.
     */
    private fun setupCardText(pulsateCardHeadlineAttrs: PulsateCardHeadlineAttrs) {
        val text = pulsateCardHeadlineAttrs.text

        mBinding.cardContent.itemText.gravity = Gravity.START
        mBinding.cardContent.itemText.text = text
        mBinding.cardContent.itemText.contentDescription = "Message $text"
        mBinding.cardContent.itemText.setTextColor(
            ContextCompat.getColor(
                mBinding.root.context,
                R.color.pulsate_card_text_color
            )
        )
    }

    /**
     * Rebuilds the card body. The front parts are sorted in place, each part's first attrs entry
     * picks which section to show and fill, and a list of views with margin placeholders is built
     * and then added to layoutCardContent. With no front, the container is left empty.
     */
    private fun setupFront(pulsateFeedItemCard: PulsateFeedItemCard?, layoutInflater: LayoutInflater?) {
        val marginView: View
        val orderedViewArray: ArrayList<View?>
        // The section views come from the binding and are re-added on every bind. They must have
        // no parent before addView, so the container is emptied first.
        mBinding.cardContent.layoutCardContent.removeAllViews()
        if (pulsateFeedItemCard?.front == null) {
            return
        }

        marginView = View(mBinding.root.context)
        marginView.tag = "margin"
        // Sorting mutates the card's own front list, so the item's stored order changes too.
        Collections.sort(
            pulsateFeedItemCard.front,
            PulsateCardPartComparator()
        )
        orderedViewArray = ArrayList()
        for (index in 0 until pulsateFeedItemCard.front.size) {
            // Only attrs[0] of each part is read; any further attrs entries are ignored.
            val pulsateCardFrontBack = pulsateFeedItemCard.front[index] as PulsateCardFrontBack
            val pulsateCardAttrs = (pulsateCardFrontBack.attrs[0] as PulsateCardAttrs)

            when (pulsateCardAttrs) {
                is PulsateCardAdminHeaderWithMessageAttrs -> {
                    mBinding.cardContent.layoutAdminHeader.visibility = View.VISIBLE
                    setupCardAdminHeaderWithMessage(pulsateCardAttrs)
                    orderedViewArray.add(mBinding.cardContent.layoutAdminHeader)
                }
                is PulsateCardHeadlineAttrs -> {
                    // Headline and text parts share the attrs class, so the part's type string
                    // decides the section; any other type adds no view.
                    if (pulsateCardFrontBack.type == "headline") {
                        mBinding.cardContent.layoutHeadline.visibility = View.VISIBLE
                        setupCardHeadline(pulsateCardAttrs)
                        // The part just before the last one gets a spacer after it as well as
                        // before. For example, with 4 parts a headline at index 2 is followed by a
                        // spacer.
                        if (index == pulsateFeedItemCard.front.size - 2) {
                            orderedViewArray.add(marginView)
                            orderedViewArray.add(mBinding.cardContent.layoutHeadline)
                            orderedViewArray.add(marginView)
                        } else {
                            orderedViewArray.add(marginView)
                            orderedViewArray.add(mBinding.cardContent.layoutHeadline)
                        }
                    } else if (pulsateCardFrontBack.type == "text") {
                        mBinding.cardContent.layoutText.visibility = View.VISIBLE
                        setupCardText(pulsateCardAttrs)
                        if (index == pulsateFeedItemCard.front.size - 2) {
                            orderedViewArray.add(marginView)
                            orderedViewArray.add(mBinding.cardContent.layoutText)
                            orderedViewArray.add(marginView)
                        } else {
                            orderedViewArray.add(marginView)
                            orderedViewArray.add(mBinding.cardContent.layoutText)
                        }
                    }
                }
                is PulsateCardImageAttrs -> {
                    mBinding.cardContent.layoutImage.visibility = View.VISIBLE
                    setupCardImage(pulsateCardAttrs)
                    // An image at index 0, index 1 or the last index gets no spacer before it;
                    // anywhere else it gets one.
                    if (index == 0 || index == 1 || index == pulsateFeedItemCard.front.size - 1) {
                        orderedViewArray.add(mBinding.cardContent.layoutImage)
                    } else {
                        orderedViewArray.add(marginView)
                        orderedViewArray.add(mBinding.cardContent.layoutImage)
                    }
                }
                is PulsateCardCallToActionAttrs -> {
                    setupCardCallToAction(pulsateCardFrontBack.attrs[0] as PulsateCardCallToActionAttrs)
                }
            }

            // The container is cleared and refilled from the whole ordered list after every part,
            // so when the loop ends it holds all parts in order.
            mBinding.cardContent.layoutCardContent.removeAllViews()

            // Entries tagged "margin" are placeholders replaced by an inflated spacer layout
            for (i in 0 until orderedViewArray.size) {
                // Real views are added at their list position. A margin entry is never added
                // itself, so the single shared marginView can appear many times in the list.
                if (orderedViewArray[i] == null || orderedViewArray[i]!!.tag == null || orderedViewArray[i]!!.tag != "margin") {
                    mBinding.cardContent.layoutCardContent.addView(orderedViewArray[i], i)
                } else {
                    // Inflating with the container as root attaches the spacer, which is appended
                    // at the end of the container.
                    layoutInflater!!.inflate(
                        R.layout.card_item_margins,
                        mBinding.cardContent.layoutCardContent
                    )
                }
            }
        }
    }

    /**
     * Shows the separate reply and right-hand buttons instead of the combined one, then picks the
     * reply label from two flags. With unread messages and both sides having replied, it shows the
     * unread count; with unread messages otherwise, it shows the reply label. With none unread, it
     * shows the view-conversation label when both replied, otherwise the reply label.
     */
    private fun updateCardReplyButton(pulsateFeedItemCard: PulsateFeedItemCard?) {
        mBinding.cardContent.btnNo.visibility = View.VISIBLE
        mBinding.cardContent.btnYes.visibility = View.VISIBLE
        mBinding.cardContent.btnYesNo.visibility = View.GONE
        if (pulsateFeedItemCard!!.userMessagesUnread != 0) {
            if (pulsateFeedItemCard.isBothReplied) {
                val pulsate_new_messages_button_label_text =
                    mBinding.root.context.getString(R.string.pulsate_new_messages_button_label)

                val pulsate_new_messages_button_label_text_string: String?
                pulsate_new_messages_button_label_text_string = if (pulsateFeedItemCard.userMessagesUnread == 1) {
                    mBinding.root.context.getString(R.string.pulsate_new_message_button_label)
                } else {
                    pulsate_new_messages_button_label_text
                }

                // For example, 3 unread gives a bullet, two spaces, then "3 " and the plural
                // label. The spoken description leaves the bullet out.
                val new_message_notification = "\u25cf  " + pulsateFeedItemCard.userMessagesUnread + " " + pulsate_new_messages_button_label_text_string
                mBinding.cardContent.btnNo.text = new_message_notification
                mBinding.cardContent.btnNo.contentDescription = pulsateFeedItemCard.userMessagesUnread.toString() + " " + pulsate_new_messages_button_label_text_string
                mBinding.cardContent.btnNo.setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_thread_card_new_message_text_color
                    )
                )
            } else {
                mBinding.cardContent.btnNo.text =
                    mBinding.root.context.getString(R.string.pulsate_reply_button_label)
                mBinding.cardContent.btnNo.contentDescription =
                    mBinding.root.context.getString(R.string.pulsate_reply_button_label)
                // Both unread branches use the new-message color, even when the label just says
                // reply.
                mBinding.cardContent.btnNo.setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_thread_card_new_message_text_color
                    )
                )
            }
        } else {
            if (pulsateFeedItemCard.isBothReplied) {
                mBinding.cardContent.btnNo.text =
                    mBinding.root.context.getString(R.string.pulsate_view_conversation_button_label)
                mBinding.cardContent.btnNo.contentDescription =
                    mBinding.root.context.getString(R.string.pulsate_view_conversation_button_label)
                mBinding.cardContent.btnNo.setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_card_reply_text_color
                    )
                )
            } else {
                mBinding.cardContent.btnNo.text =
                    mBinding.root.context.getString(R.string.pulsate_reply_button_label)
                mBinding.cardContent.btnNo.contentDescription =
                    mBinding.root.context.getString(R.string.pulsate_reply_button_label)
                mBinding.cardContent.btnNo.setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_card_reply_text_color
                    )
                )
            }
        }
    }

    /**
     * Chooses the active color for btnYes and btnYesNo while the campaign is unread and the
     * inactive color once it has been read.
     */
    private fun updateCardViewMoreButton(pulsateFeedItemCard: PulsateFeedItemCard?) {
        if (!pulsateFeedItemCard!!.isCampaignUnread) {
            mBinding.cardContent.btnYes
                .setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_card_inactive_right_button_text_color
                    )
                )

            mBinding.cardContent.btnYesNo
                .setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_card_inactive_right_button_text_color
                    )
                )
        } else {
            mBinding.cardContent.btnYes
                .setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_card_active_right_button_text_color
                    )
                )

            mBinding.cardContent.btnYesNo
                .setTextColor(
                    ContextCompat.getColor(
                        mBinding.root.context,
                        R.color.pulsate_card_active_right_button_text_color
                    )
                )
        }
    }

    /**
     * The order matters: the sections are hidden before setupFront re-shows the ones this card
     * uses, and the button visibility is set before the call-to-action labels fill them. The card
     * must be non-null, because the helpers use !! on it.
     */
    fun bind(pulsateFeedItemCard: PulsateFeedItemCard?, layoutInflater: LayoutInflater?) {
        this.pulsateFeedItem = pulsateFeedItemCard

        hideAllViews()

        setupCardButtonsVisibility(pulsateFeedItemCard)

        setupCardDate(pulsateFeedItemCard)

        setupFront(pulsateFeedItemCard, layoutInflater)
    }

    /**
     * The same listener fires for a tap anywhere on the card body and for either right-hand
     * button.
     */
    fun setOnClickCallToActionListener(onClickListener: PulsateOnSingleClickListener?) {
        mBinding.cardContent.cardView.setOnClickListener(onClickListener)

        mBinding.cardContent.btnYes.setOnClickListener(onClickListener)
        mBinding.cardContent.btnYesNo.setOnClickListener(onClickListener)
    }

    /**
     * Only the delete icon button gets this listener.
     */
    fun setOnClickDeleteButtonListener(onClickListener: PulsateOnSingleClickListener?) {
        mBinding.imageButtonDelete.setOnClickListener(onClickListener)
    }

    /**
     * Reply taps go to btnNo, which updateCardReplyButton only shows when the card allows replies.
     */
    fun setOnClickReplyButtonListener(onClickListener: PulsateOnSingleClickListener?) {
        mBinding.cardContent.btnNo.setOnClickListener(onClickListener)
    }
}
