/*
 * Hosts an out-of-band approval step for one pending approval. It takes the approval row and
 * transaction id from its launching intent or saved state, titles the screen from them, and gives
 * ApprovalOOBInitiateFragment fresh request objects on every resume. While resumed it is
 * registered for bus events. A start-polling event hands off to P2POOBPollingActivity and
 * finishes, no-destination and request-error events finish with an error result, and the on-hold
 * dialog's confirmation cancels. Results carry the transaction id and the session's state handle
 * under fixed extra keys.
 */
package com.banking.bankinglibrary.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import approval.ui.ApprovalRow
import org.greenrobot.eventbus.Subscribe
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.fragment.ApprovalOOBInitiateFragment
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.events.OOBDialogConfirmationEvent
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent
import com.banking.bankinglibrary.events.OOBRequestErrorEvent
import com.banking.bankinglibrary.events.OOBStartPollingEvent
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo
import com.banking.bankinglibrary.model.request.beans.InitOOBHighRiskInfoObj
import com.banking.bankinglibrary.model.request.beans.OOBDestinationsInfoObj
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum
import com.banking.bankinglibrary.utils.ApprovalRowFactory
import com.banking.bankinglibrary.utils.Utils
import app.banking.dialogs.MultiButtonConfirmationDialogFragment
import events.CannotAccessNumbersEvent
import navigation.ActivityNavigator
import app.session.SessionState

class ApprovalOOBActivity : IFSActivityController() {

    /**
     * Parcelable row restored in onCreate and written back in onSaveInstanceState; buildTitle
     * reads its approval and decline flags.
     */
    var approvalRowData: ApprovalRow? = null
    /**
     * Transaction id, kept across recreation like approvalRowData, and copied into the polling
     * intent, the fragment's init object and every result this screen returns.
     */
    var trnxId: String? = null
    /**
     * Set only by buildTitle and passed to the polling screen as its title; it stays null when the
     * row is neither an approval nor a decline.
     */
    var approvalTitle: String? = null

    /**
     * Picks approve_title or decline_title and fills it with the label for the row's type.
     * Approval is tested first, so a row flagged as both gets the approve title. With a null row,
     * or one with neither flag, it returns whatever approvalTitle already holds.
     */
    private fun buildTitle(data: ApprovalRow?): String? {
        data?.apply {
            when {
                approval -> {
                    approvalTitle = Utils.getFormattedString(R.string.approve_title, ApprovalRowFactory.instance.getTypeLabel(getType()))
                }
                decline -> {
                    approvalTitle = Utils.getFormattedString(R.string.decline_title, ApprovalRowFactory.instance.getTypeLabel(getType()))
                }
            }
        }
        return approvalTitle
    }

    @Subscribe
    fun OnOOBStartPolling(event: OOBStartPollingEvent) {
        // The forward-result flag makes the polling screen answer this activity's caller directly,
        // which matters because this activity finishes right after starting it.
        val i = Intent(this, P2POOBPollingActivity::class.java).apply {
            flags = 33554432 // Intent.FLAG_ACTIVITY_FORWARD_RESULT
        }
        val contactInfo: ContactInfo = event.contactInfo
        i.apply {
            putExtra("oob_phone_number_key", contactInfo.contactInfo)
            putExtra("oob_protocol_key", contactInfo.protocol)
            putExtra("oob_contact_id_key", contactInfo.idType)
            putExtra("oob_country_code_key", contactInfo.countryCode)
            putExtra("trnxid_key", trnxId)
            putExtra("state_handle_key", stateHandle)
            putExtra(Utils.getResourceString(R.string.title_id), approvalTitle)
        }
        startActivity(i)
        finish()
    }

    /**
     * Reads the state-handle header from the current session's headers. Yields an empty string
     * when the session has no headers, and null when the headers lack that entry.
     */
    val stateHandle: String?
        get() {
            val sessionState = SessionState.getDataStore()
            val sessionHeaders = sessionState.headers
            var stateHandle: String? = ""
            if (sessionHeaders != null) {
                stateHandle = sessionHeaders[Utils.getResourceString(R.string.intuit_ifs_statehandle)]
            }
            return stateHandle
        }

    /**
     * Claims R.id.home here; any other id is decided by the superclass.
     */
    override fun isHandled(itemId: Int): Boolean {
        return if (R.id.home == itemId) {
            true
        } else super.isHandled(itemId)
    }

