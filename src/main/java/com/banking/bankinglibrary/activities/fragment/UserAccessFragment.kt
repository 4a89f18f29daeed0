/*
 * Shows the users held in SessionState in a list, requests fresh user access information, and
 * turns each network response into dialogs and list refreshes. requestUserAccessInfo sends a
 * request through startLoadingRequest, and the reply arrives in onNetworkEvent. That method
 * branches first on msg.arg1 (the status) and then on msg.arg2 (the request kind). The selected
 * user and destination positions must be set before a response that uses them arrives, because the
 * handlers index lists with them. The scroll position is kept in topListPosition across pause,
 * resume, saved state and each response, and loadUsers puts it back through restoreListPosition.
 */
package com.banking.bankinglibrary.activities.fragment

import adapters.UserAccessListViewAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.events.DialogConfirmationEvent
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration
import com.banking.bankinglibrary.model.request.beans.UserAccessInfoObj
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.Utils
import app.banking.dialogs.ConfirmationDialogFragment
import java.io.Serializable
import logging.Logger
import app.session.SessionState
import app.ui2.BankingFragment

@Suppress("unused")
class UserAccessFragment : BankingFragment() {
    /**
     * Each loadUsers call with a non-empty list replaces this with the list from SessionState. A
     * list restored from saved state is also written here.
     */
    var users: MutableList<UserAccessConfiguration.User>? = null
    var listView: ListView? = null
        private set
    private var errorView: TextView? = null
    var adapter: UserAccessListViewAdapter? = null
        private set
    private var listState: Parcelable? = null
    /**
     * Index into users of the user that an action applies to. It stays -1 until
     * setSelectedUserPosition or saved state sets it.
     */
    private var selectedUserPosition = -1
    /**
     * Index into the user's SMS and VOICE destinations only, not into the full destination list;
     * see the reset-password branch of onNetworkEvent.
     */
    private var selectedDestinationPosition = -1
    /**
     * First visible row, recorded on pause, on each network event and in saved state;
     * restoreListPosition only scrolls for values above 0.
     */
    private var topListPosition = -1

