/*
 * Runs the out-of-band approval step: it fetches the user's contact destinations, lists each
 * number with text and call buttons plus optional VIP token and fingerprint rows, and sends an
 * init request for the chosen contact. setDestinationInfoObj either fetches destinations or
 * renders the list at once; setInitInfoObj must be given before a text or call button is pressed.
 * Responses come back through onRefreshRequested on success and onMessage or canShowErrorDialog on
 * failure, and each of these dispatches on currentRequestId. Outcomes are sent as bus events
 * through postEvent, which holds one event while the fragment is paused and delivers it on resume.
 * The fingerprint path opens a dialog, receives results in onFingerprintResult, unlocks the
 * fingerprint vault and finishes the activity with the stored credentials.
 */
package com.banking.bankinglibrary.activities.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.keys.FingerprintLoginManager as AppSettings
import app.auth.keys.FingerPrintEvent
import app.auth.keys.FingerprintLoginManager
import app.auth.keys.resolveProfileKey as resolveConsumerKey
import app.auth.keys.resolveAlternateCredentialKey as resolveAlternateCredentialSecret
import app.auth.keys.getSaveUsernameKey as resolveSaveUsernameKey
import events.CannotAccessNumbersEvent
import app.login.FingerprintVault
import app.login.VaultManager
import app.login.VaultUtils
import app.session.SessionState
import app.ui2.BankingFragment
import app.analytics.AnalyticsTracker
import approval.ui.ApprovalRow
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalOOBActivity
import com.banking.bankinglibrary.activities.SecurityCodeActivity
import com.banking.bankinglibrary.analytics.IfsAppState
import com.banking.bankinglibrary.epoxylogin.BiometricUtils
import com.banking.bankinglibrary.events.OOBNoDestinationsEvent
import com.banking.bankinglibrary.events.OOBRequestErrorEvent
import com.banking.bankinglibrary.events.OOBStartPollingEvent
import com.banking.bankinglibrary.fingerprint.FingerPrintState
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj
import com.banking.bankinglibrary.utils.AppPreferences
import com.banking.bankinglibrary.utils.ApprovalRowFactory
import com.banking.bankinglibrary.utils.KeyValueParser
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Utils
import java.io.Serializable

/**
 * Acts as the FingerprintLoginManager listener: startFingerprintAuth passes itself to
 * startLoginFlow, and results come back through onFingerprintResult.
 */
class ApprovalOOBInitiateFragment : BankingFragment(), FingerprintLoginManager.ResultListener {
    /**
     * Destinations request; sent by requestDestinations and kept so that a later call can send it
     * again.
     */
    private var destinationInfoObj: BaseInfoObj? = null
    /**
     * Init request; requestInitOob overwrites its channel, idType and contact fields with the
     * selected contact before each send.
     */
    private var initInfoObj: InitOOBwithDestInfoObj? = null
    /**
     * Contact being initiated, taken from a button tag or found again by idType after recreation;
     * the polling event is built from it.
     */
    private var selectedContact: ContactInfo? = null
    /**
     * idType restored from saved state; setDestinationInfoObj applies it once and then clears it.
     */
    private var selectedDestinationKey: String? = null
    /**
     * requestType of the request in flight; 1047 and 1048 pick the success and error handling, and
     * noRequestCode means none is pending. The initial 0 matches neither.
     */
    private var currentRequestId: Int = 0
    /**
     * True between onResume and onPause; postEvent delivers at once only while this is true.
     */
    private var isResumed: Boolean = false
    /**
     * Set when the destinations request fails with HTTP 404, so that canShowErrorDialog posts
     * OOBNoDestinationsEvent instead of a request error.
     */
    private var userNotFound: Boolean = false
    private val secondaryRequestCode = 2
    /**
     * Marks that no request is pending; it is also the default when no id is found in saved state.
     */
    private val noRequestCode = -1
    /**
     * Comes from the launching intent or from saved state; its vipOnly, approval and decline flags
     * decide the rows and the dialog title.
     */
    private var approvalTarget: ApprovalRow? = null
    /**
     * Required, together with approvalTarget, before the security code screen can open; it is
     * passed on as an extra.
     */
    private var authId: String? = null
    /**
     * Set as the activity result when the fingerprint system reports an error.
     */
    private val fingerprintRequestCode = 9002
    private var fingerprintDialog: Dialog? = null
    /**
     * Set true when the dialog is built and false when it is cancelled or a success, verification
     * error or system error arrives.
     */
    private var fingerprintDialogActive = false
    /**
     * Exists only after createFingerprintDialog; showFingerprintMessage writes into it.
     */
    private var fingerprintDialogView: View? = null
    /**
     * Last message shown, stored even when no dialog view exists.
     */
    private var fingerprintMessage = ""
    // Last fingerprint error code remembered for the dialog, -1 when none
    private var fingerprintErrorCode = -1

