/*
 * Shows FAQ rows in a RecyclerView. Header rows are title lines that the sticky-header decoration
 * pins, and item rows show a question above an answer that can be collapsed. Each row's class sets
 * its view type, which picks the layout to inflate and how the holder is bound. The expanded flag
 * lives on each Item, so a tap flips it and animates the answer and arrow, and later rebinds
 * restore both from that flag.
 */
package com.banking.bankinglibrary.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.StickyHeaderDecoration
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration
import com.banking.bankinglibrary.utils.ViewAnimations
import config.ConfigLoader

class FAQAdapter(var faqs: List<FAQView>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderDecoration.HeaderPredicate {

    /**
     * Built once at construction, so later config changes are not seen. A configured number n
     * becomes "+1 n", and a null number becomes empty.
     */
    private val phoneLabel: String

    init {
        val fiLocationConfiguration = ConfigLoader.getConfig(FISpecificConfiguration::class.java)
        phoneLabel = fiLocationConfiguration.phone.phoneNumber?.let { "+1 $it" } ?: ""
    }

    /**
     * The sticky-header decoration calls this for each position; only Header rows count as
     * headers.
     */
    override fun isHeaderPosition(itemPosition: Int): Boolean {
        return faqs[itemPosition] is FAQView.Header
    }

    override fun getItemCount(): Int {
        return faqs.size
    }

    /**
     * Any row that is not a Header, including a plain FAQView, gets the FAQ type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (faqs[position] is FAQView.Header) {
            FAQViewType.HEADER.value
        } else if (faqs[position] is FAQView.Item) {
            FAQViewType.FAQ.value
        } else {
            FAQViewType.FAQ.value
        }
    }

    /**
     * Only the first matching token is handled. An answer containing both tokens has only
     * EXPIRY_TIME replaced.
     */
    private fun replaceTokens(answerTextView: TextView) {
        if (answerTextView.text.contains("EXPIRY_TIME")) {
            answerTextView.text = answerTextView.text.toString().replace(
                "EXPIRY_TIME",
                answerTextView.context.getString(R.string.mobile_cash_faq_max_time_visa)
            )
        } else if (answerTextView.text.contains("FI_PHONE_NUMBER")) {
            if (phoneLabel.isNotEmpty()) {
                answerTextView.text =
                    answerTextView.text.toString().replace("FI_PHONE_NUMBER", phoneLabel)
            } else {
                // With no phone configured, the whole answer is replaced by the fallback text, not
                // just the token.
                answerTextView.text =
                    answerTextView.context.getString(R.string.mobile_cash_faq_null_phone)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FAQHeaderViewHolder) {
            val header = faqs[position] as FAQView.Header
            holder.headerView.text = header.title
        } else if (holder is FAQItemViewHolder) {
            val item = faqs[position] as FAQView.Item
            holder.questionView.text = Html.fromHtml(item.question, Html.FROM_HTML_MODE_LEGACY)
            holder.answerView.text = Html.fromHtml(item.answer, Html.FROM_HTML_MODE_LEGACY)
            // Holders are recycled, so visibility and arrow angle must be reset from the item's
            // flag on every bind.
            holder.answerLayout.visibility = if (!item.isExpanded) View.GONE else View.VISIBLE
            holder.arrowView.rotation = if (item.isExpanded) 180F else 0F

            // Must run after the answer text is set, because it reads that text to find tokens.
            replaceTokens(holder.answerView)


            // The listener captures this bind's item, and a later rebind replaces it with the new
            // row's item.
            holder.itemView.setOnClickListener {
                toggleItem(item, holder as FAQItemViewHolder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // The parameter called position actually receives the view type returned by
        // getItemViewType.
        return if (position == FAQViewType.HEADER.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_mobile_cash_faq_header, parent, false)
            return FAQHeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_mobile_cash_faq, parent, false)
            return FAQItemViewHolder(view)
        }
    }

    /**
     * The flag is flipped before animating, so animateArrow gets the new state. For example, a
     * collapsed item turns its arrow to 180 degrees.
     */
    private fun toggleItem(faqData: FAQView.Item, holder: FAQItemViewHolder) {
        if (faqData.isExpanded) {
            faqData.isExpanded = false
            ViewAnimations.collapse(holder.answerLayout)
            animateArrow(holder.arrowView, faqData.isExpanded)
        } else {
            faqData.isExpanded = true
            ViewAnimations.expand(holder.answerLayout)
            animateArrow(holder.arrowView, faqData.isExpanded)
        }
    }

    /**
     * It rotates to an absolute angle, so repeated taps never build up extra rotation.
     */
    private fun animateArrow(view: View, expanded: Boolean) {
        if (expanded) {
            view.animate().rotation(180F).start()
        } else {
            view.animate().rotation(0F).start()
        }
    }


    class FAQItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionView: com.banking.bankinglibrary.tab.components.TextView = itemView.findViewById(R.id.pelnoViaFAQTxtQuestion)
        val answerView: TextView = itemView.findViewById(R.id.pelnoViaFAQTxtAnswer)
        val arrowView: ImageView = itemView.findViewById(R.id.pelnoViaFAQImgArrow)
        val answerLayout: ConstraintLayout = itemView.findViewById(R.id.pelnoViaFAQLayoutAnswer)
    }


    open class FAQHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: com.banking.bankinglibrary.tab.components.TextView = itemView.findViewById(R.id.pelnoViaFAQTxtHeader)
    }

    companion object

}
