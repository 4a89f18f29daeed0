/*
 * Connects the app's remote check deposit feature to the deposit framework. createFragment fills
 * the framework's settings and theme from session state and configuration, then gets the deposit
 * fragment and sets this object as the delegate, whose launch shows a confirmation dialog and
 * reports accept or deny through the continuation callback. mapAccounts turns the service's
 * account list into AccountInfo entries and collects blank or invalid fields into RowStore rows,
 * which it sends as one error log. The broadcast receiver, which callers register and unregister,
 * handles the framework's registration-query, commit and user-event broadcasts. The
 * registrationComplete flag links a terms-accept event to the next registration query, and every
 * outcome is reported through global log network requests.
 */
package com.banking.bankinglibrary.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Message
import android.text.InputFilter
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.branding.theme.ThemeColors
import account.AccountInfo
import account.ButtonStyler
import account.ColorPickerTheme
import account.DepositBatch
import account.DepositContinuation
import account.DepositLauncher
import account.DepositManager
import account.DepositParams
import account.RdcSettings
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.adapters.RDCAccountPickerAdapter
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAccountDetails
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetRemoteDepositsDataContainer
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj
import com.banking.bankinglibrary.model.request.beans.RDCEvent
import com.banking.bankinglibrary.model.request.beans.RDCGlobalLogInfoObj
import com.google.android.material.button.MaterialButton
import com.alvetec.rdcframework.api.RDCAccountTypes
import com.alvetec.rdcframework.api.RDCDepositContinuationMethod
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.utility.EventManager
import config.ConfigProvider
import logging.Logger
import app.session.SessionState

/**
 * A singleton, so its fields (selected account, registration flag) are shared by every fragment,
 * dialog and broadcast in the process.
 */
object RDCWrapper : DepositLauncher {

    /**
     * Reads additionalInfoMap once into a local, because the property rebuilds the map from
     * session state on every access.
     */
    private fun configureSettings(settings: RdcSettings) {
        val data = additionalInfoMap
        settings.sessionId = Utils.getApplicationContext().resources.getString(R.string.RDC_tab_title_deposit)

        if (data != null) {
            // testMode is true only when the value is "true" in any letter case; a missing key or
            // any other text gives false, and a missing serverURL gives an empty URL.
            settings.testMode = data["testMode"]?.equals("true", ignoreCase = true) ?: false
            settings.serverUrl = data["serverURL"] ?: ""
        } else {
            // The defaults lambda is created but never invoked
            val applyDefaults = {
                settings.testMode = false
                settings.serverUrl = ""
            }
        }

        // singleItemMode is the inverse of the multi-check setting, so with no RDC configuration
        // (multi-check false) the framework runs in single-item mode.
        settings.apply {
            showDepositLimitAlways = true
            singleItemMode = !isMultiCheckEnabled
            autoSelectAccount = true
            debugMode = false
            alwaysShowCameraInstructions = isTutorialEnabled
            enableEndorsementUsabilityWarnings = true
        }
    }

    /**
     * Fills the framework's theme from ThemeColors, with fixed black text colors, and passes
     * buttonStyle so the framework's buttons get the app's colors.
     */
    private fun applyUiSchema(settings: ColorPickerTheme) {
        settings.apply {
            showColorThumbs = true
            useCustomTheme = true
            themeResourceId = R.style.applicationTheme
            colorPrimary = ThemeColors.primaryColor()
            colorAccent = ThemeColors.accentColor()
            colorOnPrimary = ThemeColors.accentColor()
            colorPopoverTint = Utils.getIntegerResource(R.color.popup_over_tint_grey)
            colorBarLabel = ThemeColors.accentColor()
            colorTextPrimary = Color.BLACK
            colorTextSecondary = Color.BLACK
            colorValue = Color.BLACK
            colorBarButton = ThemeColors.accentColor()
            colorSectionHeaderLabel = Color.BLACK
            colorSectionHeaderBackground = ThemeColors.sectionHeaderBackgroundColor()
            materialButtonStyleCallback = buttonStyle

            //If FDIC is needed
            if (FdicHelper.isFdicEnabledPage(FdicPages.RDC.toString())) {
                imageRegulatoryResourceId = R.drawable.fdic_logo
                name = Utils.resourceString(R.string.fdic_content_description)
            }
        }
    }