    /**
     * When no destination container is in SessionState yet, a fetch is started and
     * onRefreshRequested renders the rows later. Otherwise the data is already present, so the
     * saved selection is restored and the rows are drawn straight away.
     */
    fun setDestinationInfoObj(baseInfoObj: BaseInfoObj) {
        this.destinationInfoObj = baseInfoObj
        if (getDestinationContainer() == null) {
            requestDestinations()
        } else {
            if (!TextUtils.isEmpty(selectedDestinationKey)) {
                selectContactById(selectedDestinationKey)
                // Cleared so the restored key applies only once and a later call cannot overwrite
                // a new choice.
                selectedDestinationKey = null
            }

            setupCantAccessButton()
        }
    }

    /**
     * Only stores the request; requestInitOob sends nothing while this has not been called.
     */
    fun setInitInfoObj(initOOBwithDestInfoObj: InitOOBwithDestInfoObj) {
        this.initInfoObj = initOOBwithDestInfoObj
    }

    /**
     * arg2 selects the error container in SessionState. Only a 404 on the destinations request
     * changes behaviour: it sets userNotFound, which canShowErrorDialog reads later.
     */
    override fun onMessage(message: Message) {
        Utils.logMessage("OOB Initiate Service Error", message.toString())
        // 1047: get destinations request
        if (currentRequestId == 1047) {
            val errorContainer =
                SessionState.getInstance().getErrorContainer(message.arg2)
            if (404 == errorContainer.httpStatusCode) {
                Utils.logMessage("OOB Initiate Service Error", "${errorContainer.statusMessage} ${errorContainer.httpStatusCode}")
                userNotFound = true
            }
        }
        super.onMessage(message)
    }

