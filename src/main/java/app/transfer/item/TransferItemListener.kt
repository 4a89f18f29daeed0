/*
 * Receives row events from the adapter: taps, remove taps, accessibility long presses (its Boolean
 * marks them consumed), and swipes with the adapter position.
 */
package app.transfer.item

import com.banking.bankinglibrary.viewmodel.ScheduleTransferItem

interface TransferItemListener {
    fun onItemClick(transfer: ScheduleTransferItem)
    fun onItemLongClick(transferItem: ScheduleTransferItem?): Boolean
    fun onRemoveClick(transfer: ScheduleTransferItem)
    fun onSwipeEnd(transferItem: ScheduleTransferItem, position: Int)
    fun onSwipeStart(transferItem: ScheduleTransferItem, position: Int)
}