    /**
     * Order matters: settings, account and theme must be filled in before the framework builds the
     * fragment from rdcParameters. Any exception returns null after logging, so callers must
     * handle a missing fragment.
     */
    fun createFragment(rdcParameters: DepositParams): Fragment? {
        return try {
            configureSettings(rdcParameters.settings)
            // defaultCode is never reassigned in this object, so this always passes -1.
            rdcParameters.selectedAccount = defaultCode
            applyUiSchema(rdcParameters.uiSchema)
            DepositManager.run {
                val fragment = createFragment(Utils.getApplicationContext(), rdcParameters)
                // An unchecked cast lets the framework receive the picker adapter class, which it
                // instantiates itself.
                setAdapterClass(RDCAccountPickerAdapter::class.java as Class<ArrayAdapter<AccountInfo>>)
                // Registering this object as delegate is what routes the framework's submit step
                // to launch.
                setDelegate(this@RDCWrapper)
                fragment
            }
        } catch (e: Exception) {
            // Account numbers are saved, masked for the error log, and then restored, so the
            // session's data is changed only while the log message is built.
            val pin = SessionState.getInstance().remoteDeposits
            val pinNumbers = pin.accounts?.map { it.number }
            pin.accounts?.forEach {
                it.number = Utils.maskAccountNumber(it.number)
            }
            logErrorMessage("Alvetec Fragment initialization failed - $pin")
            // zip pairs accounts with their saved numbers by position, so this relies on the list
            // order staying the same since the numbers were captured.
            pin.accounts?.zip(pinNumbers.orEmpty())?.forEach { (acc, num) -> acc.number = num }
            Logger.error("Alvetec Fragment initialization failed ${e.message}")
            null
        }
    }

    override fun launch(activity: Activity, deposit: DepositBatch, completion: (DepositContinuation) -> Unit) {
        showSubmitDialog(activity, deposit, completion)
    }

    /**
     * Builds a modal summary dialog and reports the user's choice to callback; each button invokes
     * the callback once and then closes the dialog.
     */
    private fun showSubmitDialog(
        activity: Activity,
        batch: DepositBatch,
        callback: (DepositContinuation) -> Unit
    ) {
        val builder = AlertDialog.Builder(activity)
        var editMemo: AppCompatEditText? = null

        // The memo field exists only when memos are enabled; otherwise editMemo stays null and
        // submit sends an empty memo.
        if (isMemoEnabled) {
            val view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_deposit_submit,
                null
            )

            editMemo = view.findViewById(R.id.editMemo)
            // The new filter is appended to the existing ones. It rejects the whole inserted chunk
            // if any character is a surrogate or OTHER_SYMBOL, so pasting "ok😀" inserts nothing,
            // while returning null accepts the input unchanged.
            editMemo.filters = editMemo.filters + InputFilter { source, start, end, dest, dstart, dend ->
                for (i in source.indices) {
                    val type = Character.getType(source[i])
                    if (type == Character.SURROGATE.toInt() ||
                        type == Character.OTHER_SYMBOL.toInt()
                    ) {
                        return@InputFilter ""

                    }
                }
                null
            }

            builder.setView(view)
        }


        val message = StringBuilder()
        // The total is formatted as currency from its string form, and the item count is the
        // number of entries in the batch.
        message.append("${Utils.resourceString(R.string.alvetec_deposit_popup_total_amount)}: ${AmountFormatter.formatCurrency(batch.total.toString())}" +
                "\n\n${Utils.resourceString(R.string.alvetec_deposit_popup_number_of_items)}: ${batch.items.size}")

