/*
 * Shows the pending business approvals as a swipeable list and carries an approve or decline
 * request through any extra verification it needs. Rows are built from the session's approvals
 * container. Swiping a row and then clicking it with an action selected opens a confirmation
 * dialog, and confirming sends an approve/decline request. onNetworkEvent branches on each
 * response: a success reloads the list and shows a timed result banner, while other outcomes lead
 * to fingerprint verification, a token-enforcement query, an OOB destination lookup with the OOB
 * activity, or a resend with a VIP token. Every submit method reads selectedRow, so the selection
 * must be set before a request is built.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import approval.ui.ApprovalListAdapter as ApprovalListViewWithHolderAdapter
import approval.ui.ApprovalRow as ApprovalRowData
import app.auth.keys.FingerPrintEvent
import biometrics.FingerprintKeyStore
import app.auth.keys.FingerprintLoginManager
import biometrics.alternateCredentialsAlias
import biometrics.consumerKeyAlias
import biometrics.initVectorKey
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalDetailActivity
import com.banking.bankinglibrary.activities.ApprovalOOBActivity
import com.banking.bankinglibrary.activities.ApprovalsActivity
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.components.SwipeDismissTouchListener
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessApprovalDeclineInfoObj
import com.banking.bankinglibrary.model.request.beans.BusinessPaymentApprovalsInfoObj
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj
import com.banking.bankinglibrary.model.request.beans.TokenEnforcementInfoObj
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.AppPreferences
import com.banking.bankinglibrary.utils.ApprovalRowFactory
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Utils
import app.navigation.NavigationManager
import app.session.SessionState
import app.branding.theme.BrandingTheme
import timber.log.Timber
import app.ui2.BankingFragment
import app.login.FingerprintVault
import app.login.VaultManager
import java.lang.ref.WeakReference
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lists the pending business approvals and lets the user approve or decline them.
 */