    /**
     * Text and call buttons carry their ContactInfo in the view tag, which populateNumberRows sets
     * only on enabled buttons, so the casts hold for any button that can be clicked. super.onClick
     * runs for every id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_cant_access -> {
                Utils.getCacheInstance().post(CannotAccessNumbersEvent())
            }
            R.id.btn_txtme -> {
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_TEXT)
                selectedContact = view.tag as ContactInfo
                requestInitOob()
            }
            R.id.btn_callme -> {
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_VOICE)
                selectedContact = view.tag as ContactInfo
                requestInitOob()
            }
            R.id.btn_enter_security_code -> {
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_TOKEN)
                // Both values come from onCreateView; without either one the click is only logged.
                if (authId != null && approvalTarget != null) {
                    launchSecurityCode()
                }
            }
            R.id.btn_scan_finger_print -> {
                AnalyticsTracker.logPageTitle(IfsAppState.TRACK_APPROVAL_MFA_POLL_USING_TOUCH)
                startFingerprintAuth()
            }
        }
        super.onClick(view)
    }

    /**
     * Builds one row per display number. The sms and call maps are keyed by the display number
     * string. Example: entry "A" found only in smsMap gives a row with text enabled, call disabled
     * and the sms contact's number as its label. An entry found in neither map gives a VIP token
     * row if a vipToken exists, or else a row with both buttons disabled. Nothing is built when
     * the list is empty or the layout is missing.
     */
    private fun populateNumberRows() {
        val destinationDataContainer = getDestinationContainer()
        // Number rows are built from the call, sms and display number lists.
        if (destinationDataContainer != null) {

            //Instantiate our lists for text and callme
            val callList = destinationDataContainer.callMap
            val textList = destinationDataContainer.smsMap
            val displayNumberList = destinationDataContainer.displayNumberList

            // Number row container
            val containerLayout = findView(R.id.number_row_layout) as LinearLayout?

            if (approvalTarget?.vipOnly == true) {
                // Only the VIP token row is offered here
                if (destinationDataContainer.vipToken != null) {
                    // addVipTokenRow dereferences the container with !!, so a missing
                    // number_row_layout throws here.
                    addVipTokenRow(containerLayout)
                } else {
                    val finishAction = { finishWithSuccess() }
                    // The lambda runs at once and closes the activity, since a vipOnly target has
                    // nothing else to offer without a VIP token.
                    finishAction()
                }
            } else if (!displayNumberList.isEmpty() && containerLayout != null) {
                // Clears the old rows because setupCantAccessButton can render again after each
                // refresh of destinations.
                containerLayout.removeAllViews()

                // Start text and callme processing now
                for (number in displayNumberList) {

                    // Do we have text and callme for that contact number?
                    var textContact: ContactInfo? = null
                    var callContact: ContactInfo? = null

                    textContact = textList[number]
                    callContact = callList[number]

                    // Neither text nor call destination: the entry stands for the VIP token.
                    if (textContact == null && callContact == null && destinationDataContainer.vipToken != null) {
                        addVipTokenRow(containerLayout)
                    } else {
                        val rowView = inflateNumberRow()

                        // Set text button
                        val textButton = rowView.findViewById<Button>(R.id.btn_txtme)

                        // Setting content description for view.
                        var accessibilityString: String?
                        if (textContact != null) {
                            // The listener is attached only when a contact exists, so disabled
                            // buttons never reach onClick.
                            textButton.setOnClickListener(this)
                            textButton.tag = textContact
                            textButton.isEnabled = true

                            accessibilityString = resources.getString(R.string.enabled_text_btn)
                        } else {
                            textButton.isEnabled = false

                            accessibilityString = resources.getString(R.string.disabled_text_btn)
                        }
                        textButton.contentDescription = accessibilityString

                        // Setting call button
                        val callButton = rowView.findViewById<Button>(R.id.btn_callme)
                        if (callContact != null) {
                            callButton.setOnClickListener(this)
                            callButton.tag = callContact
                            callButton.isEnabled = true
                        } else {
                            callButton.isEnabled = false
                        }

                        val textView = rowView.findViewById<TextView>(R.id.txt_phone_num)
                        // For the label, the sms contact is preferred and the call contact is used
                        // when there is no sms contact.
                        var contactInfo = textContact
                        if (contactInfo == null) {
                            contactInfo = callContact
                        }
                        // A non-empty display number is replaced by the text or call contact's number.
                        if (contactInfo != null && !TextUtils.isEmpty(number)) {
                            textView.text = contactInfo.contactInfo
                        } else {
                            textView.text = number
                        }

                        containerLayout.addView(rowView)
                    }
                }

                // Appended once, after all number rows, and only in the non-vipOnly branch.
                addFingerprintRow(containerLayout)
            }
        }
    }

    /**
     * With a null root, the row's own layout_ attributes are not applied and the container decides
     * its size.
     */
    fun inflateNumberRow(): View {
        val inflater = layoutInflater
        return inflater.inflate(
            R.layout.mfa_number_row,
            null
        )
    }

    fun inflateVipTokenRow(): View {
        val inflater = layoutInflater
        return inflater.inflate(
            R.layout.mfa_vip_token_row,
            null
        )
    }

