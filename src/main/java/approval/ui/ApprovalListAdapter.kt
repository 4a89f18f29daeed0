/*
 * Backs a sectioned list of approvals of three kinds, keyed by getType(): 0 payments, 1 templates,
 * 2 users. At construction, init calls initialize, which stores the rows and the inflater and
 * collects the distinct section keys that the SectionIndexer methods translate between positions
 * and sections. getView picks the row kind. It reuses a recycled view only when the holder kept
 * under the tag key R.string.view_holder matches that kind; otherwise it inflates a new view
 * through the matching create method. It then fills the row with the matching bind method. The
 * bind methods set text, style it only when modernUi is on, and either show approve/decline
 * buttons tied to approveRow/declineRow for pending rows or show the info layout instead.
 * getHeaderView and getHeaderId supply per-type headers whose counts come from ApprovalRowFactory.
 */
package approval.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import app.analytics.AnalyticsTracker
import app.branding.theme.BrandingTheme
import app.branding.theme.ThemeColors
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.approval.ApprovalRowPayment
import com.banking.bankinglibrary.adapters.approval.ApprovalRowTemplate
import com.banking.bankinglibrary.adapters.approval.ApprovalRowUser
import com.banking.bankinglibrary.analytics.IfsAppEvent
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.banking.bankinglibrary.utils.ApprovalRowFactory
import com.banking.bankinglibrary.utils.DateTimeUtils
import com.banking.bankinglibrary.utils.Utils
import headers.HeaderProvider
import logging.Logger
import java.util.Locale

/**
 * The approval list adapter used to show a list of user, payment and template approvals
 */