class ApprovalsFragment : BankingFragment(),
    FingerprintLoginManager.ResultListener {
    /** The state of the approvals list view.  */
    var listState: Parcelable? = null

    /** Reference to the approvals data.  */
    var approvalsContainer: BusinessPaymentApprovalsDataContainer? = null

    /** Reference to the list view that shows the approval rows.  */
    var approvalList: ListView? = null

    /** List of rows in the list view that shows the approvals.  */
    var approvalRows: MutableList<ApprovalRowData>? = null

    /** Top view that shows status messages resulting from approval and decline operations.  */
    var paymentStatusHeader: View? = null

    /** Handler used to update the UI.  */
    var uiHandler: ApprovalHandler? = null

    /** Callback that handles the row swipe motions.  */
    var rowTouchListener: RowTouchCallback? = null

    /** The currently selected row.  */
    private var selectedRow: ApprovalRowData? = null

    /** Dialog that displays the prompt "Approve/Decline the transaction?".  */
    var confirmDialog: Dialog? = null

    /** Adapter used to convert the rows to views.  */
    var rowAdapter: ApprovalListViewWithHolderAdapter? = null

    /** Dialog that displays the fingerprint prompt.  */
    var fingerprintDialog: Dialog? = null

    /** Whether the fingerprint dialog is in use.  */
    var fingerprintActive = false

    /** Inflated fingerprint dialog to display fingerprint prompt.  */
    var fingerprintView: View? = null

    /**
     * Callback to the parent activity that handles the fingerprint authentication.  Returns
     * the fingerprint result.  It's defined by this fragment but implemented by the activity.
     */
    var fingerprintCallback: FingerprintCallback? = null

    /** Stage of the approval flow; reset when the activity is created.  */
    internal var activityStage = 0

    /** The current delivery date.  */
    private var deliveryDate: String? = null

    /** The message currently shown in the fingerprint dialog.  */
    private var fingerprintMessage = ""

    /** Set to 7 once fingerprint authentication stopped after too many attempts.  */
    var fingerprintAttempts: Int = -1

    /** Value used for an unset code.  */
    val unsetCode = -1

    /**
     * Chooses between the modern and classic layouts and behaviour in onCreateView,
     * showNoApprovalsView, applyHeaderStyle and applyTabletMargins; it is read once, when the
     * fragment is constructed.
     */
    val modernUi = Utils.isAutoEnrollEnabled()

    /**
     * The light theme whose body font and success colour style the status banner text, and only in
     * the modern layout.
     */
    val brandingTheme: BrandingTheme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)

    /**
     * Writes msg into the fingerprint dialog's message view and keeps a copy in
     * fingerprintMessage. fingerprintView is set only by createFingerprintDialog, so this may be
     * called only after that dialog has been created.
     */
    private fun setFingerprintMessage(msg: String) {
        val FP_MESSAGE_ID = R.id.fingerprint_message
        val view = fingerprintView!!.findViewById<View>(FP_MESSAGE_ID) as TextView

        view.text = msg
        fingerprintMessage = msg
    }


    /**
     * Displays the approve/decline operation confirmation dialog.
     * @param target The current clicked row reference.
     */
    private fun showConfirmDialog(target: ApprovalRowData) {
        // The dialog is kept in confirmDialog, and the row stays flagged as awaiting confirmation
        // until either button clears the flag.
        confirmDialog = createConfirmDialog(target)
        target.setConfirmPending(true)
        confirmDialog!!.show()
    }

    /**
     * Creates the approve/decline operation confirmation prompt.
     * @param target Reference to the selected row.
     * @return Reference to the dialog.
     */
    private fun createConfirmDialog(target: ApprovalRowData?): Dialog {
        // The message is the action word, a space, the lowercased type label and a question mark.
        // For example, "Approve" with a label of "Payment" gives "Approve payment?". A row with
        // neither action selected gives just " payment?", and a null target leaves the message
        // empty.
        val builder = AlertDialog.Builder(PlatformUtils.asContext(activity))
        val builderMsg = StringBuilder()
        if (target != null) {
            if (target.isApproveSelected()) {
                builderMsg.append(Utils.getStringForId(R.string.Approve))
            } else if (target.isDeclineSelected()) {
                builderMsg.append(Utils.getStringForId(R.string.Decline))
            }
            builderMsg.append(" " + ApprovalRowFactory.getTypeLabel(target.getType())!!.lowercase(Locale.ROOT) + "?")
        }
        builder.setMessage(builderMsg)
        // The dialog is not cancelable, so only Yes or No closes it. Yes clears the pending flag,
        // calls onBack and submits the request for target. No also clears the selection, and
        // finishDecline resets the matching list row so that its actions are hidden again.
        builder.setCancelable(false).setPositiveButton(
            Utils.getStringForId(R.string.AlertButton_Yes)
        ) { _, _ ->
            target!!.setConfirmPending(false)
            onBack()
            submitApproval(target)
        }
            .setNegativeButton(Utils.getStringForId(R.string.AlertButton_No)) { _, _ ->
                target!!.setConfirmPending(false)
                setSelectedRow(null)
                onBack()
                finishDecline(target)
            }

        return builder.create()
    }

    /**
     * Creates the fingerprint dialog.
     */
    private fun createFingerprintDialog(): Dialog {
        // Marks fingerprint verification as active before the dialog exists. The cancel button and
        // the verification success, verification error and system error results clear it again.
        fingerprintActive = true

        val builder =
            AlertDialog.Builder(
                PlatformUtils.asContext(
                    activity
                )
            )
        val inflater = layoutInflater

        // The inflated view is kept so that setFingerprintMessage can change the prompt text while
        // the dialog is showing.
        fingerprintView = inflater.inflate(R.layout.fingerprint_dialog, null)
        builder.setView(fingerprintView)

        val builderMsg = StringBuilder()
        val target = selectedRow
        if (target != null) {
            if (target.isApproveSelected()) {
                builderMsg.append(Utils.getStringForId(R.string.Approve))
            } else if (target.isDeclineSelected()) {
                builderMsg.append(Utils.getStringForId(R.string.Decline))
            }
            // The title is built like the confirmation message but without the question mark, for
            // example "Approve payment".
            builderMsg.append(" " + ApprovalRowFactory.getTypeLabel(target.getType())?.lowercase(Locale.ROOT))
        }

        // Cancel clears the secure store through the login manager. When a result has already set
        // fingerprintAttempts to 7, the activity is told about an AUTHENTICATION_ERROR with code 7
        // and the counter returns to -1, so the activity hears about the stop only when the user
        // closes the dialog.
        builder.setTitle(builderMsg)
            .setPositiveButton(R.string.fingerprint_dialog_button_cancel) { dialog, _ ->
                val fm = FingerprintLoginManager.getInstance()
                fm.clearSecureStore()
                if (fingerprintAttempts == 7) {
                    fingerprintAttempts = -1
                    fingerprintCallback!!.onFingerprintStatus(
                        FingerPrintEvent(
                            null,
                            null,
                            null,
                            FingerPrintState.AUTHENTICATION_ERROR,
                            null,
                            7
                        )
                    )
                }
                dialog.dismiss()
                fingerprintActive = false
            }

        val dialog = builder.create()
        // Both calls stop the back key and outside touches from closing the dialog, so it closes
        // only through its button or dismissFingerprintDialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    private fun dismissFingerprintDialog() {
        // Dismisses the dialog only while it is showing, so several result events can each call
        // this without touching a dialog that is already closed.
        if (fingerprintDialog != null && fingerprintDialog!!.isShowing) {
            fingerprintDialog!!.dismiss()
        }
    }

    /**
     * Looks up the OOB destinations container in the session by class name on every access. The
     * non-null cast throws if the session holds no such container.
     */
    private val oobDestinationContainer: OOBDestinationDataContainer
        get() {
            val sessionState = SessionState.getInstance()
            return sessionState.getDataContainer(OOBDestinationDataContainer::class.java.name) as OOBDestinationDataContainer
        }

    /**
     * Uses the session's selected account guid as the customer id; the response comes back through
     * onNetworkEvent.
     */
    private fun requestOobDestinations() {
        val oobDestinationObj = OOBDestinationsInfoObj()
        oobDestinationObj.setFICustomerId(SessionState.getInstance().selectedAccountGuid)
        startLoadingRequest(oobDestinationObj)
    }

    /**
     * With no fingerprints enrolled, no dialog is shown. Instead a KEY_INVALIDATED event goes
     * straight to onFingerprintResult, which picks the "none enrolled" message and forwards the
     * event to the activity.
     */
    private fun startFingerprintAuth() {
        val fpStore = FingerprintKeyStore.getInstance()
        if (!fpStore.hasEnrolledFingerprints()) {
            onFingerprintResult(
                FingerPrintEvent(
                    null,
                    null,
                    null,
                    FingerPrintState.AUTHENTICATION_KEY_INVALIDATED,
                    null,
                    -1
                )
            )
            return
        }

        // The dialog is created and shown before the login flow starts, so the first result
        // callback already finds fingerprintView to write into.
        fingerprintDialog = createFingerprintDialog()
        fingerprintDialog!!.show()

        FingerprintLoginManager.getInstance()
            .startLoginFlow(this, getApplicationContext(), this)
    }

    /**
     * Builds the request with the default channel from buildApprovalDeclineInfo and starts it; its
     * outcome returns through onNetworkEvent.
     */
    private fun submitApproval(target: ApprovalRowData?) {
        val decPayload = buildApprovalDeclineInfo(target)
        startLoadingRequest(decPayload)
    }

    /**
     * Clears all four flags on the list row that matches target, then posts a refresh so the row
     * is redrawn without its actions. Nothing is redrawn when no row matches or when uiHandler has
     * not been created.
     */
    fun finishDecline(target: ApprovalRowData?) {
        val match = findMatchingRow(target)

        if (match != null) {
            match.setApproveSelected(false)
            match.setDeclineSelected(false)
            match.setSwiped(false)
            match.setConfirmPending(false)

            if (uiHandler?.sendEmptyMessage(
                    ApprovalHandler.MSG_REFRESH
                ) != null
            ) return
        }

        // Nothing else is refreshed when no matching row was updated
        val noRefresh: () -> Unit = {}
    }

    /*
     * Handles the error responses of the approval requests.
     */
    override fun onMessage(httpResponse: Message) {
        // Dispatches on arg1. Any code not listed falls back to the base class handler.
        when (httpResponse.arg1) {
            2003 -> showErrorCode(
                Utils.getStringForId(R.string.self_approval_disabled_message),
                R.string.self_approval_disabled_title
            )

            2004 -> {
                // Only an arg2 of 2022 consults the session's approve/decline error code.
                // PAYMENTS-APP007 and PAYMENTS-APP008 get dedicated dialogs and return early;
                // every other case reaches the base handler.
                if (httpResponse.arg2 == 2022) {
                    val sessionState = SessionState.getInstance()
                    val container = sessionState.getBusinessApprovalDecline()
                    val errCode = container.errorCode

                    when (errCode) {
                        "PAYMENTS-APP007" -> {
                            showPastDueError()
                            return
                        }

                        "PAYMENTS-APP008" -> {
                            showInvalidDeliverDateError()
                            return
                        }

                        else -> {}
                    }
                }

                super.onMessage(httpResponse)
            }

            2006 -> showErrorCode(
                Utils.getStringForId(R.string.self_decline_disabled_message),
                R.string.self_approval_disabled_title
            )

            // The message depends on whether the selected row's list copy had approve selected; a
            // missing match uses the decline wording. Pressing OK reloads the approvals so the
            // list matches the server again.
            2009 -> {
                val builder =
                    AlertDialog.Builder(PlatformUtils.asContext(activity))

                val match = findMatchingRow(getSelectedRow())

                if (match != null && match.isApproveSelected()) {
                    builder.setMessage(Utils.getStringForId(R.string.transaction_approval_company_decline_error_message))
                } else {
                    builder.setMessage(Utils.getStringForId(R.string.transaction_decline_company_decline_error_message))
                }
                builder.setTitle(Utils.getStringForId(R.string.self_approval_disabled_title))
                    .setPositiveButton(
                        R.string.OK
                    ) { _, _ ->
                        loadPaymentApprovals()
                    }
                val dialog = builder.create()
                dialog.show()
            }

            else -> super.onMessage(httpResponse)
        }
    }

    /**
     * Builds and formats all approval rows.
     * @return List of available approval rows.
     */
    fun buildApprovalRows(): MutableList<ApprovalRowData>? {
        // Returns null when there is no container or no payments array. Callers treat null
        // differently from an empty list: showNoApprovalsView shows its error layout only for
        // null.
        val container = approvalsContainer ?: return null

        val paymentArray = container.payments
        val transferArray = container.templates
        val userArray = container.users
        if (paymentArray != null) {
            // The initial capacity is three times the payment count; for example, 4 payments give
            // 12. The list still grows if the template and user rows need more room.
            val size = (paymentArray.size) + (paymentArray.size) + (paymentArray.size)
            val listRows = ArrayList<ApprovalRowData>(size)
            // Rows are added in a fixed order, payments first, then templates, then users, and
            // list positions follow that order.
            ApprovalRowFactory.addPaymentRows(listRows, paymentArray)

            // template and user rows are optional
            if (transferArray != null) {
                ApprovalRowFactory.addTemplateRows(listRows, transferArray)
            }

            if (userArray != null) {
                ApprovalRowFactory.addUserRows(listRows, userArray)
            }

            return listRows
        }

        return null
    }

    fun showNoApprovalsView() {
        // Hides the list and calls buildApprovalRows again only to test for null: null shows the
        // error text or layout, and anything else shows the no-approvals variant.
        approvalList?.visibility = View.GONE
        val noApprovals = findView<View>(R.id.no_approval_layout)
        if (!modernUi) {
            if (noApprovals != null) {
                // Classic layout: the second line carries the chosen message and the first line is
                // hidden.
                val firstLine = noApprovals.findViewById<View>(R.id.no_data_line_1) as TextView
                val secondLine = noApprovals.findViewById<View>(R.id.no_data_line_2) as TextView
                secondLine.text =
                    Utils.getStringForId(if (buildApprovalRows() == null) R.string.no_approval_error else R.string.no_approval)
                noApprovals.visibility = View.VISIBLE
                firstLine.visibility = View.GONE
            }
        } else {
            if (noApprovals != null) {
                noApprovals.visibility = View.VISIBLE

                // Modern layout: exactly one of the error layout and the no-pending layout is made
                // visible.
                if (buildApprovalRows() == null) {
                    noApprovals.findViewById<View>(R.id.approvals_error_layout).visibility =
                        View.VISIBLE
                    noApprovals.findViewById<View>(R.id.no_pending_approvals_layout).visibility =
                        View.GONE
                } else {
                    noApprovals.findViewById<View>(R.id.approvals_error_layout).visibility =
                        View.GONE
                    noApprovals.findViewById<View>(R.id.no_pending_approvals_layout).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    /**
     * Scans approvalRows in order and returns the first row that isSameAs target, or null when
     * target or the list is null. This maps selectedRow, which may be an unparcelled copy from the
     * intent or bundle, onto the list's own row instance.
     */
    fun findMatchingRow(target: ApprovalRowData?): ApprovalRowData? {
        var match: ApprovalRowData? = null
        var found = false

        if (target != null) {
            val rows = approvalRows
            if (rows != null) {
                val i = rows.iterator()
                var row: ApprovalRowData
                while (!found && i.hasNext()) {
                    row = i.next()
                    if (isSameRow(row, target)) {
                        match = row
                        found = true
                    }
                }
            }
        }

        return match
    }

    fun notifyRowsChanged() {
        rowAdapter?.notifyDataSetChanged()
    }

    /**
     * Un-swipes every swiped row except current, compared with ==, and then posts a single
     * refresh. Nothing happens while approvalRows is null.
     */
    fun clearOtherSelections(current: ApprovalRowData?) {
        approvalRows?.let { rows ->
            rows.forEach { row ->
                if (!row.isSwiped() || row == current) return@forEach

                row.setSwiped(false)
            }

            uiHandler?.sendEmptyMessage(ApprovalHandler.MSG_REFRESH)
        }
    }

    /**
     * Refills the same list instance that the adapter was created with, so that
     * notifyDataSetChanged shows the new rows without building a new adapter.
     */
    fun reloadRows() {
        if (approvalRows != null) {
            approvalRows!!.clear()
            approvalRows!!.addAll(buildApprovalRows()!!)

            if (rowAdapter != null) {
                rowAdapter!!.notifyDataSetChanged()
            }
        }
    }

    fun setSelectedRow(target: ApprovalRowData?) {
        this.selectedRow = target
    }

    /**
     * Handler that refreshes or reloads the approval rows on the main thread.
     */
    class ApprovalHandler : Handler() {
        /**
         * The weak reference lets the fragment be collected while messages are still queued; a
         * message that arrives after that is dropped.
         */
        var fragmentRef: WeakReference<ApprovalsFragment>? = null

        fun setFragment(parent: WeakReference<ApprovalsFragment>) {
            fragmentRef = parent
        }

        /**
         * MSG_REFRESH only redraws the existing rows, while MSG_RELOAD rebuilds them from the
         * container; any other what value is ignored.
         */
        override fun handleMessage(msg: Message) {
            val parent = fragmentRef?.get()

            if (parent != null) {
                when (msg.what) {
                    MSG_REFRESH -> parent.notifyRowsChanged()
                    MSG_RELOAD -> parent.reloadRows()
                }
            }
        }

        companion object {
            /** Constant used to refresh the rows.  */
            const val MSG_REFRESH = 1

            /** Constant used to reload all rows.  */
            const val MSG_RELOAD = 2
        }
    }

    /**
     * Callback to handle the row swipe motions.
     */
    inner class RowTouchCallback : SwipeDismissTouchListener.SwipeActionListener {
        /**
         * Held weakly, like the handler's reference. setSelectedRow calls still go to the
         * enclosing fragment directly.
         */
        var fragmentRef: WeakReference<ApprovalsFragment>? = null

        /** Shows the actions of the swiped row.  */
        override fun onSwipeLeft(listView: ListView?, target: View) {
            // The row data lives in the view's tag, and views without an ApprovalRowData tag are
            // ignored.
            val targetWrapper = target.tag ?: return

            if (targetWrapper is ApprovalRowData) {
                val row = targetWrapper
                val parent = fragmentRef?.get()
                // Acts only on a change: the row becomes swiped and selected, and any other swiped
                // row is collapsed.
                if (!row.isSwiped()) {
                    row.setSwiped(true)
                    setSelectedRow(row)
                    if (parent != null) {
                        parent.clearOtherSelections(row)
                    }
                }
            }
        }

        /** Hides the actions of the swiped row.  */
        override fun onSwipeRight(listView: ListView?, target: View) {
            val targetWrapper = target.tag ?: return

            if (targetWrapper is ApprovalRowData) {
                val row = targetWrapper
                // Acts only on a swiped row: it is collapsed, the selection is cleared, and the
                // other rows are collapsed as well.
                if (row.isSwiped()) {
                    row.setSwiped(false)
                    setSelectedRow(null)
                    val parent = fragmentRef?.get()
                    if (parent != null) {
                        parent.clearOtherSelections(row)
                    }
                }
            }
        }

        /** Returns whether the touched row can be swiped.  */
        override fun canSwipe(target: View): Boolean {
            // Only views whose tag holds a row can be swiped, which matches the checks in both
            // swipe handlers.
            return target.tag is ApprovalRowData
        }

        fun setFragment(parent: WeakReference<ApprovalsFragment>) {
            fragmentRef = parent
        }
    }

    /**
     * Callback that handles the fingerprint authentication results.
     */
    interface FingerprintCallback {
        fun onFingerprintStatus(status: FingerPrintEvent?)
    }

    /**
     * The saved state information is retrieved from the Intent unless
     * a non-null bundle is available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On first creation the values come from the launch intent; on recreation they come from
        // the saved bundle.
        if (savedInstanceState == null) {
            // The intent date is stored as given, while setDeliveryDate converts its input to
            // yyyy-MM-dd.
            val launchIntent = getActivityIntent()
            if (launchIntent != null) {
                selectedRow = launchIntent.getParcelableExtra<Parcelable>(
                    Utils.getStringForId(R.string.target)
                ) as ApprovalRowData?
                deliveryDate = launchIntent.getStringExtra(Utils.getStringForId(R.string.date_key))
                listState = launchIntent.getParcelableExtra("state")
            }
        } else {
            selectedRow = savedInstanceState.getParcelable<Parcelable>(
                Utils.getStringForId(R.string.target)
            ) as ApprovalRowData?
            listState = savedInstanceState.getParcelable("state")
            deliveryDate = savedInstanceState.getString(Utils.getStringForId(R.string.date_key))
        }
        // The selected row is handed to ApprovalRowFactory before any rows are built.
        ApprovalRowFactory.currentTarget = selectedRow
        // A saved list position, from the intent or the bundle, makes the fragment take the
        // session data now. onCreateView can then build the list at once, and onActivityCreated
        // skips the reload.
        if (listState != null) {
            approvalsContainer = paymentApprovalsData
        }
    }

    /**
     * Loads the approvals when no data is available yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView. When no container was taken in onCreate, the request is started
        // here and the list is built later in onNetworkEvent when the response arrives.
        if (approvalsContainer == null) {
            loadPaymentApprovals()
        }
        activityStage = 0
    }


    /**
     * Inflates the approvals layout and sets up the list.
     */
    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, parent, savedInstanceState)

        // Both layouts are inflated without a parent. rootView must be set before
        // applyTabletMargins and findView are used below.
        rootView = if (modernUi) {
            inflater.inflate(R.layout.approvals_list_layout_modern_ui, null)
        } else {
            inflater.inflate(R.layout.approvals_list_layout, null)
        }

        // Must run after rootView is inflated. It changes the margins of approvals_layout only
        // on landscape tablets using the modern layout.
        applyTabletMargins()

        // the top banner that shows the status of approval/decline
        paymentStatusHeader = findView<View>(R.id.payment_approval_status_header)
        applyHeaderStyle()

        // Without data the list is left unbuilt here, and setupApprovalList runs from
        // onNetworkEvent instead.
        if (approvalsContainer != null) {
            setupApprovalList()
        }

        return rootView
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Stores the selection, the delivery date and the list position under the same keys that
        // onCreate reads back.
        savedInstanceState.putParcelable(
            Utils.getStringForId(R.string.target),
            selectedRow as Parcelable?
        )

        savedInstanceState.putString(Utils.getStringForId(R.string.date_key), deliveryDate)

        val rows = approvalList
        if (rows != null) {
            // Captures the current scroll position when the list exists; otherwise the listState
            // from creation is saved unchanged.
            listState = rows.onSaveInstanceState()
        }
        savedInstanceState.putParcelable("state", listState)
    }

    override fun onPause() {
        super.onPause()
        // Undoes the registration made in onResume, so the two calls must stay paired.
        Utils.getCacheInstance().unregister(this)
    }


    override fun onResume() {
        super.onResume()

        Utils.getCacheInstance().register(this)

        val target = selectedRow
        // A selected row flagged for retry is resubmitted as soon as the fragment resumes.
        if (target != null && target.isRetryPending()) {
            refreshSelectedRow(target)
        }
    }

    @org.greenrobot.eventbus.Subscribe
    override fun onFingerprintResult(status: FingerPrintEvent) {
        // Receives results both as the login manager's ResultListener and through the event bus
        // subscription. Every branch except AUTHENTICATION_FAILED, AUTHENTICATION_ERROR and
        // AUTHENTICATION_HELP ends the prompt.
        when (status.state) {
            // Resets the prompt state and picks a message based on whether any fingerprints are
            // enrolled now. It then closes the dialog and hands the event to the activity;
            // fingerprintCallback is set only when the activity implements FingerprintCallback.
            FingerPrintState.AUTHENTICATION_KEY_INVALIDATED -> {
                FingerprintLoginManager.getInstance().resetPromptState()
                val fpBuilder =
                    FingerprintKeyStore.getInstance()
                if (fpBuilder.hasEnrolledFingerprints()) {
                    status.statusMessage = Utils.getStringForId(R.string.fingerprint_authentication_key_invalidated_new_enroll)
                } else {
                    status.statusMessage = Utils.getStringForId(R.string.fingerprint_authentication_key_invalidated_none)
                }

                dismissFingerprintDialog()
                fingerprintCallback!!.onFingerprintStatus(status)
            }

            // Ends verification and shows the localized error for code 9002 instead of the dialog.
            FingerPrintState.SYSTEM_ERROR -> {
                fingerprintActive = false
                dismissFingerprintDialog()
                showErrorMessage(getLocalizedError("9002"))
            }

            // Only the text changes; the dialog stays open so the user can try again.
            FingerPrintState.AUTHENTICATION_FAILED -> {
                val fpMsg = Utils.getStringForId(R.string.fingerprint_authentication_failure)
                setFingerprintMessage(fpMsg)
            }

            // Code 7 records the stop in fingerprintAttempts for the cancel button to report,
            // clears the secure store and shows the too-many-attempts text. Code 5 leaves the text
            // unchanged, and any other code shows the status message, or an empty string when it
            // is null.
            FingerPrintState.AUTHENTICATION_ERROR ->
                if ((status.errorCode == 7)) {
                    fingerprintAttempts = 7 // stop trying to authenticate
                    val fpSetup =
                        FingerprintLoginManager.getInstance()
                    fpSetup.clearSecureStore()

                    val fpMsg = Utils.getStringForId(R.string.fingerprint_too_many_attempts)
                    setFingerprintMessage(fpMsg)
                } else if (status.errorCode != 5) {
                    // UI updates inside dialog
                    val alertMsg = status.statusMessage ?: ""
                    setFingerprintMessage(alertMsg)
                }


            FingerPrintState.AUTHENTICATION_HELP -> {
                val fpHelpMsg = status.statusMessage ?: ""
                setFingerprintMessage(fpHelpMsg)
            }

            // Closes the dialog before the vault work, so the later approval request runs with no
            // prompt on screen.
            FingerPrintState.VERIFICATION_SUCCESS -> {
                fingerprintActive = false

                dismissFingerprintDialog()

                val fpVault =
                    VaultManager.getVault(FingerprintVault::class.java) as FingerprintVault
                val encodedInitVector = AppPreferences.getStringForKey(initVectorKey())

                // Without a stored init vector, or when the vault does not open with the event's
                // password, nothing is submitted.
                if (!TextUtils.isEmpty(encodedInitVector)) {
                    val isValid = fpVault.open(status.password, encodedInitVector)
                    if (isValid) {
                        val keyStoreAlias = consumerKeyAlias()
                        val ivStoreAlias = alternateCredentialsAlias()
                        val keyBytes = fpVault.getValue(keyStoreAlias)
                        val ivBytes = fpVault.getValue(ivStoreAlias)

                        // Both stored values must be non-null and non-empty before a request goes
                        // out. They are sent as consumerKey and alternateCredentials, with FACE_ID
                        // as the channel when face recognition is available and
                        // ANDROID_FINGERPRINT otherwise.
                        if ((keyBytes != null) && (keyBytes.length > 0) && (ivBytes != null) && (ivBytes.length > 0)) {
                            val context: Context = getApplicationContext()
                            if (BiometricUtils.isFaceIdAvailable(
                                    context
                                )
                            ) {
                                submitApprovalWithChannel(
                                    "FACE_ID", keyBytes, ivBytes
                                )
                            } else {
                                submitApprovalWithChannel(
                                    "ANDROID_FINGERPRINT", keyBytes, ivBytes
                                )
                            }
                        }
                    }
                }
            }

            FingerPrintState.VERIFICATION_ERROR -> {
                fingerprintActive = false
                dismissFingerprintDialog()
            }

            else -> {}
        }
    }

    fun isFingerprintLoginPreferred(): Boolean {
        // True only when the stored preference is exactly "fingerprint_login"; a missing
        // preference gives false.
        val preferredLoginMode = AppPreferences.getStringForKey("preferred_login_mode")
        return preferredLoginMode?.equals("fingerprint_login") ?: false
    }

    /**
     * True only when a row is selected and flagged token-enforced; no selection gives false.
     */
    val isSelectedRowPending: Boolean
        get() = selectedRow?.isTokenEnforced() ?: false

    /**
     * Keeps a reference to the container when it
     * implements the FingerprintCallback interface.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // An activity that does not implement FingerprintCallback leaves the callback null,
            // because the cast failure is swallowed.
            fingerprintCallback = activity as FingerprintCallback
        } catch (e: ClassCastException) {
        }
    }

    /**
     * Checks whether the operation for a cell is enabled.  The operation
     * depends on the status of the component.
     * @param target The row reference.
     * @return Whether the operation is allowed.
     */
    fun isActionEnabled(target: ApprovalRowData): Boolean {
        // The row type is used as the row index and the selected action's ordinal as the column of
        // oOBEnabledActionsAry. For example, with 3 AccountType values, any type above 2 returns
        // false at once. Neither action selected, a missing table or a missing row also gives
        // false.
        val row = target.getType()

        val numCols = BusinessPaymentApprovalsDataContainer.ApprovalState.values().size
        if (row > BusinessPaymentApprovalsDataContainer.AccountType.values().size - 1) {
            Utils.logMessage(
                getLogTag(),
                "******  row out of bound ***** row = $row"
            )
            return false
        }
        val col: Int

        if (target.isApproveSelected()) {
            col = BusinessPaymentApprovalsDataContainer.ApprovalState.APPROVE.ordinal
        } else if (target.isDeclineSelected()) {
            col = BusinessPaymentApprovalsDataContainer.ApprovalState.DECLINE.ordinal
        } else {
            Utils.logMessage(
                getLogTag(),
                "******  col out of bound ***** col = $numCols"
            )
            return false
        }

        val flags = approvalsContainer?.oOBEnabledActionsAry
        return flags?.get(row)?.get(col) ?: false
    }

    fun isSameRow(row: ApprovalRowData?, target: ApprovalRowData?): Boolean {
        // A null row never matches, and a non-null row decides through isSameAs.
        return row?.isSameAs(target) ?: false
    }

    /**
     * Displays an approval/decline result message as the title of this page.
     * @param row Reference to the row whose operation succeeded.
     */
    fun showResultMessage(row: ApprovalRowData) {
        // The banner reads type label, space, the approved or declined string, then "!". The
        // action flag is cleared here, so a second call for the same row returns early before
        // anything is shown.
        val textBuilder = StringBuilder()
        textBuilder.append(ApprovalRowFactory.getTypeLabel(row.getType()) ?: "")
        if (row.isApproveSelected()) {
            textBuilder.append(" " + Utils.getStringForId(R.string.approved) + "!")
            row.setApproveSelected(false)
        } else if (row.isDeclineSelected()) {
            textBuilder.append(" " + Utils.getStringForId(R.string.declined) + "!")
            row.setDeclineSelected(false)
        } else {
            return
        }

        // Collapsing this row and the others makes the list drop its action buttons once the
        // banner appears.
        row.setSwiped(false)
        clearOtherSelections(row)

        val headerMsg = findView<View>(R.id.payment_approval_text) as TextView
        headerMsg.text = textBuilder.toString()

        // update payment status approvals view
        object : CountDownTimer(3000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                paymentStatusHeader!!.visibility = View.VISIBLE
            }

            override fun onFinish() {
                paymentStatusHeader!!.visibility = View.GONE
            }
        }.start()
    }

    fun updateApprovalCount(row: ApprovalRowData) {
        Timber.tag("ApprovalCount")
        Timber.d("Update the approvalCount")
        // Only rows with an action still selected are counted. That is why the 2021 branch calls
        // this before showResultMessage clears the flags.
        if (row.isApproveSelected() || row.isDeclineSelected()) {
            var approvalTotalCount: Int

            val items = NavigationManager.getItemsByFeatureId(
                StaticNavigationItem.BMA_APPROVAL.id
            )
            val sessionState = SessionState.getInstance()

            // A session total of "-1" leaves every counter untouched.
            if (sessionState.getBusinessApprovalCount().approvalsTotalCount
                    .equals("-1")
            ) return

            // For example, a first item counter of 5 stores "4" as the session total, and every
            // matching navigation item then drops by 1 from its own value.
            if (!items.isEmpty()) {
                approvalTotalCount = items[0].notificationCounter
                approvalTotalCount--
                Timber.d("approvalTotalCount = $approvalTotalCount")
                sessionState.getBusinessApprovalCount()
                    .approvalsTotalCount = approvalTotalCount.toString()

                for (item in items) {
                    item.notificationCounter = item.notificationCounter - 1
                }
            }
        }
    }

    /**
     * Returns the payment approvals data kept in the session.
     */
    val paymentApprovalsData: BusinessPaymentApprovalsDataContainer?
        get()
    {
        val sessionState = SessionState.getInstance()
        return sessionState.getBusinessPaymentApprovals()
    }

    fun getSelectedRow(): ApprovalRowData? {
        return selectedRow
    }

    /**
     * Loads the approval records.
     */
    fun loadPaymentApprovals() {
        // Uses the session auth id and the converted fiid; the response returns through
        // onNetworkEvent.
        val selectedAccountId = SessionState.getInstance().getAuthId()
        val nextRequest: AccountDetailsInfoObj =
            BusinessPaymentApprovalsInfoObj()
        nextRequest.setFIID(
            Utils.convertFIIDfromDIFormat(Utils.getStringForId(R.string.fiid))
        )
        nextRequest.setAuthId(selectedAccountId)
        Utils.logMessage(getLogTag(), "GetPaymentApprovalsList")

        startLoadingRequest(nextRequest)
    }

    fun requestTokenEnforcement() {
        // Unlike the approve/decline requests, which send the fiid string as read, this converts
        // it first.
        val fiid = Utils.convertFIIDfromDIFormat(Utils.getStringForId(R.string.fiid))
        val sessionState = SessionState.getInstance()
        val businessCustomer = sessionState.getBusinessCustomer()
        val companyId = businessCustomer.companyId

        // A null company id sends no request, so the flow waits with no further step.
        companyId?.let {
            val request = TokenEnforcementInfoObj(fiid, companyId)
            Utils.logMessage(getLogTag(), "queryTokenEnforcement")
            startLoadingRequest(request)
        }
    }

    /**
     * Stores the delivery date for the selected payment.
     * @param date The delivery date.
     */
    fun setDeliveryDate(date: String?) {
        // A null date keeps the previous value, while a date that cannot be parsed sets
        // deliveryDate to null.
        if ((date != null)) {
            deliveryDate = convertDateFormat(date)
        }
    }

    // Method to convert date format to yyyy-MM-dd
    fun convertDateFormat(date: String): String? {
        // Reorders an MM/dd/yyyy string into yyyy-MM-dd using US locale patterns. SimpleDateFormat
        // is lenient by default, so out-of-range fields roll over, and a parse failure returns
        // null after printing the stack trace.
        val dt1: DateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val dt2: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        var convertedDate: String? = null

        try {
            val newDate = dt1.parse(date)
            convertedDate = dt2.format(newDate)
        } catch (e1: ParseException) {
            e1.printStackTrace()
        }

        return convertedDate
    }

    /**
     * Updates the payment record's token enforcement flag.
     * @param row Reference to the row to be updated.
     */
    fun updateTokenEnforcement(row: ApprovalRowData) {
        val sessionState = SessionState.getInstance()
        val container = sessionState.getTokenEnforcement()
        // isSelectedRowPending and isVipTokenReady read this flag back from the selected row.
        row.setTokenEnforced(container.isTokenEnforced)
    }

    /**
     * Builds the approval rows and sets up the list view, or shows the empty view.
     */
    private fun setupApprovalList() {
        // The rows are stored before the size check, so an empty result is still kept in
        // approvalRows.
        val rows = buildApprovalRows()
        approvalRows = rows

        if ((rows != null) && (rows.size != 0)) {
            // prepare the UI handler
            uiHandler = ApprovalHandler()
            uiHandler!!.setFragment(WeakReference(this))

            val listView =
                findView<View>(R.id.approval_list)
            approvalList = listView as ListView?

            Timber.d("Creating ApprovalListViewWithHolderAdapter")
            rowAdapter = ApprovalListViewWithHolderAdapter(
                getApplicationContext(),
                R.layout.approval_title_layout, rows
            )

            approvalList!!.adapter = rowAdapter
            // Restores the position after the adapter is assigned, so the saved position applies
            // to a populated list.
            if (approvalList != null && listState != null) {
                approvalList!!.onRestoreInstanceState(listState)
            }

            approvalList!!.onItemClickListener = createItemClickListener()

            // prepare the touch handler
            rowTouchListener = RowTouchCallback()
            rowTouchListener!!.setFragment(WeakReference(this))

            approvalList?.let {
                // SwipeDismissTouchListener passes left and right swipes on rows to
                // rowTouchListener.
                it.setOnTouchListener(SwipeDismissTouchListener(it, rowTouchListener))
            }
        } else {
            // A null or empty row list shows the empty view instead.
            showNoApprovalsView()
        }
    }

    /**
     * Creates the approval list click listener.  A swiped row with a selected action
     * shows the confirmation dialog; any other row opens the detail page.
     * @return Reference to the listener.
     */
    fun createItemClickListener(): AdapterView.OnItemClickListener {
        val fragment = this
        // Captures the fragment in fragment and delegates the click to handleRowClick.
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            handleRowClick(
                fragment,
                parent,
                view,
                position,
                id
            )
        }
    }

    /**
     * Displays the error message indicating that the specified delivery date is not valid.
     */
    fun showInvalidDeliverDateError() {
        showErrorByResource(
            R.string.AlertMessage_Invalid_Deliver_Date,
            R.string.AlertTitle_Request_Failed
        )
    }

    /**
     * Displays the error message indicating that the scheduled delivery date has elapsed.
     */
    fun showPastDueError() {
        showErrorByResource(
            R.string.AlertMessage_Payment_Past_Due,
            R.string.AlertTitle_Request_Failed
        )
    }

    /**
     * Displays the error message indicating that token setup is required.
     */
    fun showTokenSetupRequired() {
        showErrorByResource(
            R.string.AlertMessage_TokenSetup_Required,
            R.string.AlertTitle_TokenSetup_Required
        )
    }

    val isVipTokenEnabled: Boolean
        get() {
            val sessionState = SessionState.getInstance()
            val mUserConfigurationDataContainer =
                sessionState.getDataContainer(UserConfigurationDataContainer::class.java.name) as UserConfigurationDataContainer
            // Reads the FI's VIP token setting from the session's user configuration; the cast
            // throws when that container is missing.
            return mUserConfigurationDataContainer.isFiVipTokenEnabled()
        }

    val isVipTokenReady: Boolean
        get() {
            val ooBDestinationDataContainer = oobDestinationContainer
            // Ready when the selected row is not token-enforced, or when the OOB container already
            // holds a VIP token.
            return !isSelectedRowPending || ooBDestinationDataContainer.vipToken != null
        }

    /**
     * Builds the approve/decline command for the given row.
     * @param target The selected row reference.
     * @return The populated command object.
     */
    fun buildApprovalDeclineInfo(target: ApprovalRowData?):
        BusinessApprovalDeclineInfoObj {
        val fiid = Utils.getStringForId(R.string.fiid)
        val selectedAccountId = SessionState.getInstance().getAuthId()
        // A missing target gives an empty guid, action and identifier. The channel is "UNDEFINED"
        // only when approval channels are enabled, and "" otherwise.
        val guid = target?.getGuid() ?: ""
        val actionType = getApprovalActionValue(target) ?: ""
        val rowIdentifier = getRowIdentifier(target)
        val approvalChannel =
            if (Utils.isApprovalChannelEnabled()) "UNDEFINED" else ""

        return BusinessApprovalDeclineInfoObj(
            fiid,
            selectedAccountId,
            guid,
            actionType,
            rowIdentifier,
            approvalChannel,
            deliveryDate
        )
    }

    /**
     * Submits a VIP-token-approved command to the server.
     * @param token Short-term VIP token.
     */
    fun submitVipApproval(token: String?) {
        // Same fields as buildApprovalDeclineInfo, but with the VIPTOKEN channel and the token,
        // which the 2022 branch passes as null. isOOBCached is copied from the session's last
        // approve/decline result.
        val target = getSelectedRow()
        val fiid = Utils.getStringForId(R.string.fiid)
        val selectedAccountId = SessionState.getInstance().getAuthId()
        val guid = target?.getGuid() ?: ""
        val actionType = getApprovalActionValue(target) ?: ""
        val rowIdentifier = getRowIdentifier(target)
        val approvalChannel =
            if (Utils.isApprovalChannelEnabled()) "VIPTOKEN" else ""
        val approvalObj = BusinessApprovalDeclineInfoObj(
            fiid,
            selectedAccountId,
            guid,
            actionType,
            rowIdentifier,
            approvalChannel,
            deliveryDate
        )
        approvalObj.vIPToken = token

        val sessionState = SessionState.getInstance()
        val oBApprovalDeclineDataContainer = sessionState.getBusinessApprovalDecline()
        approvalObj.isOOBCached = oBApprovalDeclineDataContainer.isOobCached

        startLoadingRequest(approvalObj)
    }

    /**
     * Submits a state token approved command to the server.
     *
     * @param transactionId The transaction id.
     * @param state Short-term state token.
     */
    fun submitStateApproval(transactionId: String?, state: String?) {
        // Uses the PHONE channel and adds the transaction id and state handle to the same base
        // fields.
        val target = getSelectedRow()
        val fiid = Utils.getStringForId(R.string.fiid)
        val selectedAccountId = SessionState.getInstance().getAuthId()
        val guid = target?.getGuid() ?: ""
        val actionType = getApprovalActionValue(target) ?: ""
        val rowIdentifier = getRowIdentifier(target)
        val approvalChannel =
            if (Utils.isApprovalChannelEnabled()) "PHONE" else ""
        val approvalObj = BusinessApprovalDeclineInfoObj(
            fiid,
            selectedAccountId,
            guid,
            actionType,
            rowIdentifier,
            approvalChannel,
            deliveryDate
        )
        approvalObj.setTransactionID(transactionId)
        approvalObj.stateHandle = state

        val sessionState = SessionState.getInstance()
        val oBApprovalDeclineDataContainer = sessionState.getBusinessApprovalDecline()
        approvalObj.isOOBCached = oBApprovalDeclineDataContainer.isOobCached

        startLoadingRequest(approvalObj)
    }

    fun submitApprovalForChannel(
        channel: Int,
        consumerKey: String?,
        alternateCredentials: String?
    ) {
        // 0 maps to ANDROID_FINGERPRINT, and any other value to FACE_ID.
        val approvalChannel =
            if ((channel == 0)) "ANDROID_FINGERPRINT" else "FACE_ID"
        submitApprovalWithChannel(approvalChannel, consumerKey, alternateCredentials)
    }

    fun submitApprovalWithChannel(
        approvalChannel: String?,
        consumerKey: String?,
        alternativeCredentials: String?
    ) {
        val target = getSelectedRow()
        val fiid = Utils.getStringForId(R.string.fiid)
        val selectedAccountId = SessionState.getInstance().getAuthId()
        val guid = target?.getGuid() ?: ""
        val actionType = getApprovalActionValue(target) ?: ""
        val rowIdentifier = getRowIdentifier(target)
        // The channel is sent only when approval channels are enabled and approvalChannel is
        // non-null; otherwise it is an empty string.
        val channel =
            if (Utils.isApprovalChannelEnabled() && approvalChannel != null) approvalChannel else ""
        val approvalObj = BusinessApprovalDeclineInfoObj(
            fiid,
            selectedAccountId,
            guid,
            actionType,
            rowIdentifier,
            channel,
            deliveryDate
        )
        approvalObj.consumerKey = consumerKey
        approvalObj.alternateCredentials = alternativeCredentials

        val sessionState = SessionState.getInstance()
        val oBApprovalDeclineDataContainer = sessionState.getBusinessApprovalDecline()
        approvalObj.isOOBCached = oBApprovalDeclineDataContainer.isOobCached

        startLoadingRequest(approvalObj)
    }

    fun refreshSelectedRow(row: ApprovalRowData) {
        // Copies the row's action choice onto the selected row when both are the same record. The
        // request is always built from the selected row, not from row, and a null selection yields
        // a request with empty fields.
        val target = getSelectedRow()
        if (target != null && target.isSameAs(row)) {
            target.setApproveSelected(row.isApproveSelected())
            target.setDeclineSelected(row.isDeclineSelected())
        }

        submitApproval(target)
    }

    fun getRowIdentifier(target: ApprovalRowData?): String {
        var rowId: String? = ""

        if (target != null) {
            // Type 1 uses the uppercased type code, for example "abc" becomes "ABC"; other types
            // use the item id. A null value in either case returns "".
            rowId = if (1 == target.getType()) {
                target.getTypeCode()?.uppercase(Locale.ROOT) ?: return ""
            } else {
                target.getItemId() ?: return ""
            }
        }

        return rowId ?: ""
    }

    fun getApprovalActionValue(target: ApprovalRowData?): String? {
        // Returns null only for a null target, and "" when neither action is selected; callers
        // turn null into "".
        var actionType: String? = null
        if (target != null) {
            if (target.isApproveSelected()) {
                actionType = ApprovalActionTypeEnum.APPROVED.getValue()
            } else if (target.isDeclineSelected()) {
                actionType = ApprovalActionTypeEnum.REJECTED.getValue()
            } else {
                actionType = ""
            }
        }
        return actionType
    }

    /**
     * Invokes the ApprovalDetailActivity to process the payment operation.
     * @param target The selected row.
     */
    fun openApprovalDetail(target: ApprovalRowData) {
        // Sets the selection first so that later responses can match the row. The activity is
        // started from the host with request code 501, so the result goes to the host activity,
        // and the delivery-date flag is false when no approvals data is stored.
        setSelectedRow(target)
        val nextPage = Intent(getApplicationContext(), ApprovalDetailActivity::class.java)
        val nextAction = requireActivity()
        nextPage.putExtra(Utils.getStringForId(R.string.target), target as Parcelable)
        nextPage.putExtra(
            Utils.getStringForId(R.string.modifyDeliveryDate_key),
            paymentApprovalsData?.modifyDeliveryDateEnabled ?: false
        )
        nextAction.startActivityForResult(nextPage, 501)
    }

    /**
     * Invokes the ApprovalOOBActivity to process the payment operation.
     * @param target The selected row.
     */
    fun openApprovalOob(target: ApprovalRowData) {
        // Passes the auth id, the row and the guid from the session's approve/decline container,
        // and starts the activity from the host with request code 2.
        val sessionState = SessionState.getInstance()
        val oBApprovalDeclineDataContainer = sessionState.getBusinessApprovalDecline()
        val nextPage = Intent(getApplicationContext(), ApprovalOOBActivity::class.java)
        val nextAction = requireActivity()
        nextPage.putExtra(
            Utils.getStringForId(R.string.auth_id),
            SessionState.getInstance().getAuthId()
        )
        nextPage.putExtra(Utils.getStringForId(R.string.target), target as Parcelable)
        nextPage.putExtra(
            Utils.getStringForId(R.string.approval_oob_trnx_id_key),
            oBApprovalDeclineDataContainer.guid
        )
        nextAction.startActivityForResult(nextPage, 2)
    }

    fun applyHeaderStyle() {
        if (modernUi) {
            // Only the modern layout restyles the banner text, using weight 700 and the success
            // colour.
            val payment_approval_text =
                (paymentStatusHeader?.findViewById<View>(R.id.payment_approval_text) as TextView)
            payment_approval_text.setTypeface(brandingTheme.bodyFontFamily.getTypeface(700))
            payment_approval_text.setTextColor(brandingTheme.successPalette.main)
        }
    }

    private fun applyTabletMargins() {
        // Only modern-layout landscape tablets change anything, and only the left and right
        // margins are set.
        if (modernUi && PlatformUtils.isTablet() && Utils.isLandscape()) {
            val tabletMargin =
                resources.getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin)
            val linearLayout = (rootView.findViewById<View>(R.id.approvals_layout) as LinearLayout)
            val layoutParams = linearLayout.layoutParams
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.setMargins(tabletMargin, 0, tabletMargin, 0)
            linearLayout.layoutParams = marginLayoutParams
        }
    }

    override fun onNetworkEvent(msg: Message) {
        Utils.logMessage(getLogTag(), "sendNotification : " + msg.arg1 + " " + msg.arg2 + " " + msg.data)
        when (msg.arg1) {
            // Restarts the flow and resolves the selection to its list row before branching on
            // arg2.
            2002 -> {
                restartFlow(true)
                val match = findMatchingRow(getSelectedRow())
                when (msg.arg2) {
                    1047 -> {
                        // With a VIP token ready, the matched row goes to the OOB activity;
                        // otherwise the token-setup-required error is shown.
                        if (isVipTokenReady) {
                            if (match != null) {
                                openApprovalOob(match)
                            }
                        } else {
                            showTokenSetupRequired()
                        }
                    }

                    2021 -> {
                        // Rebuilds the list from the fresh session data. match was looked up in
                        // the old list before this rebuild, so it is the row the 2022 branch
                        // marked completed; the count is updated before showResultMessage clears
                        // its flags.
                        approvalsContainer = paymentApprovalsData
                        setupApprovalList()
                        if (match != null && match.isCompleted()) {
                            updateApprovalCount(match)
                            (activity as ApprovalsActivity).refreshApprovals()
                            showResultMessage(match)
                        }
                    }

                    2022 -> {
                        val container = SessionState.getInstance().getBusinessApprovalDecline()
                        val oobCached = container.isOobCached
                        val success = container.isSuccess
                        if (match != null) {
                            // Success marks the row completed and reloads the approvals.
                            // Otherwise, when the action is enabled and no OOB result is cached,
                            // the next step is fingerprint verification, then the VIP token
                            // enforcement query, then OOB destinations, in that order of
                            // preference. A cached OOB result resends at once with a null VIP
                            // token.
                            if (success) {
                                match.setCompleted(true)
                                loadPaymentApprovals()
                            } else if (isActionEnabled(match)) {
                                if (!oobCached) {
                                    if (isFingerprintLoginPreferred() && BiometricUtils.isBiometricAvailable(requireContext())) {
                                        startFingerprintAuth()
                                    } else if (isVipTokenEnabled) {
                                        requestTokenEnforcement()
                                    } else {
                                        requestOobDestinations()
                                    }
                                } else {
                                    submitVipApproval(null)
                                }
                            } else {
                                // A disabled action becomes a synthetic message with arg1 2016,
                                // which onMessage passes on to the base handler.
                                val message = Message()
                                message.arg1 = 2016
                                onMessage(message)
                            }
                        }
                    }

                    2023 -> {
                        if (match != null) {
                            // Copies the enforcement flag onto the matched row and then asks for
                            // OOB destinations.
                            updateTokenEnforcement(match)
                            requestOobDestinations()
                        }
                    }

                    else -> {}
                }
            }

            2005 -> {
                // Hides the loading state and logs out only while the session is still active.
                hideLoading()
                if (BankingFragment.isSessionActive()) {
                    logout(false)
                }
            }

            else -> {
                // Every other arg1 restarts the flow and is handled as an error by onMessage.
                restartFlow(true)
                onMessage(msg)
            }
        }
    }

    companion object {
        fun getLogTag(): String = "ApprovalsFragment"

        fun handleRowClick(
            fragment: ApprovalsFragment,
            parent: AdapterView<*>?,
            view: View, position: Int, id: Long
        ) {
            // The view tag must hold a row, or the cast throws. A swiped row with an action
            // selected opens the confirmation, a swiped row without one is only selected, and an
            // unswiped row opens the detail page.
            val target = view.tag as ApprovalRowData
            fragment.setSelectedRow(target)
            if (target.isSwiped()) {
                if (target.isApproveSelected() || target.isDeclineSelected()) {
                    fragment.showConfirmDialog(target)
                }
            } else {
                fragment.openApprovalDetail(target)
            }
        }
    }
}
