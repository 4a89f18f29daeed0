/*
 * An empty TransferItem in the RECIPIENT category with a fixed type: every getter returns null or
 * false, and both setters ignore their argument.
 */
package app.transfer.item

import android.content.Context
import com.banking.bankinglibrary.utils.TransferUtils

class PlaceholderTransferItem : TransferItem {
    override fun getId(): String? = null

    override fun getCategory(): String {
        return "RECIPIENT"
    }

    override fun getType(): Int {
        return 90
    }

    override fun getDisplayNumber(): String? = null

    override fun getFiAccountType(): String? = null

    override fun getData(): Any? =
        null

    override fun getBalanceText(context: Context): TransferUtils.KeyValuePair? = null

    override fun getTitle(): String? = null

    override fun isSelected(): Boolean = false

    override fun setEnabled(selected: Boolean) {
    }

    override fun isHighlighted(): Boolean = false

    override fun setHighlighted(highlighted: Boolean) {
    }

    /**
     * All instances are equal to each other, so a list can hold this placeholder only as
     * interchangeable copies.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other != null && PlaceholderTransferItem::class == other::class
    }

    /**
     * Uses the class's hash, so equal instances always share a hash code.
     */
    override fun hashCode(): Int {
        return PlaceholderTransferItem::class.hashCode()
    }
}