    /**
     * The result code is RESULT_OK even on failure, so callers must tell success from failure by
     * oob_success_key and oob_error_type_key. These keys match the ones ApprovalsActivity reads
     * for request code 2.
     */
    fun finishWithResult(isSuccess: Boolean, oobNoDestinations: P2POOBErrorNotificationEnum) {
        val returnIntent = Intent().apply {
            putExtra("oob_success_key", isSuccess)
            putExtra("trnxid_key", trnxId)
            putExtra("state_handle_key", stateHandle)
            putExtra("oob_error_type_key", oobNoDestinations)
        }
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    @Subscribe
    fun cannotAccessNumbers(event: CannotAccessNumbersEvent?) {
        showOnHoldDialog()
    }

    fun showOnHoldDialog() {
        // The event with action 2 is the one onDialogConfirmation treats as cancel, so confirming
        // this dialog closes the screen with RESULT_CANCELED.
        val dialog = MultiButtonConfirmationDialogFragment.newInstance(
                Utils.getResourceString(R.string.p2p_on_hold_title),
                Utils.getResourceString(R.string.p2p_on_hold_msg),
                Utils.getResourceString(R.string.AlertButton_OK),
                OOBDialogConfirmationEvent(2),
                null,
                null)
        val ft = supportFragmentManager
        dialog.show(ft, ApprovalOOBActivity::class.java.name)
    }

    /**
     * A successful child result with data is passed straight through as this activity's own result
     * and the screen closes. Canceled results, or results without data, leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val status = data.getStringExtra(Utils.getResourceString(R.string.mfa_status))
            val mfa_vip_token = data.getStringExtra(Utils.getResourceString(R.string.di_vip_token))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainLayout = R.layout.approval_oob_activity
        // A fresh launch reads from the intent; a recreation reads the same keys from the bundle
        // written by onSaveInstanceState. Both fields must be set before buildTitle runs below.
        if (null == savedInstanceState) {
            val extras = intent
            approvalRowData = extras.getParcelableExtra(Utils.getResourceString(R.string.target))
            trnxId = extras.getStringExtra(Utils.getResourceString(R.string.approval_oob_trnx_id_key))
        } else {
            approvalRowData = savedInstanceState.getParcelable(Utils.getResourceString(R.string.target))
            trnxId = savedInstanceState.getString(Utils.getResourceString(R.string.approval_oob_trnx_id_key))
        }
        actionBar.setHomeAsUpEnabled(true)
        actionBar.setTitle(buildTitle(approvalRowData))
        actionBar.setUpItemVisibility(View.VISIBLE)
        val containers = intArrayOf(R.id.fragment_ApprovalOOBFragment)
        setupDynamicContent(mainLayout, containers)
    }

    @Subscribe
    fun onDialogConfirmation(event: OOBDialogConfirmationEvent) {
        // Action 1 only clears the fragment selection and keeps the screen open. Action 2, posted
        // by the on-hold dialog, cancels and finishes. Any other value is ignored.
        when (event.action) {
            1 -> {
                clearFragmentSelection()
            }
            2 -> {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and turned into up navigation, so the default back handling in the
        // superclass does not run.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.navigateUp(this@ApprovalOOBActivity)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Both failure events end the screen through finishWithResult, differing only in the error
     * enum they attach.
     */
    @Subscribe
    fun onOOBNoDestinations(event: OOBNoDestinationsEvent) {
        finishWithResult(event.isSuccess, P2POOBErrorNotificationEnum.OOB_NO_DESTINATIONS)
    }

    @Subscribe
    fun onOOBRequestError(event: OOBRequestErrorEvent) {
        finishWithResult(event.isSuccess, P2POOBErrorNotificationEnum.OOB_SERVICE_ERROR)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            ActivityNavigator.navigateUp(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Undoes the registration made in onResume before the superclass pauses.
     */
    override fun onPause() {
        Utils.getCacheInstance().unregister(this)
        super.onPause()
    }

    /**
     * Clears any rows left in the number row container before the fragment is set up again.
     */
    override fun onResume() {
        (findViewById<View>(R.id.number_row_layout) as LinearLayout?)?.apply {
            removeAllViews()
        }
        // New request objects are built on every resume, both keyed by the selected account guid;
        // the init object also carries trnxId.
        val oobFragment = supportFragmentManager.findFragmentById(R.id.fragment_ApprovalOOBFragment) as ApprovalOOBInitiateFragment
        var obj = OOBDestinationsInfoObj()
        obj.setFICustomerId(SessionState.getDataStore().getSelectedAccountGuid())
        oobFragment.setDestinationInfoObj(obj)
        val initInfoObj = InitOOBHighRiskInfoObj()
        initInfoObj.setTrnxId(trnxId)
        initInfoObj.setFICustomerId(SessionState.getDataStore().getSelectedAccountGuid())
        oobFragment.setInitInfoObj(initInfoObj)
        // Registers this instance, whose @Subscribe methods handle the OOB and dialog events,
        // until onPause unregisters it.
        Utils.getCacheInstance().register(this)
        super.onResume()
    }

    /**
     * Saves the two fields under the same keys onCreate reads back on recreation.
     */
    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(Utils.getResourceString(R.string.target), approvalRowData)
        savedInstanceState.putString(Utils.getResourceString(R.string.approval_oob_trnx_id_key), trnxId)
    }
}