    /**
     * The security code button gets no tag, because onClick reads authId and the VIP token from
     * elsewhere. The container must not be null.
     */
    fun addVipTokenRow(containerLayout: LinearLayout?) {
        val rowView = inflateVipTokenRow()

        val securityCodeButton = rowView.findViewById<Button>(R.id.btn_enter_security_code)
        securityCodeButton.setOnClickListener(this)

        // Add view to container
        containerLayout!!.addView(rowView)
    }

    /**
     * Builds the rows, and it is the only caller of populateNumberRows. Example: two display
     * numbers give the plural label; one gives the singular label and hides layout_padding; zero
     * hides the button and posts OOBNoDestinationsEvent without building rows. The layout must
     * contain btn_cant_access, because the cast is not nullable.
     */
    private fun setupCantAccessButton() {
        val button = findView(R.id.btn_cant_access) as Button
        val phoneCount = getDisplayNumberCount()

        if (phoneCount > 0) {
            button.visibility = View.VISIBLE
            if (1 < phoneCount) {
                button.setText(R.string.init_oob_cant_access_numbers)
            } else {
                button.setText(R.string.init_oob_cant_access_number)
                val layoutPadding = findView<View>(R.id.layout_padding)
                if (layoutPadding != null) {
                    layoutPadding.visibility = View.INVISIBLE
                }
            }
            button.setOnClickListener(this)

            populateNumberRows()
        } else {
            button.visibility = View.INVISIBLE

            postEvent(OOBNoDestinationsEvent())
        }
    }

    /**
     * Looks for a contact whose idType equals contactId, first in the call map and then in the sms
     * map, and the first match wins. If selectedContact is already set, neither loop runs. A null
     * or empty id, or no container, leaves the selection unchanged.
     */
    fun selectContactById(contactId: String?) {
        val destinationDataContainer = getDestinationContainer()
        if (destinationDataContainer != null && !TextUtils.isEmpty(contactId)) {
            val callIterator = destinationDataContainer.callMap.values.iterator()
            while (selectedContact == null && callIterator.hasNext()) {
                // Each value is tried and cleared again on a mismatch, so the loop condition moves
                // on to the next value.
                selectedContact = callIterator.next()
                if (!TextUtils.equals(contactId, selectedContact?.idType)) {
                    selectedContact = null
                }
            }
            if (selectedContact != null) {
                return
            }

            val smsIterator = destinationDataContainer.smsMap.values.iterator()
            while (selectedContact == null && smsIterator.hasNext()) {
                selectedContact = smsIterator.next()
                if (!TextUtils.equals(contactId, selectedContact?.idType)) {
                    selectedContact = null
                }
            }
        }
    }

    /**
     * Runs after onCreateView and restores the values that method reset. A queued event is taken
     * from the bundle only when none is held already; with no saved state, any queued event is
     * dropped.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            selectedDestinationKey = savedInstanceState.getString("initiate_bbo_selected_destination_key")
            userNotFound = savedInstanceState.getBoolean("user_not_found_key")
            currentRequestId = savedInstanceState.getInt("current_request_id_key", noRequestCode)

            if (savedSerializable == null) {
                savedSerializable = savedInstanceState.getSerializable("initiate_oob_unsent_event_key")
            }
        } else {
            savedSerializable = null
        }
    }

    /**
     * On first creation authId and approvalTarget come from the launching intent; after recreation
     * they come from the bundle written by onSaveInstanceState.
     */
    override fun onCreateView(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState)
        if (savedInstanceState == null) {
            getActivityIntent().apply {
                authId = getStringExtra(Utils.getStringForId(R.string.auth_id))
                approvalTarget = getParcelableExtra(Utils.getStringForId(R.string.target))
            }
        } else {
            authId = savedInstanceState.getString(Utils.getStringForId(R.string.auth_id))
            approvalTarget = savedInstanceState.getParcelable(Utils.getStringForId(R.string.target))
        }