    private fun updateTabletMargins() {
        // Runs after updateListMargins has zeroed the margins, so in tablet landscape the list
        // gets equal left and right card margins and no top or bottom margin.
        if (PlatformUtils.isTablet() && Utils.isLandscape()) {
            val params = listView?.layoutParams as ViewGroup.MarginLayoutParams

            val margins = resources.getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin)
            params.setMargins(margins, 0, margins, 0)

            listView?.layoutParams = params
        }
    }

    /**
     * Built as "firstName lastName" from the user at selectedUserPosition, so that position must
     * be a valid index into a non-null users list whenever this is read.
     */
    val selectedUserName: StringBuilder
        get() {
            val userName = StringBuilder()
            userName
                .append(users!![selectedUserPosition]!!.firstName)
                .append(" ")
                .append(users!![selectedUserPosition]!!.lastName)
            return userName
        }

    fun setSelectedUserPosition(selectedUserPosition: Int) {
        this.selectedUserPosition = selectedUserPosition
    }

    fun setSelectedDestinationPosition(selectedDestination: Int) {
        selectedDestinationPosition = selectedDestination
    }

    /**
     * Takes the list from SessionState rather than from the users field. With a null or empty list
     * nothing changes: no adapter is made and the error view keeps its current visibility.
     */
    fun loadUsers() {
        users = SessionState.getInstance().users

        if (users != null && users!!.isNotEmpty()) {
            adapter = UserAccessListViewAdapter(applicationContext, R.layout.user_access_list_row, users, this)
            listView!!.adapter = adapter

            // The saved top row is applied first; a saved list view state, when present, is
            // restored after it.
            restoreListPosition()

            if (listState != null) {
                listView!!.onRestoreInstanceState(listState)
            }

            updateListMargins()
            errorView!!.visibility = View.GONE
        }
    }

    fun updateListMargins() {
        val params = listView?.layoutParams as ViewGroup.MarginLayoutParams
        // Margins change only when auto-enroll is enabled; otherwise the layout's own margins stay
        // in place.
        if (Utils.isAutoEnrollEnabled()) {
            params.setMargins(0, 0, 0, 0)
            listView?.layoutParams = params
            updateTabletMargins()
        }
    }

    fun showAlert(title: String?, message: String?) {
        val alertDialogBuilder = AlertDialog.Builder(PlatformUtils.asContext(activity))
        alertDialogBuilder.setTitle(title)
        alertDialogBuilder.setMessage(message)

        // Confirming the alert sends a new user access request, so after a reset or unlock result
        // the list is refreshed by a fresh response.
        alertDialogBuilder.setPositiveButton(R.string.AlertButton_OK) { dialog, _ ->
            dialog.dismiss()
            requestUserAccessInfo()
        }

        alertDialogBuilder.create().show()
    }

    private fun showConfirmDialog(title: String, msg: String) {
        val dialog: ConfirmationDialogFragment =
            ConfirmationDialogFragment.newInstanceWithIcon(title, -1, msg, DialogConfirmationEvent())

        activity?.supportFragmentManager?.let {
            dialog.showDialog(it, UserAccessFragment::class.javaObjectType.name)
        }
    }

    private fun showErrorDialog(titleError: Int, errorMsg: Int) {
        val dialog: ConfirmationDialogFragment = ConfirmationDialogFragment.newInstanceWithIcon(
            Utils.getStringForId(titleError), -1, Utils.getStringForId(errorMsg), DialogConfirmationEvent()
        )

        activity?.supportFragmentManager?.let {
            dialog.showDialog(it, UserAccessFragment::class.javaObjectType.name)
        }
    }

    /**
     * The response comes back through onNetworkEvent.
     */
    fun requestUserAccessInfo() {
        // The request names the institution by the fiid string resource and the customer by the
        // account currently selected in SessionState.
        val request = UserAccessInfoObj()
        request.fiid = Utils.getStringForId(R.string.fiid)
        request.fiCustomerId = SessionState.getInstance().selectedAccountGuid

        startLoadingRequest(request)
    }

    fun restoreListPosition() {
        // With 10 users and topListPosition 3, the list scrolls so that row 3 is at the top. With
        // 0, the initial -1, or 10 or more, only the adapter is refreshed.
        if (!users.isNullOrEmpty() && listView != null && adapter != null) {
            adapter!!.notifyDataSetChanged()
            val size = users!!.size
            if (size > topListPosition && topListPosition > 0) {
                listView!!.setSelectionFromTop(topListPosition, 0)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restores the same selection, list and view state as onCreateView, which runs before this
        // method. A fresh request is sent only when there is no saved state.
        if (savedInstanceState != null) {
            selectedUserPosition = savedInstanceState.getInt("user_pos")
            users = savedInstanceState.getSerializable("user_list") as MutableList<UserAccessConfiguration.User>?
            listState = savedInstanceState.getParcelable("view_state")
        } else {
            requestUserAccessInfo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.user_access_list_layout, container, false)

        listView = (findViewById(R.id.user_list) as ListView?)
        errorView = (rootView.findViewById<View>(R.id.user_access_error) as TextView?)

        if (savedInstanceState != null) {
            selectedUserPosition = savedInstanceState.getInt("user_pos")
            users = savedInstanceState.getSerializable("user_list") as MutableList<UserAccessConfiguration.User>?
            listState = savedInstanceState.getParcelable("view_state")
            // The default of 0 means the list does not scroll when the key is missing.
            topListPosition = savedInstanceState.getInt("TOP_LIST_POSITION", 0)
        }

        loadUsers()

        return rootView
    }

    override fun onPause() {
        Logger.appLogger.log("onPause is called()")
        // Stored so that onResume can put the same row back at the top.
        topListPosition = listView?.firstVisiblePosition ?: 0
        super.onPause()
    }

    override fun onResume() {
        Logger.appLogger.log("onResume is called()")
        restoreListPosition()
        super.onResume()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt("user_pos", selectedUserPosition)
        savedInstanceState.putInt("TOP_LIST_POSITION", topListPosition)
        // Stored under the same keys that onCreateView and onActivityCreated read back.
        savedInstanceState.putSerializable("user_list", users as Serializable?)
        listView?.let {
            // listState is kept in the field as well as in the bundle.
            listState = it.onSaveInstanceState()
            savedInstanceState.putParcelable("view_state", listState)
        }
    }

    override fun onNetworkEvent(msg: Message) {
        Utils.logMessage(USER_ACCESS_FRAGMENT_NAME, "sendNotification" + msg.arg1 + "      " + msg.arg2 + "    " + msg)
        // Captured before any handler calls loadUsers, so the list keeps its scroll position after
        // the refresh.
        topListPosition = listView?.firstVisiblePosition ?: 0

        when (msg.arg1) {
            // STATUS_SUCCESS
            2002 -> {
                Logger.appLogger.log("sendNotification STATUS_SUCCESS")
                // restartFlow(true) runs for every success before the request-specific handling.
                restartFlow(true)
                when (msg.arg2) {
                    // REQUEST_USER_RESET_PASSWORD
                    2015 -> if (users != null) {
                        val user = users!![selectedUserPosition]
                        if (user?.destinations != null) {
                            val destinations = user.destinations!!.destinationList
                            if (destinations != null) {
                                // Only SMS and VOICE destinations are counted, compared without
                                // regard to case, and selectedDestinationPosition indexes that
                                // filtered list. For destinations EMAIL, SMS, VOICE and position
                                // 1, the chosen destination is VOICE.
                                val destination = destinations.filter {
                                    ("SMS").equals(it.protocol, ignoreCase = true) ||
                                        ("VOICE").equals(it.protocol, ignoreCase = true)
                                }[selectedDestinationPosition]
                                if (destination != null) {
                                    val contact = Utils.formatPhoneNumber(destination.contactInfo)

                                    // The alert title is the same either way. Only the message
                                    // changes with passwordReset's isResetSuccessful, and both
                                    // messages include the formatted contact and the protocol.
                                    val resetMessage = if (SessionState.getInstance().passwordReset!!.isResetSuccessful) {
                                        Utils.getStringForId(R.string.user_reset_password_success_msg, contact, destination.protocol)
                                    } else {
                                        Utils.getStringForId(R.string.user_reset_password_fail_msg, contact, destination.protocol)
                                    }

                                    showAlert(Utils.getStringForId(R.string.user_title_reset_password), resetMessage)
                                }
                            }
                        }
                    }

                    // REQUEST_USER_UNLOCK
                    2016 -> {
                        Logger.appLogger.log("sendNotification REQUEST_USER_UNLOCK")
                        val message = Utils.getStringForId(R.string.user_unlock_success, selectedUserName.toString())
                        showAlert(Utils.getStringForId(R.string.user_dialog_title_unlock), message)
                    }

                    // REQUEST_USER_ACCESS_CODE
                    2017 -> {
                        Logger.appLogger.log("sendNotification REQUEST_USER_ACCESS_CODE")
                        val title = Utils.getStringForId(R.string.user_dialog_title_generate_access_code, selectedUserName.toString())

                        val accessCode = SessionState.getInstance().accessCode
                        // The message is the one-time code, then a blank line, then the text built
                        // with otpAge.
                        val message = StringBuilder(accessCode!!.otp)
                            .append("\n\n")
                            .append(Utils.getStringForId(R.string.user_generate_access_code_success, accessCode.otpAge))

                        showConfirmDialog(title, message.toString())
                    }

                    else -> {
                        // REQUEST_USER_ACCESS_HOLD
                        if (msg.arg2 == 2020) {
                            Logger.appLogger.log("sendNotification STATUS_SUCCESS -> REQUEST_USER_ACCESS_HOLD")
                            users!![selectedUserPosition]!!.holdUser()
                            SessionState.getInstance().users = users
                        }

                        // REQUEST_USER_ACCESS_UNHOLD
                        if (msg.arg2 == 2019) {
                            Logger.appLogger.log("sendNotification STATUS_SUCCESS -> REQUEST_USER_ACCESS_UNHOLD")
                            users!![selectedUserPosition]!!.unholdUser()
                            SessionState.getInstance().users = users
                        }

                        // Any other success request kind also reaches this refresh, without
                        // showing a dialog.
                        loadUsers()
                    }
                }
            }

            // STATUS_LOGOUT
            2005 -> {
                Logger.appLogger.log("sendNotification STATUS_LOGOUT")
                // Read before shutdownServices, so the redirect depends on whether a session was
                // active before the shutdown.
                val wasSessionActive = BankingFragment.isSessionActive()
                shutdownServices()
                if (wasSessionActive) {
                    logoutAndRedirect()
                }
            }

            else -> {
                // Every status other than success or logout lands here. Request kinds not listed
                // are passed on to onMessage, and the list is reloaded afterwards in all cases.
                restartFlow(true)
                when (msg.arg2) {
                    // REQUEST_USER_RESET_PASSWORD
                    2015 -> {
                        Logger.appLogger.log("sendNotification REQUEST_USER_RESET_PASSWORD")
                        // The inline error view is shown along with the dialog. The loadUsers call
                        // at the end of this branch hides it again whenever SessionState holds a
                        // non-empty user list.
                        errorView?.visibility = View.VISIBLE
                        showErrorDialog(R.string.error_dialog_title, R.string.user_description_error_msg)
                    }

                    // REQUEST_USER_UNLOCK
                    2016 -> {
                        Logger.appLogger.log("sendNotification REQUEST_USER_UNLOCK")
                        val errorMessage = Utils.getStringForId(R.string.user_unlock_fail, selectedUserName.toString())
                        showConfirmDialog(Utils.getStringForId(R.string.user_dialog_title_unlock), errorMessage)
                    }

                    // REQUEST_USER_ACCESS_CODE
                    2017 -> {
                        Logger.appLogger.log("sendNotification REQUEST_USER_ACCESS_CODE")
                        val otpGeneratePromptFail = Utils.getStringForId(
                            R.string.user_dialog_title_generate_access_code, selectedUserName.toString()
                        )
                        val otpDescFail = Utils.getStringForId(R.string.user_generate_access_code_fail)

                        showConfirmDialog(otpGeneratePromptFail, otpDescFail)
                    }

                    // REQUEST_USER_ACCESS
                    2018 -> {
                        Logger.appLogger.log("sendNotification REQUEST_USER_ACCESS")
                        errorView?.visibility = View.VISIBLE
                    }

                    else -> onMessage(msg)
                }
                loadUsers()
            }
        }
    }
}
