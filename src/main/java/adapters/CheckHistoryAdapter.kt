/*
 * Shows remote deposit checks in a RecyclerView, grouped under header rows. The constructor and
 * setChecks both flatten the transaction list into one mixed list, where String entries are
 * headers and transactions are rows. getItemViewType maps that difference to view type 0 or 1, and
 * onCreateViewHolder and onBindViewHolder follow it. Header holders take their color, typeface and
 * size from the light branding theme when they are created, while check holders style the amount,
 * status, date and arrow on every bind. Row taps go straight to the listener passed in.
 */
package adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.branding.theme.BrandingTheme
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.bankinglibrary.utils.DateTimeUtils
import com.banking.bankinglibrary.utils.RemoteDepositUtils
import com.banking.bankinglibrary.utils.Utils
import java.util.ArrayList

class CheckHistoryAdapter(
    context: Context?,
    checks: List<RemoteDepositTransaction>,
    private val listener: OnCheckClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    private val theme: BrandingTheme
    /**
     * Flattened display list of String header keys interleaved with RemoteDepositTransaction rows,
     * in input order. Adapter positions index straight into it.
     */
    private val items: MutableList<Any> = ArrayList()

    init {
        // Must be assigned before buildItems runs, because the pending header text is read through
        // this inflater's context. Each instance holds its own inflater.
        inflater = LayoutInflater.from(context)
        this.theme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
        buildItems(checks)
    }

    /**
     * Walks the checks in order and adds a header only when the key differs from the previous
     * row's, so grouping depends on the input already being ordered by that key. Example:
     * SUBMITTED, SUBMITTED, then a non-SUBMITTED check dated a Monday give [Pending, tx1, tx2,
     * "Mon, Jan 5", tx3]; a SUBMITTED check after tx3 would add a second Pending header.
     */
    fun buildItems(checks: List<RemoteDepositTransaction>) {
        items.clear()
        // Starts as null so the first transaction always gets a header, even one whose key is an
        // empty string.
        var previousHeader: String? = null
        for (tx in checks) {
            // SUBMITTED checks are grouped under the localized Pending label. All others are
            // grouped by their formatted transaction date, or under an empty key when the date is
            // null.
            val headerKey = if (tx.getStatus() === RemoteDepositStatus.SUBMITTED) {
                inflater.getContext().getString(R.string.Pending)
            } else {
                if (tx.getTransactionDate() != null) DateTimeUtils.formatUsDate(
                    tx.getTransactionDate(),
                    "E, MMM d"
                ) else ""
            }
            if (headerKey != previousHeader) {
                items.add(headerKey)
                previousHeader = headerKey
            }
            items.add(tx)
        }
        // Full refresh, because headers can appear or vanish anywhere in the list.
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list; the previous items are cleared, not merged.
     */
    fun setChecks(checks: List<RemoteDepositTransaction>) {
        buildItems(checks)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Strings are headers (type 0) and anything else is a check row (type 1); onCreateViewHolder
     * must use the same numbers.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is String) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val v = inflater.inflate(R.layout.ensenta_modern_ui_account_list_header, parent, false)
            v.setBackgroundColor(theme.backgroundPalette.second)
            // Style values are read once for each created header holder and reused on every bind
            // of it.
            val text = theme.textPalette.disabled
            val font = theme.headingFontFamily.getTypeface(500)
            val size = theme.typography.h6.fontSize
            HeaderViewHolder(v, text, font, size)
        } else {
            val v =
                inflater.inflate(R.layout.ensenta_modern_ui_check_history_item_cell, parent, false)
            v.setBackgroundColor(theme.backgroundPalette.second)
            CheckViewHolder(v, theme)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bindHeaderText(items[position] as String)
        } else if (holder is CheckViewHolder) {
            val isLastRow =
                position == items.size - 1
            // True only for the last row of a group, meaning the next item is a header or there is
            // no next item.
            val nextIsHeaderOrEnd =
                position + 1 >= items.size || items[position + 1] is String
            holder.bind(items[position] as RemoteDepositTransaction, listener)
            holder.dividerView.setBackgroundColor(theme.otherPalette.divider)
            // The divider appears only under the last row before a header, never under the final
            // row. Example: in [Pending, tx1, tx2, date, tx3] only tx2 shows it. Both states are
            // set because holders are recycled.
            if (nextIsHeaderOrEnd && !isLastRow) {
                holder.dividerView.visibility = View.VISIBLE
            } else {
                holder.dividerView.visibility = View.GONE
            }
        }
    }

    /**
     * Keeps style values fixed at creation and applies them together with the text on every bind.
     */
    class HeaderViewHolder(
        itemView: View,
        private val headerTextColor: Int,
        private val headerTypeface: Typeface,
        private val fontSize: Float
    ) : RecyclerView.ViewHolder(itemView) {
        val headerText = itemView.findViewById<TextView>(R.id.account_info_header)
        fun bindHeaderText(text: String) {
            headerText.text = text
            headerText.typeface = headerTypeface
            // The theme's font size is applied in scaled pixels, the unit used by TextView's
            // textSize setter.
            headerText.textSize = fontSize
            headerText.setTextColor(headerTextColor)
        }
    }

    class CheckViewHolder(
        itemView: View, private val theme: BrandingTheme
    ) : RecyclerView.ViewHolder(itemView) {
        val amountView = itemView.findViewById<TextView>(R.id.check_amount)
        val statusView = itemView.findViewById<TextView>(R.id.check_status)
        val dateView = itemView.findViewById<TextView>(R.id.check_date)
        val dividerView = itemView.findViewById<View>(R.id.divider_view)
        val arrowView = itemView.findViewById<ImageView>(R.id.check_arrow)

        /**
         * Restyles every field on each bind, because a holder is reused for other transactions.
         */
        fun bind(tx: RemoteDepositTransaction, listener: OnCheckClickListener) {
            val submittedStr =
                if (tx.getSubmittedAmount() != null) Utils.formatCurrency(tx.getSubmittedAmount().getAmount()) else null
            val currentStr =
                if (tx.getCurrentAmount() != null) Utils.formatCurrency(tx.getCurrentAmount().getAmount()) else null
            // Shows the current amount only when it is present and its formatted text differs,
            // ignoring case, from the submitted one; otherwise it shows the submitted amount,
            // which may be null. Example: submitted $100.00 and current $95.00 show $95.00.
            val amountStr = if (currentStr != null && !currentStr.equals(submittedStr, true)) {
                currentStr
            } else {
                submittedStr
            }
            amountView.text = amountStr
            amountView.typeface = theme.bodyFontFamily.getTypeface(400)
            amountView.textSize = theme.typography.body1.fontSize
            amountView.setTextColor(theme.textPalette.secondary)
            // The spoken text is the localized amount label followed by the amount in accessible
            // form.
            amountView.contentDescription =
                (amountView.context.getString(R.string.amount_accessibility) + AccessibilityUtils.formatDisplayAmount(
                    amountStr
                ))
            // Index 0 is used as the status text color and index 1 as the badge background.
            val colors = RemoteDepositUtils.statusColors(
                itemView.context, tx.getStatus()
            )
            val statusTextColor = colors[0]
            val statusBackgroundColor = colors[1]
            statusView.typeface = theme.bodyFontFamily.getTypeface(500)
            statusView.text = RemoteDepositUtils.statusText(tx.getStatus())
            statusView.setTextColor(statusTextColor)
            // The status view's background in the cell layout must be a GradientDrawable, or this
            // cast throws.
            val bg = statusView.background as GradientDrawable
            bg.setColor(statusBackgroundColor)
            // The date line appears only for SUBMITTED checks that have a date; every other row
            // hides it, including recycled rows that showed it before.
            if (tx.getTransactionDate() != null && tx.getStatus() === RemoteDepositStatus.SUBMITTED) {
                var datePattern = "EEE, MMM d"
                // The base pattern is adapted to the device locale before formatting.
                datePattern = DateTimeUtils.getLocalizedDatePattern(itemView.context, datePattern)
                val dateText = DateTimeUtils.formatUsDate(tx.getTransactionDate(), datePattern)
                dateView.text = dateText
                dateView.typeface = theme.bodyFontFamily.getTypeface(400)
                dateView.textSize = theme.typography.caption.fontSize
                dateView.setTextColor(theme.textPalette.disabled)
                dateView.visibility = View.VISIBLE
            } else {
                dateView.visibility = View.GONE
            }
            val original = arrowView.drawable
            // mutate keeps the tint from changing drawable state shared with other rows. SRC_IN
            // paints the theme's active color over the arrow's opaque pixels only.
            val mutated = arrowView.drawable.mutate()
            val wrapped = DrawableCompat.wrap(mutated)
            DrawableCompat.setTint(wrapped, theme.actionPalette.active)
            DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN)
            // Replaced on every bind so that a recycled row reports the transaction it now shows.
            itemView.setOnClickListener { v: View -> onRowClick(listener, tx, v) }
        }

        private fun onRowClick(
            listener: OnCheckClickListener, tx: RemoteDepositTransaction, v: View
        ) {
            listener.onCheckClicked(tx)
        }
    }

    /**
     * Implemented by the host to react to row taps; it receives the tapped transaction.
     */
    interface OnCheckClickListener {
        fun onCheckClicked(transaction: RemoteDepositTransaction)
    }

}