        // These resets come before onActivityCreated, which then puts the saved values back.
        selectedDestinationKey = null
        userNotFound = false

        rootView = createInflater(layoutInflater).inflate(R.layout.initoob_text_me_call_me_layout, null)

        // addFingerprintRow compares this text, ignoring case, with the manager's status text.
        savedString = Utils.getAppContext().resources.getString(R.string.fingerprint_on)

        return rootView
    }

    /**
     * From here on, postEvent queues events instead of posting them.
     */
    override fun onPause() {
        isResumed = false

        super.onPause()
    }

    override fun onResume() {
        // It only posts events: the bus refuses to register a class with no subscriber method.
        isResumed = true

        // isResumed is already true, so a queued event is posted and cleared rather than queued
        // again; null does nothing.
        postEvent(savedSerializable)

        super.onResume()
    }

    /**
     * The contact is saved by idType only; after recreation setDestinationInfoObj finds it again
     * through selectContactById. The pending request id is saved so that a response arriving after
     * recreation is still matched.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        val contact = selectedContact
        if (contact != null) {
            savedInstanceState.putString("initiate_bbo_selected_destination_key", contact.idType)
        }
        savedInstanceState.putInt("current_request_id_key", currentRequestId)
        savedInstanceState.putBoolean("user_not_found_key", userNotFound)
        savedInstanceState.putSerializable("initiate_oob_unsent_event_key", savedSerializable)
        savedInstanceState.putString(Utils.getStringForId(R.string.auth_id), authId)
        savedInstanceState.putParcelable(Utils.getStringForId(R.string.target),  approvalTarget)
    }

    /**
     * Success path for both requests. The id is reset before acting so a second refresh does not
     * repeat the work. A destinations result either closes a vipOnly approval that has no VIP
     * token or renders the rows; an init result starts polling on the selected contact.
     */
    override fun onRefreshRequested() {
        super.onRefreshRequested()
        // 1047: get destinations request, 1048: init OOB request
        if (currentRequestId == 1047) {
            currentRequestId = noRequestCode
            val destinationDataContainer = getDestinationContainer()

            if (destinationDataContainer != null) {
                if (approvalTarget?.vipOnly == true && destinationDataContainer.vipToken == null) {
                    finishWithSuccess()
                } else {
                    setupCantAccessButton()
                }
            }
        } else if (currentRequestId == 1048) {
            currentRequestId = noRequestCode
            if (selectedContact != null) {
                postEvent(OOBStartPollingEvent(selectedContact!!))
            }
        }
    }

    /**
     * Copies protocol, idType and contact text from the selected contact into the shared init
     * request. It records requestType so the response handlers can tell which request this is.
     * With no init request set, it does nothing at all.
     */
    fun requestInitOob() {
        val initOOBInfoObj = initInfoObj
        if (initOOBInfoObj != null) {
            if (selectedContact != null) {
                initOOBInfoObj.channelType = selectedContact!!.protocol
                initOOBInfoObj.idType = selectedContact!!.idType
                initOOBInfoObj.contactInfo = selectedContact!!.contactInfo
                currentRequestId = initOOBInfoObj.requestType
                startLoadingRequest(initOOBInfoObj)
            } else {
                Utils.logMessage(TAG, "OOB Error, Missing get init OOB info obj. Did you call setInitInfoObj?")
            }
        }

    }

    /**
     * Sends the stored destinations request and records its type; without one it only logs.
     */
    fun requestDestinations() {
        val baseInfoObj = destinationInfoObj
        if (baseInfoObj != null) {
            currentRequestId = baseInfoObj.requestType
            startLoadingRequest(baseInfoObj)
        } else {
            Utils.logMessage(TAG, "OOB Error, Missing get destinations info obj. Did you call setDestinationInfoObj?")
        }
    }

    /**
     * Returns RESULT_OK with the channel, consumer key and alternate credential as extras and
     * closes the host activity. Callers pass channel 1 when biometrics are available and 0
     * otherwise.
     */
    fun finishWithCredentials(channel: Int, consumerKey: String, alternateCredentials: String) {
        val intent = Intent().apply {
            putExtra(Utils.getStringForId(R.string.mfa_bio_channel), channel)
            putExtra(Utils.getStringForId(R.string.di_oob_consumerkey), consumerKey)
            putExtra(Utils.getStringForId(R.string.di_oob_altcredentials), alternateCredentials)
        }

        with (requireActivity()) {
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Sets result 5000 with no data and closes the activity; called when a vipOnly approval has no
     * VIP token.
     */
    fun finishWithSuccess() {
        requireActivity().setResult(5000)
        requireActivity().finish()
    }

    /**
     * Gives 0 when no destination container is stored.
     */
    private fun getDisplayNumberCount(): Int {
        val container = getDestinationContainer()
        return container?.displayNumberList?.size ?: 0
    }

    /**
     * Looks up the container stored under the class name in SessionState. It is null until stored,
     * and a value of another type makes the cast throw.
     */
    fun getDestinationContainer(): OOBDestinationDataContainer? {
        val baseDataContainer =
            SessionState.getInstance().getDataContainer(
                OOBDestinationDataContainer::class.java.name
            )
        return baseDataContainer as OOBDestinationDataContainer?
    }

    /**
     * For both known requests the dialog is suppressed and an event is posted instead, and the
     * pending id is reset. Example: a 404 on the destinations request gives
     * OOBNoDestinationsEvent; any other failure gives OOBRequestErrorEvent carrying 1047 or 1048.
     * Other ids defer to the base class.
     */
    override fun canShowErrorDialog(): Boolean {
        if (currentRequestId == 1047) {
            Utils.logMessage("SSW", "Error on get Destinations")
            if (!userNotFound) {
                postEvent(OOBRequestErrorEvent(currentRequestId))
            } else {
                postEvent(OOBNoDestinationsEvent())
            }

            currentRequestId = noRequestCode
            return false
        } else if (currentRequestId == 1048) {
            Utils.logMessage("SSW", "Error on Init OOB")
            postEvent(OOBRequestErrorEvent(currentRequestId))
            currentRequestId = noRequestCode
            return false
        }

        return super.canShowErrorDialog()
    }

    override fun onFingerprintResult(fingerPrintEvent: FingerPrintEvent) {
        when (fingerPrintEvent.state) {
            FingerPrintState.VERIFICATION_SUCCESS -> {
                fingerprintDialogActive = false
                dismissFingerprintDialog()
                val fpVault = VaultManager.getVault(FingerprintVault::class.java) as FingerprintVault
                val hashedUsername = AppPreferences.getStringForKey(resolveSaveUsernameKey())

                // The vault is opened with the event's password and the saved hashed username. If
                // that fails, or a stored value is empty, the fragment stays open with the dialog
                // already dismissed.
                if (!TextUtils.isEmpty(hashedUsername) && fpVault.open(fingerPrintEvent.password, hashedUsername)) {
                    val consumerKey = fpVault.getValue(resolveConsumerKey())
                    val bioSecret = fpVault.getValue(resolveAlternateCredentialSecret())

                    if (consumerKey.isNotEmpty() && bioSecret.isNotEmpty()) {
                        if (BiometricUtils.isBiometricAvailable(requireContext().applicationContext)) {
                            finishWithCredentials(
                                1,
                                consumerKey,
                                bioSecret
                            )
                        } else {
                            finishWithCredentials(
                                0,
                                consumerKey,
                                bioSecret
                            )
                        }
                    }
                }
            }
            FingerPrintState.VERIFICATION_ERROR -> {
                fingerprintDialogActive = false
                dismissFingerprintDialog()
            }
            // Error code 7: too many attempts; error code 5 shows no message
            FingerPrintState.AUTHENTICATION_ERROR -> if (fingerPrintEvent.errorCode == 7) {
                // Remembered so that the dialog's cancel button can reset it; the secure store is
                // cleared at once.
                fingerprintErrorCode = 7
                FingerprintLoginManager.getInstance().clearSecureStore()

                val message = Utils.getStringForId(R.string.fingerprint_too_many_attempts)
                showFingerprintMessage(message)
            } else if (fingerPrintEvent.errorCode != 5) {
                val message = fingerPrintEvent.statusMessage
                showFingerprintMessage(message ?: "")
            }
            FingerPrintState.AUTHENTICATION_HELP -> {
                val message = fingerPrintEvent.statusMessage
                showFingerprintMessage(message ?: "")
            }
            FingerPrintState.AUTHENTICATION_FAILED -> {
                val message = Utils.getStringForId(R.string.fingerprint_authentication_failure)
                showFingerprintMessage(message)
            }
            // Does not dismiss through fingerprintDialogActive; it only writes a message into the
            // event that depends on whether fingerprint login is enabled, and then closes the
            // dialog.
            FingerPrintState.AUTHENTICATION_KEY_INVALIDATED -> {
                FingerprintLoginManager.getInstance().resetPromptState()
                if (AppSettings.getInstance().isEnabled()) {
                    fingerPrintEvent.statusMessage = Utils.getStringForId(R.string.fingerprint_authentication_key_invalidated_new_enroll)
                } else {
                    fingerPrintEvent.statusMessage = Utils.getStringForId(R.string.fingerprint_authentication_key_invalidated_none)
                }
                dismissFingerprintDialog()
            }
            FingerPrintState.SYSTEM_ERROR -> {
                fingerprintDialogActive = false
                dismissFingerprintDialog()
                // Sets the result without finishing the activity.
                requireActivity().setResult(fingerprintRequestCode)
            }
            else -> {}
        }
    }

    /**
     * If fingerprint login is off and no biometric is available, it reports a key-invalidated
     * event itself and stops. The dialog is shown only when fingerprint login is enabled, but the
     * login flow starts whenever either check passes.
     */
    fun startFingerprintAuth() {
        if (!AppSettings.getInstance().isEnabled() && !BiometricUtils.isBiometricAvailable(requireContext().applicationContext)) {
            onFingerprintResult(FingerPrintEvent(null, null, null, FingerPrintState.AUTHENTICATION_KEY_INVALIDATED, null, -1))
            return
        }
        if (AppSettings.getInstance().isEnabled()) {
            fingerprintDialog = createFingerprintDialog()
            fingerprintDialog!!.show()
        }
        FingerprintLoginManager.getInstance().startLoginFlow(this, requireContext().applicationContext, this)
    }

    /**
     * Only createFingerprintDialog creates fingerprintDialogView. Without it only the stored message
     * is updated.
     */
    fun showFingerprintMessage(message: String) {
        // A null view or a missing message id leaves only the stored text updated.
        val messageView = fingerprintDialogView?.findViewById<View>(R.id.fingerprint_message) as TextView?
        messageView?.text = message
        fingerprintMessage = message
    }

    /**
     * The title is the approve or decline label, a space, and the lower-cased type label. Example:
     * approval set and type label "Transfer" give "Approve transfer". The dialog cannot be
     * cancelled by back or an outside touch, so only its button closes it. That button clears the
     * secure store and resets a remembered too-many-attempts code.
     */
    fun createFingerprintDialog(): Dialog {
        fingerprintDialogActive = true
        val alertDialogBuilder = AlertDialog.Builder(PlatformUtils.asContext(activity))
        fingerprintDialogView = layoutInflater.inflate(R.layout.fingerprint_dialog, null)

        alertDialogBuilder.setView(fingerprintDialogView)
        val titleText = StringBuilder()
        approvalTarget?.run {
            if (this.approval) {
                titleText.append(Utils.getStringForId(R.string.Approve))
            } else if (this.decline) {
                titleText.append(Utils.getStringForId(R.string.Decline))
            }

            val localSource = ApprovalRowFactory.instance.getTypeLabel(this.getType())?.lowercase()

            titleText.append(" $localSource")
        }
        alertDialogBuilder.setTitle(titleText)
        alertDialogBuilder.setPositiveButton(R.string.fingerprint_dialog_button_cancel) { dialog, _ ->
            FingerprintLoginManager.getInstance().clearSecureStore()
            if (fingerprintErrorCode == 7) {
                fingerprintErrorCode = -1
            }
            dialog.dismiss()
            fingerprintDialogActive = false
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    /**
     * The reference is kept after dismissal; a dialog that is not showing is left alone.
     */
    fun dismissFingerprintDialog() {
        if (fingerprintDialog != null) {
            if (fingerprintDialog!!.isShowing) {
                fingerprintDialog!!.dismiss()
            }
        }
    }

    fun addFingerprintRow(containerLayout: LinearLayout?) {
        // Scan fingerprint row
        val fingerPrintInfo = KeyValueParser(VaultUtils.getHashedDeviceId())

        // All three must hold: biometric login supported, touch ID enabled in settings, and a
        // manager status text equal to the fingerprint_on text.
        if (BiometricUtils.isBiometricLoginSupported(requireContext().applicationContext) && Utils.isTouchIdEnabled() &&
                savedString.equals(FingerprintLoginManager.getInstance().getStatusText(), ignoreCase = true)) {

            val rowView = inflateFingerprintRow()

            // Set fingerprint text
            val textView = rowView.findViewById<TextView>(R.id.txt_finger_print)
            textView.text = BiometricUtils.getBiometricTypeLabel(requireContext().applicationContext)

            //Set scan fingerprint button
            val fingerPrintButton = rowView.findViewById<Button>(R.id.btn_scan_finger_print)
            // The button goes to onClick, which starts startFingerprintAuth.
            fingerPrintButton.setOnClickListener(this@ApprovalOOBInitiateFragment)

            containerLayout!!.addView(rowView)
        }
    }

    fun launchSecurityCode() {
        // The presence of this button is based on the presence of a VIP key within OOBDestinationDataContainer.
        // Get the container so we can get the VIP token.
        val destinationDataContainer = getDestinationContainer()

        // Make sure we have a container and VIPToken before doing anything.
        if (destinationDataContainer != null) {
            val vipToken = destinationDataContainer.vipToken

            if (vipToken != null) {
                val idType = vipToken.idType
                val protocol = vipToken.protocol
                val destIntent = Intent(
                    requireContext().applicationContext,
                    SecurityCodeActivity::class.java
                )

                // Get Activity to get Titles IDs
                val oobActivity = activity as ApprovalOOBActivity
                var titleString =
                    oobActivity.actionBarWrapper.title.toString()
                destIntent.putExtra(Utils.getStringForId(R.string.title_id), titleString)
                destIntent.putExtra((Utils.getStringForId(R.string.auth_id)), authId)
                destIntent.putExtra(Utils.getStringForId(R.string.destination_id), idType)
                destIntent.putExtra(Utils.getStringForId(R.string.protocol), protocol)

                // Started from the host activity, so that activity, not this fragment, receives
                // the result for request code 500.
                requireActivity().startActivityForResult(
                    destIntent,
                    500
                )
            }
        }
    }

    fun inflateFingerprintRow(): View {
        val inflater = layoutInflater
        return inflater.inflate(
            R.layout.mfa_scan_finger_row,
            null
        )
    }

    /**
     * A one-slot queue. While paused, each new event replaces the one held before, and onResume
     * posts whatever is left. Example: OOBStartPollingEvent posted while paused is stored, kept
     * across recreation through the bundle, and posted on the next resume. Null is ignored.
     */
    fun postEvent(serializable: Serializable?) {
        if (serializable != null) {
            if (!isResumed) {
                savedSerializable = serializable
            } else {
                savedSerializable = null
                Utils.getCacheInstance().post(serializable)
            }
        }
    }
}