class ApprovalListAdapter
(context: Context, resource: Int, targets: List<ApprovalRow>) : ArrayAdapter<ApprovalRow?>(context, resource, targets), HeaderProvider, SectionIndexer {
    // Assigned in initialize together with rows and inflater.
    private var context: Context? = null
    // Same list that was handed to ArrayAdapter; getItem and getPositionForSection read it here,
    // while count comes from ArrayAdapter, which was given the same targets.
    private var rows: List<ApprovalRow>? = null
    // Obtained from the context in initialize; getHeaderView and every create method inflate
    // through it, and a null inflater leaves their result null.
    var inflater: LayoutInflater? = null
    // Distinct section keys in the order rows first show them, filled by initialize; a key's index
    // is its section number. Example: titles "apple", "Banana", "APPLE" give ["Apple", "Banana"].
    val sectionKeys = ArrayList<String>()
    // Read once at construction; picks modern or classic layouts and switches the style helpers on
    // or off for the adapter's whole life, so a change needs a new adapter.
    val modernUi = Utils.isAutoEnrollEnabled()
    // Light theme fetched once; its colors and typefaces are used on the modern path only.
    val theme: BrandingTheme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)

    // Inflates a new header on every call, ignoring convertView, and sets its text from the row
    // type: 0 payments, 1 templates, 2 users. Each count comes from ApprovalRowFactory, not from
    // this adapter's rows. Any other type leaves the text null.
    override fun getHeaderView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        var view: View? = null
        if (modernUi) {
            view = inflater?.inflate(R.layout.approval_list_header_modern_ui, null)
        } else {
            view = inflater?.inflate(R.layout.approval_list_header, null)
        }
        val data = getItem(position)
        // Both header layouts must contain approval_info_header, or this cast throws.
        val tvHeader = view?.findViewById<View>(R.id.approval_info_header) as TextView
        var strHeader: String? = null
        when (data.getType()) {
            0 -> strHeader = Utils.getFormattedString(R.string.payment_approval, ApprovalRowFactory.instance.paymentCount)
            1 -> strHeader = Utils.getFormattedString(R.string.template_approval, ApprovalRowFactory.instance.templateCount)
            2 -> strHeader = Utils.getFormattedString(R.string.user_approval, ApprovalRowFactory.instance.userCount)
        }
        tvHeader.text = strHeader
        // Modern headers get bold (700) primary-colored text; classic headers keep their text
        // style and get the header background color.
        if (modernUi) {
            tvHeader.setTextColor(theme.textPalette.primary)
            tvHeader.typeface = theme.bodyFontFamily.typefaceForWeight(700)
        } else {
            tvHeader.setBackgroundColor(ThemeColors.headerBackground())
        }
        return view
    }

    // Delegates to the row, so header grouping follows whatever headerId each row reports.
    override fun getHeaderId(position: Int): Long {
        return getItem(position).headerId()
    }

    // Maps a section index to the first row whose title matches that section's key. The index is
    // clamped into sectionKeys first, so 5 with three keys becomes 2. Titles differ from keys only
    // by case, hence the case-insensitive match. Example: keys ["Apple", "Banana"], section 1,
    // rows titled apple, banana → 1. Returns 0 when rows is null or nothing matches.
    override fun getPositionForSection(section: Int): Int {
        // Check the limit of the sections
        var section = section
        if (section >= sectionKeys.size) {
            section = sectionKeys.size - 1
        } else if (section < 0) {
            section = 0
        }
        rows?.let {
            for (j in 0 until it.size) {

                if (sectionKeys.get(section).equals(it[j].sectionTitle(), ignoreCase = true)) {

                    return j
                }
            }
        }

        return 0
    }

    // Reverse of getPositionForSection: clamps the position into 0..count-1, then looks up the
    // row's key in sectionKeys. A row without a title gives -1, since indexOf(null) finds no
    // entry.
    override fun getSectionForPosition(position: Int): Int {

        var position = position
        // Check the limit of the sections
        if (position >= count) {
            position = count - 1
        } else if (position < 0) {
            position = 0
        }
        val item = getItem(position)

        return sectionKeys.indexOf(item.sectionTitle()?.toSectionKey())
    }

    // Section labels for the indexer, in the same order as the section numbers used above.
    override fun getSections(): Array<Any?> {
        return sectionKeys.toArray()
    }

    /**
     * The method used to get a view (a list row) instance of either Payment, Template or User Approval
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // Dispatches on getType(): 2 user, 0 payment, 1 template. Because one list mixes three
        // layouts, a recycled view is reused only when its holder class matches the row kind. The
        // holder sits under the key R.string.view_holder so the plain tag can carry the row
        // itself; keyed setTag needs a resource id, which an R.string id is.
        var convertView = convertView
        val rowData = getItem(position)
        when (rowData.getType()) {
            2 -> {
                Logger.instance.log("List of Approval User Row with Holder Adapter")
                // The user branch returns early when the recycled view already holds a
                // UserViewHolder, so it sets the row tag itself instead of reaching the shared
                // tail.
                if (convertView != null) {
                    val viewTag = convertView.getTag(R.string.view_holder)
                    if (viewTag is UserViewHolder) {
                        bindUserRow(rowData as ApprovalRowUser, viewTag)
                        convertView.tag = rowData
                        return convertView
                    }

                }
                // createUserRowView always inflates a new view; the view passed in is not reused.
                convertView = createUserRowView(convertView, parent)

                (convertView?.getTag(R.string.view_holder) as UserViewHolder?)?.let {
                    bindUserRow(rowData as ApprovalRowUser, it)
                }

            }

            0 -> {
                Logger.instance.log("List of Approval Payment Row with Holder Adapter")
                // A missing view, or one built for another kind, gets a fresh payment view;
                // otherwise the recycled one is rebound.
                if (convertView == null || convertView.getTag(R.string.view_holder) !is PaymentViewHolder) {
                    convertView = createPaymentRowView(convertView, parent)
                }

                (convertView?.getTag(R.string.view_holder) as PaymentViewHolder?)?.let {
                    bindPaymentRow(rowData as ApprovalRowPayment, it)
                }
            }
            1 -> {
                Logger.instance.log("List of Approval Template Row with Holder Adapter")
                // Same reuse test as for payments, against TemplateViewHolder.
                if (convertView == null || convertView.getTag(R.string.view_holder) !is TemplateViewHolder) {
                    convertView = createTemplateRowView(convertView, parent)
                }

                (convertView?.getTag(R.string.view_holder) as TemplateViewHolder?)?.let {
                    bindTemplateRow(rowData as ApprovalRowTemplate, it)
                }
            }
        }
        // Stores the displayed row as the plain tag, as the early user return does.
        convertView!!.tag = rowData
        return convertView
    }

    /**
     * This method populates the view (row), with required PaymentApproval Object
     */
    private fun bindPaymentRow(target: ApprovalRowPayment, paymentViewHolder: PaymentViewHolder) {
        // Because views are recycled, this method sets visibility both ways and clears dates
        // before filling them, so nothing from a previously bound row stays shown.
        Logger.instance.log("Setting Payment Content In View")
        // Payment rows must carry Payment data, or this cast throws.
        val paymentData = target.data() as BusinessPaymentApprovalsDataContainer.Payment
        paymentViewHolder.nameView?.let {
            it.text = paymentData.name
            applyPrimaryStyle(it)
        }
        paymentViewHolder.typeView?.let {
            it.text = paymentData.type
            applySecondaryStyle(it)
        }
        // Modern rows show or collapse the recurring layout, and GONE frees its space; classic
        // rows use INVISIBLE on the icon, which keeps the space. Each holder has only the one of
        // these two views that createPaymentRowView filled for the current mode.
        if (modernUi) {
            paymentViewHolder.recurringLayout?.visibility = if (paymentData.isRecurring) View.VISIBLE else View.GONE
            paymentViewHolder.recurringLayout?.let {
                val recurringLabel = it.findViewById<View>(R.id.recurring_label) as TextView
                recurringLabel.typeface = theme.bodyFontFamily.typefaceForWeight(400)
                recurringLabel.setTextColor(theme.infoPalette.main)
            }
        } else {
            paymentViewHolder.recurringIcon?.visibility = if (paymentData.isRecurring) View.VISIBLE else View.INVISIBLE
        }

        // Check if payment data conatian ACH info. if yes .. display ach view layout otherwise in payment view layout
        if (hasAchActivity(paymentData)) {
            paymentViewHolder.amountLayout?.visibility = View.GONE
            paymentViewHolder.achLayout?.visibility = View.VISIBLE
            paymentViewHolder.achCreditsView?.let {
                // Example: credits 1500.0 → formatCurrency "$1500.0" → padTrailingZero "$1500.00";
                // -12.5 → "-$12.50". Styling runs after the text is set, because styleAmount reads
                // it: a negative credit gets the primary color, any other the success color.
                // Debits always get the primary style.
                it.text = formatCurrency(paymentData.achFileCredits).padTrailingZero()
                styleAmount(it)
            }
            paymentViewHolder.achDebitsView?.let {
                it.text = formatCurrency(paymentData.achFileDebits).padTrailingZero()
                applyPrimaryStyle(it)
            }
            // Sets the date from payment data in ach view layout
            paymentViewHolder.achDateView?.text = null
            // The date was cleared just above, so a row without a date does not keep the previous
            // row's; secondary styling is applied only when a date is present.
            paymentData.date?.let { date ->
                paymentViewHolder.achDateView?.let {
                    it.text = DateTimeUtils.convertIsoToUsDate(date)
                }
                paymentViewHolder.achDateView?.let { applySecondaryStyle(it) }
            }
        } else {
            paymentViewHolder.amountLayout?.visibility = View.VISIBLE
            paymentViewHolder.achLayout?.visibility = View.GONE
            // Non-ACH amounts are formatted by Utils.formatAmount from the amount's string form,
            // not by formatCurrency.
            paymentViewHolder.amountView?.text = Utils.formatAmount(paymentData.amount.toString())
            // Sets the date from payment data in payment view layout
            paymentViewHolder.dateView?.text = null
            paymentData.date?.let { date ->
                paymentViewHolder.dateView?.let {
                    it.text = DateTimeUtils.convertIsoToUsDate(date)
                }
            }
            // Styled after the text is set, because styleAmount looks for a minus sign in the
            // text.
            paymentViewHolder.amountView?.let {
                styleAmount(it)
            }
            paymentViewHolder.dateView?.let { applySecondaryStyle(it) }

        }
        val declineBtn = paymentViewHolder.declineButton
        val approveBtn = paymentViewHolder.approveButton
        // Modern mode sets regular weight on the action buttons; classic mode keeps the layout's
        // font.
        if (modernUi) {
            declineBtn?.let { it.typeface = theme.bodyFontFamily.typefaceForWeight(400) }
            approveBtn?.let { it.typeface = theme.bodyFontFamily.typefaceForWeight(400) }
        }

        // Pending rows show both buttons tied to this row and hide the info layout. Other rows
        // hide the buttons and clear their listeners, so a recycled view cannot act on the row it
        // showed before. Each listener runs for every touch event the button receives and returns
        // false, leaving the event unconsumed.
        if (target.isPending()) {
            declineBtn?.visibility = View.VISIBLE
            approveBtn?.visibility = View.VISIBLE
            declineBtn?.setOnTouchListener(View.OnTouchListener { v, event ->
                declineRow(target)
                false
            })
            approveBtn?.setOnTouchListener(View.OnTouchListener { v, event ->
                approveRow(target)
                false
            })
            paymentViewHolder.infoLayout?.visibility = View.GONE
        } else {
            declineBtn?.visibility = View.GONE
            approveBtn?.visibility = View.GONE
            declineBtn?.setOnTouchListener(null)
            approveBtn?.setOnTouchListener(null)
            paymentViewHolder.infoLayout?.visibility = View.VISIBLE
        }
    }



    // Puts a dollar sign after any minus sign and takes the digits from Double.toString: -12.5 →
    // "-$12.5", 3.0 → "$3.0". No grouping or rounding is applied.
    private fun formatCurrency(amount: Double): String {
        var amountStr = amount.toString()
        val amountBuilder = StringBuilder()
        if (amountStr.startsWith("-")) {
            amountBuilder.append("-$")
            amountStr = amountStr.substring(1)
            amountBuilder.append(amountStr)
        } else {
            amountBuilder.append("$").append(amountStr)
        }
        return amountBuilder.toString()
    }

    // Adds a second decimal when only one digit follows the point: "$12.5" → "$12.50", while
    // "$12.25" stays as is. It reads the character at length-2, so it expects at least two
    // characters.
    private fun String.padTrailingZero(): String {
        return if ('.' == this[this.length - 2]) {
            StringBuilder(this).append("0").toString()
        } else {
            this
        }
    }

    // Logs the decline event, then marks the row declined and not approved, keeping the two flags
    // opposite. With a null row only the event is logged.
    private fun declineRow(mRowData: ApprovalRow?) {
        AnalyticsTracker.logAppEvent(IfsAppEvent.PENDING_APPROVALS_DECLINE)
        mRowData?.let {
            it.setApproved(false)
            it.setDeclined(true)
        }
    }

    // Mirror of declineRow, with the approve event and the two flags reversed.
    private fun approveRow(mRowData: ApprovalRow?) {
        AnalyticsTracker.logAppEvent(IfsAppEvent.PENDING_APPROVALS_APPROVE)
        mRowData?.let {
            it.setApproved(true)
            it.setDeclined(false)
        }
    }

    // A payment counts as ACH when either file total is nonzero. Example: credits 0.0 and debits
    // 250.0 → true, which shows the ACH layout.
    private fun hasAchActivity(payment: BusinessPaymentApprovalsDataContainer.Payment): Boolean {
        return (payment.achFileCredits != 0.0
                || payment.achFileDebits != 0.0)
    }

    /*
	 * Creates a new payment row and attaches its view holder to it.
	 */
    private fun createPaymentRowView(convertView: View?, parent: ViewGroup): View? {
        // Always inflates a fresh row for the current mode, ignoring the view passed in, builds a
        // PaymentViewHolder from its child views and stores it under the R.string.view_holder key.
        // Each layout must contain every id looked up here, the modern one recurring_layout and
        // the classic one recurring_ind, or the casts throw.
        var convertView = convertView
        var paymentViewHolder: PaymentViewHolder? = null
        if (modernUi) {
            convertView = inflater?.inflate(R.layout.payment_approval_list_row_modern_ui, parent, false)
        } else {
            convertView = inflater?.inflate(R.layout.payment_approval_list_row, parent, false)
        }
        convertView?.let { view ->
            paymentViewHolder = PaymentViewHolder()
            // this?. is used because paymentViewHolder is a local var captured by the lambda, so
            // Kotlin cannot smart-cast it to non-null.
            with(paymentViewHolder) {
                this?.nameView = view.findViewById<View>(R.id.payment_info_name) as TextView
                this?.typeView = view.findViewById<View>(R.id.payment_info_type) as TextView
                this?.achCreditsView = view.findViewById<View>(R.id.ach_file_credits) as TextView
                this?.achDebitsView = view.findViewById<View>(R.id.ach_file_debits) as TextView
                this?.amountView = view.findViewById<View>(R.id.payment_info_due_amount) as TextView
                this?.dateView = view.findViewById<View>(R.id.payment_info_due_date) as TextView
                this?.achDateView = view.findViewById<View>(R.id.ach_info_due_date) as TextView
                if (modernUi) {
                    this?.recurringLayout = view.findViewById<View>(R.id.recurring_layout) as View
                } else {
                    this?.recurringIcon = view.findViewById<View>(R.id.recurring_ind) as ImageView
                }
                this?.amountLayout = view.findViewById<View>(R.id.payment_amt_layout) as View
                this?.achLayout = view.findViewById<View>(R.id.payment_ach_layout) as View
                this?.infoLayout = view.findViewById<View>(R.id.payment_info_layout) as View
                this?.declineButton = view.findViewById<View>(R.id.payment_decline_txtview) as TextView
                this?.approveButton = view.findViewById<View>(R.id.payment_approve_txtview) as TextView
                view.setTag(R.string.view_holder, paymentViewHolder)
            }
        }
        return convertView
    }

    /*
     * Fills a template row with the template data and its approve / decline actions.
     */
    private fun bindTemplateRow(target: ApprovalRowTemplate, templateViewHolder: TemplateViewHolder) {

        // Template rows must carry Template data, or this cast throws.
        val templateData = target.data() as BusinessPaymentApprovalsDataContainer.Template
        templateViewHolder.nameView?.let {
            it.text = templateData.name
            applyPrimaryStyle(it)
        }

        templateViewHolder.typeView?.let {
            it.text = templateData.type
            applySecondaryStyle(it)
        }

        // The account view is cleared when the account is null. The recipient view keeps its
        // earlier text when the type is null.
        templateViewHolder.accountView?.text = null
        templateData.account?.let { account ->
            templateViewHolder.accountView?.let {
                // Shows only the part after the last '*', for example "XXXX*1234" → "*1234".
                it.text = maskAccount(account)
                applyPrimaryStyle(it)
            }
        }

        templateData.type?.let { type ->
            templateViewHolder.headCountView?.let {
                // Example: a type equal to the payroll type string and 3 recipients → "3 ", then
                // the payroll tag, then "s".
                it.text = buildRecipientLabel(type, templateData.numOfRecipients)
                applySecondaryStyle(it)
            }
        }

        val declineBtn = templateViewHolder.declineButton
        val approveBtn = templateViewHolder.approveButton
        if (modernUi) {
            declineBtn?.let { it.typeface = theme.bodyFontFamily.typefaceForWeight(400) }
            approveBtn?.let { it.typeface = theme.bodyFontFamily.typefaceForWeight(400) }
        }

        // Same pending-or-decided switch as in bindPaymentRow, with the template info layout in
        // place of infoLayout.
        if (target.isPending()) {
            declineBtn?.visibility = View.VISIBLE
            approveBtn?.visibility = View.VISIBLE
            declineBtn?.setOnTouchListener(View.OnTouchListener { v, event ->
                declineRow(target)
                false
            })
            approveBtn?.setOnTouchListener(View.OnTouchListener { v, event ->
                approveRow(target)
                false
            })
            templateViewHolder.layout?.visibility = View.GONE
        } else {
            declineBtn?.visibility = View.GONE
            approveBtn?.visibility = View.GONE
            declineBtn?.setOnTouchListener(null)
            approveBtn?.setOnTouchListener(null)
            templateViewHolder.layout?.visibility = View.VISIBLE
        }
    }

    /*
     * Creates a new template row and attaches its view holder to it.
     */
    private fun createTemplateRowView(convertView: View?, parent: ViewGroup): View? {

        // Inflates the one template layout used in both modes, always ignoring the view passed in;
        // the modes differ only in the styling done while binding. The layout must contain every
        // id looked up below.
        Logger.instance.log("Creating Template View Holder")

        var convertView = convertView
        var templateViewHolder: TemplateViewHolder? = null
        convertView = inflater?.inflate(R.layout.template_approval_list_row, parent, false)
        convertView?.let { view ->
            templateViewHolder = TemplateViewHolder()
            templateViewHolder?.let { holder ->
                holder.nameView = view.findViewById<View>(R.id.template_info_name) as TextView
                holder.typeView = view.findViewById<View>(R.id.template_info_type) as TextView
                holder.accountView = view.findViewById<View>(R.id.template_info_account_no) as TextView
                holder.headCountView = view.findViewById<View>(R.id.template_info_head_count) as TextView
                holder.declineButton = view.findViewById<View>(R.id.template_decline_txtview) as TextView
                holder.approveButton = view.findViewById<View>(R.id.template_approve_txtview) as TextView
                holder.layout = view.findViewById<View>(R.id.template_info_layout) as View
                view.setTag(R.string.view_holder, templateViewHolder)
            }
        }
        return convertView
    }

    /*
     * Fills a user row with the user data and its approve / decline actions.
     */
    private fun bindUserRow(target: ApprovalRowUser, userViewHolder: UserViewHolder) {


        // User rows must carry User data. Only name and admin text are bound before the shared
        // button logic, since this row has no amount or date.
        val usersData = target.data() as BusinessPaymentApprovalsDataContainer.User
        userViewHolder.nameView?.let {
            it.text = usersData.getName()
            applyPrimaryStyle(it)
        }
        userViewHolder.adminView?.let {
            it.text = usersData.getAdmin()
            applySecondaryStyle(it)
        }
        val declineBtn = userViewHolder.declineButton
        val approveBtn = userViewHolder.approveButton
        if (modernUi) {
            declineBtn?.let { it.typeface = theme.bodyFontFamily.typefaceForWeight(400) }
            approveBtn?.let { it.typeface = theme.bodyFontFamily.typefaceForWeight(400) }
        }

        val layout = userViewHolder.layout
        // Same pending-or-decided switch as for payments and templates.
        if (target.isPending()) {
            declineBtn?.visibility = View.VISIBLE
            approveBtn?.visibility = View.VISIBLE
            declineBtn?.setOnTouchListener(View.OnTouchListener { v, event ->
                declineRow(target)
                false
            })
            approveBtn?.setOnTouchListener(View.OnTouchListener { v, event ->
                approveRow(target)
                false
            })
            layout?.visibility = View.GONE
        } else {
            declineBtn?.visibility = View.GONE
            approveBtn?.visibility = View.GONE
            declineBtn?.setOnTouchListener(null)
            approveBtn?.setOnTouchListener(null)
            layout?.visibility = View.VISIBLE
        }
    }

    /*
     * Creates a new user row and attaches its view holder to it.
     */
    private fun createUserRowView(convertView: View?, parent: ViewGroup): View? {

        // Inflates the single user layout for both modes, always ignoring the view passed in;
        // getView's early return is what reuses existing user rows.
        Logger.instance.log("Creating User View Holder")

        var convertView = convertView
        var userViewHolder: UserViewHolder? = null

        convertView = inflater?.inflate(R.layout.user_approval_list_row, parent, false)
        convertView?.let { view ->
            userViewHolder = UserViewHolder()
            userViewHolder?.let { holder ->
                holder.nameView = view.findViewById<View>(R.id.user_info_name) as TextView
                holder.adminView = view.findViewById<View>(R.id.admin_info_type) as TextView
                holder.declineButton = view.findViewById<View>(R.id.user_decline_txtview) as TextView
                holder.approveButton = view.findViewById<View>(R.id.user_approve_txtview) as TextView
                holder.layout = view.findViewById<View>(R.id.user_info_layout) as View
                view.setTag(R.string.view_holder, userViewHolder)
            }
        }


        return convertView
    }

    // Reads from rows instead of ArrayAdapter storage, though both came from the same targets
    // list. Throws if rows is null or the position is out of range.
    override fun getItem(position: Int): ApprovalRow {
        return rows!![position]
    }

    // Splits on '*' and keeps the last piece behind a single '*'. A value with no '*' just gets
    // one added in front: "1234" → "*1234".
    private fun maskAccount(name: String): String {
        val accountSecArr = name.split("[*]".toRegex()).toTypedArray()
        val pattern = StringBuilder("*")
        return pattern.append(accountSecArr[accountSecArr.size - 1]).toString()
    }

    /**
     * Stores the rows, the inflater and the section keys of the rows.
     *
     * @param context the context
     */
    private fun initialize(context: Context?, targets: List<ApprovalRow>?) {
        // Runs once, from init. Keys are made with toSectionKey and added only when not yet
        // present, so sectionKeys holds one entry per title regardless of case, in first-seen
        // order. Rows with a null title add nothing.
        this.context = context
        this.rows = targets
        this.inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rows?.let {
            for (data in it) {
                data.sectionTitle()?.let {
                    val sectionKey = it.toSectionKey()
                    if (!sectionKeys.contains(sectionKey)) {
                        sectionKeys.add(sectionKey)
                    }

                }
            }
        }
    }

    // First letter upper case, the rest lower case.
    private fun String.toSectionKey() = StringBuilder(1).apply {
        // Inside apply, this is the builder, so the string is reached as this@toSectionKey;
        // StringBuilder(1) only sets an initial capacity. Locale.ROOT keeps the case mapping
        // independent of the device locale. Example: "bANANA" → "Banana".
        append(this@toSectionKey[0].uppercase(Locale.ROOT))
        append(this@toSectionKey.substring(1).lowercase(Locale.ROOT))
    }.toString()

    /**
     * Base class of the row view holders.
     */
    abstract class BaseViewHolder
    {

    }

    /**
     * The Class PaymentViewHolder.
     */
    class PaymentViewHolder : BaseViewHolder() {

        /** The name view.  */
        var nameView: TextView? = null

        /** The type view.  */
        var typeView: TextView? = null

        /** The ach credits view.  */
        var achCreditsView: TextView? = null

        /** The ach debits view.  */
        var achDebitsView: TextView? = null

        /** The amount view.  */
        var amountView: TextView? = null

        /** The date view.  */
        var dateView: TextView? = null

        /** The ach date view.  */
        var achDateView: TextView? = null

        /** The recurring icon.  */
        var recurringIcon: ImageView? = null

        /** The modern recurring layout.  */
        var recurringLayout: View? = null

        /** The amount layout.  */
        var amountLayout: View? = null

        /** The ach layout.  */
        var achLayout: View? = null

        /** The decline button.  */
        var declineButton: TextView? = null

        /** The approve button.  */
        var approveButton: TextView? = null

        /** The info layout.  */
        var infoLayout: View? = null
    }

    // Holder for user rows, filled by createUserRowView and read by bindUserRow; getView tells row
    // kinds apart by the holder's class.
    class UserViewHolder : BaseViewHolder()
    {
        /** The name view.  */
         var nameView: TextView? = null

        /** The admin view.  */
         var adminView: TextView? = null

        /** The decline button.  */
         var declineButton: TextView? = null

        /** The approve button.  */
         var approveButton: TextView? = null

        /** The layout view  */
         var layout: View? = null
    }

    // Holder for template rows, filled by createTemplateRowView and read by bindTemplateRow.
    class TemplateViewHolder : BaseViewHolder() {

        /** The name view.  */
        public var nameView: TextView? = null

        /** The type view.  */
        public var typeView: TextView? = null

        /** The account view.  */
        public var accountView: TextView? = null

        /** The head count view.  */
        public var headCountView: TextView? = null

        /** The decline button.  */
        public var declineButton: TextView? = null

        /** The approve button.  */
        public var approveButton: TextView? = null

        /** The layout view.  */
        public var layout: View? = null

    }

    // Builds "<count> <tag>" for a template's recipients, comparing the type case-insensitively
    // with resource strings. For the first six types an "s" is added when the count is above 1, so
    // 0 and 1 read as singular. Both wire types share the domestic wire tags and use a separate
    // plural string instead of an added "s". An unmatched or null type gives just the count and a
    // space, such as "4 ".
    fun buildRecipientLabel(type: String?, headCnt: Int): String {

        val tagBuilder = StringBuilder()
        tagBuilder.append(headCnt).append(" ")
        if (Utils.getResourceString(R.string.payroll_type).equals(type, true)) {
            tagBuilder.append(Utils.getResourceString(R.string.payroll_recipient_tag))
            if (headCnt > 1) tagBuilder.append("s")
        } else if (Utils.getResourceString(R.string.consumer_type).equals(type, true)) {
            tagBuilder.append(Utils.getResourceString(R.string.consumer_recipient_tag))
            if (headCnt > 1) tagBuilder.append("s")
        } else if (Utils.getResourceString(R.string.commercial_type).equals(type, true)) {
            tagBuilder.append(Utils.getResourceString(R.string.commercial_recipient_tag))
            if (headCnt > 1) tagBuilder.append("s")
        } else if (Utils.getResourceString(R.string.tax_type).equals(type, true)) {
            tagBuilder.append(Utils.getResourceString(R.string.tax_recipient_tag))
            if (headCnt > 1) tagBuilder.append("s")
        } else if (Utils.getResourceString(R.string.child_support_type).equals(type, true)) {
            tagBuilder.append(Utils.getResourceString(R.string.child_support_recipient_tag))
            if (headCnt > 1) tagBuilder.append("s")
        } else if (Utils.getResourceString(R.string.web_initiated_type).equals(type, true)) {
            tagBuilder.append(Utils.getResourceString(R.string.web_initiated_recipient_tag))
            if (headCnt > 1) tagBuilder.append("s")
        } else if (Utils.getResourceString(R.string.domestic_wire_type).equals(type, true) || Utils.getResourceString(R.string.international_wire_type).equals(type, true)) {
            if (headCnt > 1) tagBuilder.append(Utils.getResourceString(R.string.domestic_wire_recipients_tag))
            else tagBuilder.append(Utils.getResourceString(R.string.domestic_wire_recipient_tag))
        }
        return tagBuilder.toString()
    }

    // Applies the modern theme's primary text color and regular weight to a row text view.
    // No-op on the classic path.
    private fun applyPrimaryStyle(textView: TextView) {
        // Every bind method uses this for names and similar main text; the early return leaves the
        // layout's own styling in place.
        if (!modernUi) return
        textView.setTextColor(theme.textPalette.primary)
        textView.typeface = theme.bodyFontFamily.typefaceForWeight(400)
    }

    // Applies the modern theme's secondary text style. No-op on classic.
    private fun applySecondaryStyle(textView: TextView) {
        // Used for type, date, admin and recipient text in the bind methods.
        if (!modernUi) return
        textView.setTextColor(theme.textPalette.secondary)
        textView.typeface = theme.bodyFontFamily.typefaceForWeight(400)
    }

    // Styles an amount without a minus sign with the modern success color and regular
    // weight; negative amounts get the primary style. No-op on classic.
    private fun styleAmount(amountView: TextView) {
        // Any '-' in the text counts, so this must run after the text is set: "-$12.50" gets the
        // primary style, while "$12.50" gets the success color.
        if (!modernUi) return
        if (amountView.text.contains('-')) {
            applyPrimaryStyle(amountView)
        } else {
            amountView.setTextColor(theme.successPalette.main)
            amountView.typeface = theme.bodyFontFamily.typefaceForWeight(400)
        }
    }

    // Placed after all property initializers because Kotlin runs initializers and init blocks in
    // declaration order, and sectionKeys must exist before initialize adds to it. The constructor
    // parameters are passed here, not the fields.
    init {

        initialize(context, targets)
    }
}