        builder.apply {
            setTitle(Utils.resourceString(R.string.alvetec_deposit_popup_title))
            setMessage(message)
            // Not cancelable, so back or an outside tap cannot close the dialog without the
            // callback being invoked.
            setCancelable(false)

            setPositiveButton(R.string.p2p_submit) { di: DialogInterface, _: Int ->
                val memo = editMemo?.text?.toString()?.filter { it.code < 128 }
                callback.invoke(
                    DepositContinuation(
                        RDCDepositContinuationMethod.ACCEPT,
                        null,
                        null,
                        memo ?: "",
                        false
                    )
                )
                di.cancel()
            }

            setNegativeButton(R.string.alvetec_deposit_popup_go_back_button) { di: DialogInterface, _: Int ->
                callback.invoke(
                    DepositContinuation(
                        RDCDepositContinuationMethod.DENY,
                        "DENY",
                        "Denied description",
                        null,
                        false
                    )
                )
                di.cancel()
            }
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * RECEIVER_NOT_EXPORTED means other apps cannot deliver these actions to the receiver; callers
     * must pair this with unregisterDepositReceiver.
     */
    fun registerDepositReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction("com.alvetec.deposit.RegQueryComplete")
        filter.addAction("com.alvetec.deposit.CommitComplete")
        filter.addAction("com.alvetec.deposit.UserEventNotification")
        ContextCompat.registerReceiver(context, depositReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered on this
     * context.
     */
    fun unregisterDepositReceiver(context: Context) {
        context.unregisterReceiver(depositReceiver)
    }

    private var defaultCode = -1
    /**
     * Set through setSelectedAccount; commit handling uses its type to report the account type.
     */
    private var selectedAccount: RDCAccountDetails? = null
    /**
     * Set true by the terms-accept user event and cleared when the next registration query reports
     * REGISTERED, so one acceptance produces at most one success log.
     */
    var registrationComplete = false
    var sessionActive = false

    /**
     * Primary and secondary buttons get the same styling: the theme's text and background colors
     * plus a matching icon tint.
     */
    private val buttonStyle: ButtonStyler = (object : ButtonStyler {
        override fun applyPrimary(context: Context?, button: MaterialButton?) {
            doApplyCustomStyle(button)
        }

        override fun applySecondary(context: Context?, button: MaterialButton?) {
            doApplyCustomStyle(button)
        }

        private fun doApplyCustomStyle(button: MaterialButton?) {
            button?.apply {
                setTextColor(ThemeColors.buttonTextColor())
                setBackgroundColor(ThemeColors.buttonBackgroundColor())
                iconTint = buildIconTint()
            }
        }
    })

    private val depositReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                it.action?.let { action ->
                    when (action) {

                        "com.alvetec.deposit.CommitComplete" -> {
                            handleCommitBroadcast(it)
                        }
                        "com.alvetec.deposit.RegQueryComplete" -> {
                            // Success is logged only after a terms acceptance. A REGISTERED status
                            // without the flag logs nothing, and the flag stays set until a
                            // REGISTERED query arrives.
                            if (registrationComplete && DepositModel.getInstance().registrationStatus == DepositModel.RDCRegistrationStatus.REGISTERED) {
                                registrationComplete = false
                                val rdcEvent = RDCEvent(
                                    thirdPartyVendor = "alvetec"
                                )
                                sendGlobalLog(
                                    buildEventLog("rdcregistration", rdcEvent)
                                )

                            } else if (DepositModel.getInstance().registrationStatus != DepositModel.RDCRegistrationStatus.REGISTERED) {

                                val rdcStatus: String =
                                    DepositModel.getInstance().registrationStatus.name.lowercase()
                                val rdcEvent = RDCEvent(
                                    thirdPartyVendor = "alvetec",
                                    status = rdcStatus
                                )

                                sendGlobalLog(
                                    buildAccountStatusLog(
                                        "rdcregistration",
                                        rdcEvent
                                    )
                                )

                            }
                        }
                        "com.alvetec.deposit.UserEventNotification" -> {
                            // The event type is read as a serializable extra and may be null; only
                            // viewTermsAccept changes state here.
                            val eventType = Utils.getSerializableExtraCompat(
                                "eventType",
                                EventManager.RDCUserEvents::class.java,
                                it
                            )
                            Logger.info("RDCWrapper: received user event broadcast with eventId = $eventType")

                            if (eventType == EventManager.RDCUserEvents.viewTermsAccept)
                                registrationComplete = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the framework's deposit model for a new session, passing null as the second argument.
     */
    fun startSession(context: Context) {
        DepositManager.resetModel(context, null)
    }

    fun resetSession() {
        DepositManager.shutdown()
    }

    /**
     * Clears rowList first, then builds one AccountInfo per service account and appends it to
     * rdcParams.accounts, which is not cleared. Each field that is blank or fails a check adds its
     * raw value to a per-account row, and rows are logged together at the end. If an exception
     * occurs, the accounts added so far stay in the list and the rows are not logged.
     */
    fun mapAccounts(
        rdcParams: DepositParams,
        rdcServiceAccountsData: RDCGetRemoteDepositsDataContainer
    ) {
        try {

            RowStore.rowList.clear()
            val rdcAccountMap = rdcAccountMap

            val name = rdcServiceAccountsData.fullName ?: ""
            val email = rdcServiceAccountsData.userEmail ?: ""
            // member is computed once, but putIfBlank runs for every account. A blank member
            // number therefore makes every account's row non-empty, and all accounts appear in the
            // error log.
            val member = blankToEmpty(rdcServiceAccountsData.memberNumber)

            rdcServiceAccountsData.accounts?.forEach { acc ->
                RowStore.currentRow = HashMap()

                val itemBuilder = AccountInfo().apply {
                    userName = name
                    userEmail = email
                }
                putIfBlank(member, "member", rdcServiceAccountsData.memberNumber)
                itemBuilder.member = member

                // When the session has no additional info, requestor, routing, timestamp and
                // session are neither set nor recorded as invalid.
                additionalInfoMap?.let { info ->

                    val requestor = blankToEmpty(info["requestor"])
                    putIfBlank(requestor, "requestor", info["requestor"])
                    itemBuilder.requestor = requestor

                    // A routing value must be non-blank and exactly 9 characters. "12345" is
                    // recorded under "routing" but is still assigned to the account.
                    val routing = blankToEmpty(info["routingNumber"])
                    if (!isValidRoutingNumber(routing)) {
                        RowStore.currentRow.put("routing", info["routingNumber"])
                    }
                    itemBuilder.routing = routing

                    // A missing or non-numeric timestamp parses to 0 and its raw text is recorded;
                    // a literal "0" is recorded the same way.
                    val timestamp = parseTimestamp(info["timestamp"])
                    if (timestamp == 0L)
                        RowStore.currentRow.put("timestamp", info["timestamp"])
                    itemBuilder.timestamp = timestamp


                    val session = blankToEmpty(info["session"])
                    putIfBlank(session, "session", info["session"])
                    itemBuilder.session = session
                }
                val number = blankToEmpty(acc.number)
                // The value recorded for a blank account number is passed through masking before
                // it is stored in the row.
                putIfBlank(
                    number,
                    "account",
                    Utils.maskAccountNumber(acc.number)
                )
                itemBuilder.account = number

                itemBuilder.accountType =  mapAccountType(acc, rdcAccountMap)
                itemBuilder.accountTitle =  acc.name ?: ""
                itemBuilder.profile =acc.profile

                // A MAC must be non-blank and exactly 32 characters; an invalid one is recorded as
                // is and still assigned.
                val mac = blankToEmpty(acc.mac)
                if (!isValidMac(mac))
                    RowStore.currentRow.put("MAC", acc.mac)
               itemBuilder.mac = mac


                // A row is non-empty only if some field was recorded, and only then does it get
                // the account name and masked number and join rowList.
                RowStore.currentRow.let {
                    if (it.isNotEmpty()) {
                        it["accountName"] = acc.name
                        it["account"] = Utils.maskAccountNumber(acc.number)
                        RowStore.rowList.add(it)
                    }
                }
                rdcParams.accounts.add(itemBuilder)
            }

        } catch (e: Exception) {
            Logger.error("RDC Accounts mapping failed - $e")
            val message = e.message ?: "RDC Accounts mapping failed"
            // Masks account numbers only while the error message is built, then restores them by
            // position, as in createFragment.
            val accountNumbers = rdcServiceAccountsData.accounts?.map { it.number }
            rdcServiceAccountsData.accounts?.forEach {
                it.number = Utils.maskAccountNumber(it.number)
            }
            logErrorMessage("$message - $rdcServiceAccountsData")
            rdcServiceAccountsData.accounts?.zip(accountNumbers.orEmpty())?.forEach { (acc, num) -> acc.number = num }
            return
        }
        // All invalid rows go out as one error message, made from the list's toString (a list of
        // key=value maps).
        if (RowStore.rowList.isNotEmpty()) {
            Logger.error("Invalid Accounts: ${RowStore.rowList}")
            val jsonArray = RowStore.rowList.toString()
            logErrorMessage(jsonArray)
        }
    }

    fun setSelectedAccount(rdcAccountDetails: RDCAccountDetails) {
        selectedAccount = rdcAccountDetails
    }

    /**
     * Clears account caches and turns off caching on the details container before logging, so
     * account data loaded after a deposit is fetched fresh.
     */
    private fun handleCommitBroadcast(intent: Intent) {



        Utils.resetAccountCaches()
        AccountHelper.getAccountDetailsContainer()?.isNoCacheEnabled =true


        val depositAccount = intent.getStringExtra("depositAccount")
        // A missing amount becomes NaN and a missing id becomes 0, so the log still goes out with
        // those values.
        val depositAmount: Double = intent.getDoubleExtra("depositAmount", Double.NaN)
        val depositDisposition: String? = normalizeDepositStatus(intent.getStringExtra("depositDisposition"))
        val depositId = intent.getLongExtra("depositId", 0)

        Logger.info("RDCWrapper: received deposit commit broadcast with depositId=$depositId, depositDisposition=$depositDisposition, depositAccount=$depositAccount, depositAmount=$depositAmount")


        var rdcAcctType: String? = null
        // Null when no account is selected. "-1" when the selected type has no mapping or the map
        // itself is missing.
        val access = selectedAccount?.let { rdcAccountMap?.get(it.type) ?: "-1" }
        rdcAcctType = access

        val rdcEvent = RDCEvent(
            amount = depositAmount,
            thirdPartyVendor = "alvetec",
            toAccount = depositAccount,
            toAccountType = rdcAcctType,
            status = depositDisposition,
            depositStatus = depositDisposition,
            confNo = depositId.toString(),
        )
        sendGlobalLog(
            buildEventLog("rdcdeposit", rdcEvent)
        )
    }

    /**
     * Only the exact text "Held for Review" becomes HELD_FOR_REVIEW. Anything else is upper-cased,
     * so "held for review" becomes "HELD FOR REVIEW" with spaces, and null stays null.
     */
    private fun normalizeDepositStatus(status: String?): String? {
        return when {
            status?.equals("Held for Review", ignoreCase = false) == true -> "HELD_FOR_REVIEW"
            else -> status?.uppercase()
        }
    }

    /**
     * Each flag reads the configuration on every access. Without an RDC configuration, multi-check
     * defaults to false, while the tutorial and memo default to true.
     */
    val isMultiCheckEnabled: Boolean
        get() {
            val rdc = ConfigProvider.get(RDCConfiguration::class.java)
            return rdc?.isMultiCheckEnabled ?: false
        }

    val isTutorialEnabled: Boolean
        get() {
            val rdc = ConfigProvider.get(RDCConfiguration::class.java)
            return rdc?.isCheckDepositTutorialEnabled ?: true
        }

    val isMemoEnabled: Boolean
        get() {
            val rdc = ConfigProvider.get(RDCConfiguration::class.java)
            return rdc?.isMemoEnabled ?: true
        }


    /**
     * Rebuilt from session state on every read; if keys repeat, associateBy keeps the last entry's
     * value.
     */
    private val additionalInfoMap: Map<String?, String?>?
        get() {
            val accountDetails = SessionState.getInstance().remoteDeposits.additionalInfo
            return accountDetails?.entryList?.associateBy({ it.key }, { it.value })
        }

    private val rdcAccountMap: Map<String, String>?
        get() {
            val rdcConfiguration = ConfigProvider.get(RDCConfiguration::class.java)
            return rdcConfiguration?.accountMap?.alvetec?.rdcAccountMap
        }


    private fun parseTimestamp(timestamp: String?): Long {
        return timestamp?.toLongOrNull() ?: 0
    }
    /**
     * Event logs are always marked successful; failures go through buildAccountStatusLog or
     * buildErrorLog.
     */
    fun buildEventLog(eventId: String, rdcEvent: RDCEvent) =
        RDCGlobalLogInfoObj(rdcEvent).apply {
            featureName = "RDC Event"
            this.eventId = eventId
            isSuccess = true
        }


    /**
     * Reads the framework's current account, not selectedAccount, and includes its masked number
     * and title when one is set.
     */
    fun buildAccountStatusLog(eventId: String, rdcEvent: RDCEvent): RDCGlobalLogInfoObj {
        val selectedAccount = DepositModel.getInstance().account.value

        return RDCGlobalLogInfoObj(rdcEvent).apply {
            featureName = "RDC Account Status Event"
            this.eventId = eventId
            isSuccess = false
            selectedAccount?.let {
                message = "account:${Utils.maskAccountNumber(it.account)}, accountTitle:${it.accountTitle}"
            }
        }
    }

    private fun buildErrorLog(msg: String): GlobalLogInfoObj {
        return GlobalLogInfoObj().apply {
            isSuccess = false
            eventId = "singleSignonRDCAlvetec"
            featureName = "RDC Alvetec Error"
            message = msg
        }
    }

    fun logErrorMessage(message: String) {
        sendGlobalLog(buildErrorLog(message))
    }

    /**
     * Asynchronous; the result is only written to the local log, and the caller never learns
     * whether sending failed.
     */
    private fun sendGlobalLog(glInfoObj: GlobalLogInfoObj) {
        Utils.startNetworkRequest(glInfoObj) { message: Message ->
            logGlobalResult(glInfoObj, message)
        }
    }

    private fun logGlobalResult(glInfoObj: GlobalLogInfoObj, message: Message) {
        // Only arg1 equal to 2002 counts as success; any other value is logged as a failure.
        if (message.arg1 == 2002) {
            Logger.debug("Successfully logged the Global Log: Event ID - " + glInfoObj.featureName)
        } else {
            Logger.debug("Failed to log the Global Log: Event ID - " + glInfoObj.featureName)
        }
    }

    private fun isValidMac(mac: String?): Boolean = !mac.isNullOrBlank() && mac.length == 32
    private fun isValidRoutingNumber(routing: String?): Boolean =
        !routing.isNullOrBlank() && routing.length == 9

    /**
     * Records the raw value, which may be null or whitespace, only when the normalized field came
     * out empty.
     */
    private fun putIfBlank(field: String, key: String, value: String?) {
        if (field.isEmpty()) {
            RowStore.currentRow.put(key, value)
        }
    }
    /**
     * Looks up the account's type in the map and passes the numeric id to fromId. For example, map
     * {"SAV":"2"} with type "SAV" gives 2, and an unmapped type gives -1. A non-numeric map value
     * throws NumberFormatException, which mapAccounts catches.
     */
    fun mapAccountType(account: RDCAccountDetails, rdcAccountMap: Map<String, String>?): RDCAccountTypes {
        val cmaType = account.type
        val type: Short = rdcAccountMap?.get(cmaType)?.toShort() ?: -1
        Logger.info("Account Map: $rdcAccountMap")
        val accountType = RDCAccountTypes.fromId(type)
        Logger.info("CMA Account Type: $type & Alvetec Account Type: $accountType - ${accountType.id}")
        return accountType
    }

    /**
     * Turns null, "" and whitespace-only text such as "  " into "", and returns any other input
     * unchanged.
     */
    private fun blankToEmpty(input: String?): String =
        if (input.isNullOrBlank()) "" else input


    /**
     * A single empty state set matches every view state, so the icon always uses the button text
     * color.
     */
    fun buildIconTint(): ColorStateList {
        val states = arrayOf(intArrayOf())
        val colors = intArrayOf(
            ThemeColors.buttonTextColor()
        )

        return ColorStateList(states, colors)
    }
}
