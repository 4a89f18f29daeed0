/*
 * Shows scheduled transfers in a RecyclerView as a diffing ListAdapter and picks classic or modern
 * row and header layouts from modernUiEnabled. submitList first splices section header entries
 * into the caller's list in place, keeps that list in items, and then hands it to the base class.
 * Each entry's type, a ScheduleTransferType ordinal, becomes its view type. onCreateViewHolder
 * maps ACTIVE and EXPIRED to item rows and every other type to a header row, while
 * onBindViewHolder dispatches on the holder's class. Taps, remove taps, accessibility long presses
 * and swipes reported through onItemBound go to the TransferItemListener, and isHeaderPosition
 * tells StickyHeaderDecoration which rows stick.
 */
package app.transfer.item

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ExpiredHeaderBinding
import app.binding.ItemScheduleTransferBinding
import app.binding.ModernItemScheduleTransferBinding
import app.binding.SubHeaderBinding
import app.branding.theme.ThemeColors
import app.model.ItemMoveListener
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.StickyHeaderDecoration
import com.banking.bankinglibrary.model.datacontainer.ScheduleTransferHeader
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.bankinglibrary.utils.AccountHelper
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.TransferUtils.ScheduleTransferType
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.viewmodel.ScheduleTransferItem

class ScheduleTransferAdapter(
    val context: Context,
    val listener: TransferItemListener,
    val modernUiEnabled: Boolean
) :
    ListAdapter<ScheduleTransferItem, RecyclerView.ViewHolder>(ItemDiffCallback), StickyHeaderDecoration.HeaderPredicate,
    ItemMoveListener {

    /**
     * Rows are matched by id, so an entry that keeps its id but changes other fields is rebound in
     * place rather than removed and re-added. Content sameness is the model's equals.
     */
    object ItemDiffCallback : DiffUtil.ItemCallback<ScheduleTransferItem>() {
        override fun areContentsTheSame(
            oldItem: ScheduleTransferItem,
            newItem: ScheduleTransferItem
        ): Boolean {
            return oldItem == newItem
        }

        override fun areItemsTheSame(
            oldItem: ScheduleTransferItem,
            newItem: ScheduleTransferItem
        ): Boolean {
            return oldItem.id == newItem.id
        }
    }

    /**
     * The list instance last passed to submitList, including any headers inserted into it.
     * getItemOrNull reads from this list instead of calling getItem.
     */
    var items: MutableList<ScheduleTransferItem>? = ArrayList()

    var layoutInflater =
        this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Receives a swipe direction. Header rows are never reported. A holder whose position is
     * NO_POSITION is dropped, so getItem is never called with -1.
     */
    override fun onItemBound(viewHolder: RecyclerView.ViewHolder?, action: Int) {
        if (viewHolder != null && viewHolder.itemViewType != ScheduleTransferType.ACTIVE_HEADER.ordinal &&
            viewHolder.itemViewType != ScheduleTransferType.EXPIRED_HEADER.ordinal
        ) {
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return

            // Item at the swiped position
            val transferItem = getItem(position)
            // LEFT and START both go to onSwipeStart and END goes to onSwipeEnd. Any other action,
            // such as RIGHT, is ignored.
            when (action) {
                ItemTouchHelper.LEFT, ItemTouchHelper.START -> listener.onSwipeStart(
                    transferItem,
                    position
                )
                ItemTouchHelper.END -> listener.onSwipeEnd(
                    transferItem,
                    position
                )
            }
        }
    }

    /**
     * Classic row layout. bindItem fills in text with fallbacks, shows or hides optional lines and
     * installs click handlers that capture this item, so each rebind replaces the handlers set for
     * the previous item.
     */
    class ItemViewHolder(val binding: ItemScheduleTransferBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindItem(transferItem: ScheduleTransferItem, listener: TransferItemListener, itemViewType: Int, context: Context) {
            binding.srtDate.text = transferItem.transferDate

            // A null or empty source account is shown as the unknown-account string.
            val fromAccount =
                if (TextUtils.isEmpty(transferItem.fromAccount)) {
                    Utils.getResourceString(R.string.unknown_account)
                } else {
                    transferItem.fromAccount
                }

            // Prefer the recipient's nickname, otherwise fall back to the to-account
            var toAccount: String? = null
            // When recipientId is set, toAccount is never consulted. For example, with a
            // recipientId, a non-empty toAccount and no nickname found, the row shows the
            // unknown-account string.
            if (transferItem.recipientId != null) {
                toAccount =
                    IntraFIRecipientsUtils.getRecipientNickName(transferItem.recipientId)
                if (toAccount == null) {
                    toAccount = Utils.getResourceString(R.string.unknown_account)
                }
            } else if (TextUtils.isEmpty(transferItem.toAccount)) {
                toAccount = Utils.getResourceString(R.string.unknown_account)
            } else {
                toAccount = transferItem.toAccount
            }

            // Each account line is produced by a format resource that takes the account text as
            // its argument.
            binding.srtFromAccount.text =
                Utils.getFormattedString(
                    R.string.srt_from_account,
                    fromAccount
                )
            binding.srtToAccount.text =
                Utils.getFormattedString(
                    R.string.srt_to_account,
                    toAccount
                )
            binding.srtAmount.text = transferItem.amount

            // Show the memo only when there is one
            if (!TextUtils.isEmpty(transferItem.memoText)) {
                binding.srtMemo.visibility = View.VISIBLE
                binding.srtMemo.text = transferItem.memoText
            } else {
                binding.srtMemo.visibility = View.GONE
            }

            // The frequency line follows the same show-or-gone rule as the memo.
            if (!TextUtils.isEmpty(transferItem.frequencyText)) {
                binding.srtFrequency.visibility = View.VISIBLE
                binding.srtFrequency.text = transferItem.frequencyText
            } else {
                binding.srtFrequency.visibility = View.GONE
            }

            // Non-active items are dimmed and get the remove label
            if (ScheduleTransferType.ACTIVE.ordinal == itemViewType) {
                binding.containerLayout.alpha = 1.0f
            } else {
                // Dimming applies to srtListContainer, while the active branch sets
                // containerLayout. The remove label text is assigned only for non-active rows.
                binding.srtListContainer.alpha = 0.87f
                binding.transferRemoveButtonText.text = Utils.getResourceString(R.string.srt_remove_row)
            }

            // A click listener for removing an individual row
            binding.transferRemoveButton.setOnClickListener {
                listener.onRemoveClick(
                    transferItem
                )
            }
            // Remove button visibility is set from the item's isShowingRemove flag on every bind,
            // so a recycled row always reflects its current item.
            if (transferItem.isShowingRemove) {
                binding.transferRemoveButton.visibility = View.VISIBLE
            } else {
                binding.transferRemoveButton.visibility = View.GONE
            }

            // The whole row is clickable
            binding.root.setOnClickListener { listener.onItemClick(transferItem) }
            // Long press is only handled when accessibility is enabled
            if (AccessibilityUtils.isAccessibilityEnabled(context.applicationContext)) {
                // The listener's Boolean result is returned as the consumed flag of the long
                // press.
                binding.root.setOnLongClickListener {
                    listener.onItemLongClick(transferItem)
                }
            }
        }
    }

    /**
     * Uses the same text, fallback, visibility and click logic as ItemViewHolder, plus colours and
     * typefaces from the shared light theme. Date and amount use the heading family at weight 700,
     * and the other lines use the body family at 400.
     */
    class ModernItemViewHolder(val binding: ModernItemScheduleTransferBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindItem(transferItem: ScheduleTransferItem, listener: TransferItemListener, itemViewType: Int, context: Context) {
            binding.srtDate.text = transferItem.transferDate
            binding.srtDate.setTextColor(theme.textPalette.primary)
            binding.srtDate.typeface = theme.headingFontFamily.getTypeface(700)

            val fromAccount =
                if (TextUtils.isEmpty(transferItem.fromAccount)) {
                    Utils.getResourceString(R.string.unknown_account)
                } else {
                    transferItem.fromAccount
                }

            // Prefer the recipient's nickname, otherwise fall back to the to-account
            var toAccount: String? = null
            if (transferItem.recipientId != null) {
                toAccount =
                    IntraFIRecipientsUtils.getRecipientNickName(transferItem.recipientId)
                if (toAccount == null) {
                    toAccount = Utils.getResourceString(R.string.unknown_account)
                }
            } else if (TextUtils.isEmpty(transferItem.toAccount)) {
                toAccount = Utils.getResourceString(R.string.unknown_account)
            } else {
                toAccount = transferItem.toAccount
            }

            binding.srtFromAccount.text =
                Utils.getFormattedString(
                    R.string.srt_from_account,
                    fromAccount
                )
            binding.srtFromAccount.setTextColor(theme.textPalette.secondary)
            binding.srtFromAccount.typeface = theme.bodyFontFamily.getTypeface(400)

            binding.srtToAccount.text =
                Utils.getFormattedString(
                    R.string.srt_to_account,
                    toAccount
                )
            binding.srtToAccount.setTextColor(theme.textPalette.secondary)
            binding.srtToAccount.typeface = theme.bodyFontFamily.getTypeface(400)

            binding.srtAmount.text = transferItem.amount
            binding.srtAmount.setTextColor(theme.textPalette.primary)
            binding.srtAmount.typeface = theme.headingFontFamily.getTypeface(700)

            // Show the memo only when there is one
            if (!TextUtils.isEmpty(transferItem.memoText)) {
                binding.srtMemo.visibility = View.VISIBLE
                binding.srtMemo.text = transferItem.memoText
                // Memo styling is applied only when the memo is shown.
                binding.srtMemo.setTextColor(theme.textPalette.secondary)
                binding.srtMemo.typeface = theme.bodyFontFamily.getTypeface(400)
            } else {
                binding.srtMemo.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(transferItem.frequencyText)) {
                binding.srtFrequency.visibility = View.VISIBLE
                binding.srtFrequency.text = transferItem.frequencyText
                binding.srtFrequency.setTextColor(theme.textPalette.secondary)
                binding.srtFrequency.typeface = theme.bodyFontFamily.getTypeface(400)
            } else {
                binding.srtFrequency.visibility = View.GONE
            }

            // Non-active items are dimmed and get the remove label
            if (ScheduleTransferType.ACTIVE.ordinal == itemViewType) {
                binding.containerLayout.alpha = 1.0f
            } else {
                binding.srtListContainer.alpha = 0.87f
                binding.transferRemoveButtonText.text = Utils.getResourceString(R.string.srt_remove_row)
            }

            // The typeface is set on every bind for every row type, though the label text itself
            // is set only for non-active rows.
            binding.transferRemoveButtonText.typeface = theme.bodyFontFamily.getTypeface(400)

            // A click listener for removing an individual row
            binding.transferRemoveButton.setOnClickListener {
                listener.onRemoveClick(
                    transferItem
                )
            }
            if (transferItem.isShowingRemove) {
                binding.transferRemoveButton.visibility = View.VISIBLE
            } else {
                binding.transferRemoveButton.visibility = View.GONE
            }

            // The whole row is clickable
            binding.root.setOnClickListener { listener.onItemClick(transferItem) }
            // Long press is only handled when accessibility is enabled
            if (AccessibilityUtils.isAccessibilityEnabled(context.applicationContext)) {
                binding.root.setOnLongClickListener {
                    listener.onItemLongClick(transferItem)
                }
            }
        }
    }

    /**
     * Serves every non-item view type when modern UI is off. insertSectionHeaders adds only the
     * expired header in that mode, so this holder always shows the expired label on the header
     * background colour.
     */
    class ExpiredHeaderViewHolder(val binding: ExpiredHeaderBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {

        fun bind() {
            binding.expiredHeaderText.text =
                Utils.getResourceString(R.string.scheduled_transfer_expired_sub_header)
            binding.expiredHeaderText.setBackgroundColor(ThemeColors.headerBackgroundColor())
        }
    }

    /**
     * The modern-UI header, whose label is chosen from the view type at bind time.
     */
    class SubHeaderViewHolder(val binding: SubHeaderBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {

        fun bindSubHeader(itemViewType: Int) {
            // ACTIVE_HEADER gets the active label. Any other type gets the expired label, plus the
            // second background colour and forced visibility, neither of which the active branch
            // touches.
            val text: String = if (itemViewType == TransferUtils.ScheduleTransferType.ACTIVE_HEADER.ordinal) {
                Utils.getResourceString(R.string.scheduled_transfer_active_sub_header)
            } else {
                binding.subHeaderContainer.setBackgroundColor(theme.backgroundPalette.second)
                binding.subHeaderContainer.visibility = View.VISIBLE
                Utils.getResourceString(R.string.scheduled_transfer_expired_sub_header)
            }
            binding.subHeaderText.text = text
            binding.subHeaderText.setTextColor(theme.textPalette.secondary)
            binding.subHeaderText.setTypeface(theme.headingFontFamily.getTypeface(500))
        }
    }

    /**
     * StickyHeaderDecoration queries this for each position. It is true only for the two header
     * types, so item rows never stick.
     */
    override fun isHeaderPosition(itemPosition: Int): Boolean {
        val type = this.getItem(itemPosition).type
        return type == TransferUtils.ScheduleTransferType.ACTIVE_HEADER.ordinal ||
            type == TransferUtils.ScheduleTransferType.EXPIRED_HEADER.ordinal
    }

    /**
     * The entry's type is used unchanged as the view type, and onCreateViewHolder maps it back to
     * a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return this.getItem(position).type
    }

    /**
     * Drag moves are always declined, so only swipes reach onItemBound.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false // We don't want support the move actions
    }

    /**
     * Headers are inserted into the caller's list before the base class sees it, so they occupy
     * real adapter positions. The caller's list is changed in place and is also the one kept in
     * items. A null list skips insertion and is passed straight through.
     */
    override fun submitList(items: MutableList<ScheduleTransferItem>?) {
        this.items = items
        insertSectionHeaders(items)
        super.submitList(items)
    }

    /**
     * Does nothing unless history labels are enabled. Each header is placed just before the first
     * entry of its type. In modern UI, [ACTIVE, ACTIVE, EXPIRED] becomes [ACTIVE_HEADER, ACTIVE,
     * ACTIVE, EXPIRED_HEADER, EXPIRED]. In classic UI the same list becomes [ACTIVE, ACTIVE,
     * EXPIRED_HEADER, EXPIRED].
     */
    fun insertSectionHeaders(transferItems: MutableList<ScheduleTransferItem>?) {
        if (!AccountHelper.shouldShowHistoryLabels()) {
            return
        }
        val emptyHeader = ScheduleTransferHeader()
        // Removes the first entry equal to a freshly built default header, as judged by
        // ScheduleTransferHeader's equals. At most one such entry is removed per call.
        transferItems?.remove(emptyHeader)
        // insert active section header
        if (this.modernUiEnabled) {
            val firstActiveIdx = transferItems?.indexOfFirst {
                it.type == ScheduleTransferType.ACTIVE.ordinal
            } ?: -1
            if (firstActiveIdx != -1) {
                val activeHeader = ScheduleTransferHeader()
                activeHeader.setType(ScheduleTransferType.ACTIVE_HEADER.ordinal)
                transferItems?.add(firstActiveIdx, activeHeader)
            }
        }
        // insert expired section header
        val firstExpiredIdx = transferItems?.indexOfFirst {
            it.type == ScheduleTransferType.EXPIRED.ordinal
        } ?: -1
        if (firstExpiredIdx != -1) {
            val expiredHeader = ScheduleTransferHeader()
            expiredHeader.setType(ScheduleTransferType.EXPIRED_HEADER.ordinal)
            transferItems?.add(firstExpiredIdx, expiredHeader)
        }
    }

    /**
     * The header layout depends only on the UI mode, not on which header type is being created.
     */
    fun createHeaderViewHolder(parent: ViewGroup, isModernUIEnabled: Boolean): RecyclerView.ViewHolder {
        if (isModernUIEnabled) {
            val binding = SubHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return SubHeaderViewHolder(binding)
        } else {
            val binding = ExpiredHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ExpiredHeaderViewHolder(binding)
        }
    }

    fun createItemViewHolder(parent: ViewGroup, isModernUIEnabled: Boolean): RecyclerView.ViewHolder {
        if (isModernUIEnabled) {
            val binding = ModernItemScheduleTransferBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ModernItemViewHolder(binding)
        } else {
            val binding = ItemScheduleTransferBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ItemViewHolder(binding)
        }
    }

    /**
     * Dispatch is by holder class. Item holders also receive the view type, which decides dimming
     * and the remove label.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val itemType: Int = this.getItemViewType(position)
            val transferItem = this.getItem(position)
            holder.bindItem(transferItem, listener, itemType, this.context)
        } else if (holder is ModernItemViewHolder) {
            val itemType: Int = this.getItemViewType(position)
            val transferItem = this.getItem(position)
            holder.bindItem(transferItem, listener, itemType, this.context)
        } else if (holder is ExpiredHeaderViewHolder) {
            holder.bind()
        } else if (holder is SubHeaderViewHolder) {
            val itemType = this.getItemViewType(position)
            (holder as SubHeaderViewHolder).bindSubHeader(itemType)
        }
    }

    /**
     * Only ACTIVE and EXPIRED get item rows. Every other view type, including an unrecognised one,
     * gets a header holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == ScheduleTransferType.ACTIVE.ordinal || viewType == ScheduleTransferType.EXPIRED.ordinal) {
            createItemViewHolder(parent, this.modernUiEnabled)
        } else {
            createHeaderViewHolder(parent, this.modernUiEnabled)
        }
    }

    /**
     * A bounds-checked read from items. It returns null for a null list, a negative position, or a
     * position at or past the end, cases in which getItem would throw.
     */
    fun getItemOrNull(position: Int): ScheduleTransferItem? {
        return if (items != null && position >= 0 && position < items!!.size) {
            items!![position]
        } else null
    }
}
