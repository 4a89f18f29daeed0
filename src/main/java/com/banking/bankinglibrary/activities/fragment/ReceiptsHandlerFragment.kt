/*
 * Gets the integration user and that user's token through network requests and hands the results
 * to the host activity through ReceiptsCallbacks. A request goes out in the foreground at
 * creation, but only while the Sensibill SDK reports STOPPED. onNetworkEvent dispatches on arg1
 * and arg2, reads the results from SessionState data containers and passes them to the listener.
 * Failures and unexpected codes show the error layout and call onBack.
 */
package com.banking.bankinglibrary.activities.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserTokenDataContainer
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj
import com.banking.bankinglibrary.model.request.beans.IntegrationUserInfoObj
import com.banking.bankinglibrary.model.request.beans.LogReceiptIdInfoObj
import com.priverio.core.CoreState
import com.priverio.core.SensibillSDK
import app.session.SessionState
import app.ui2.BankingFragment

class ReceiptsHandlerFragment : BankingFragment() {
    /**
     * Used only when the host activity implements it; otherwise every callback below is silently
     * skipped.
     */
    interface ReceiptsCallbacks {
        /**
         * Set the visibility of the loading indicator.
         */
        fun setLoadingVisibility(visibility: Int)

        /**
         * Provides the integration user token.
         */
        fun onAccessToken(accessToken: String?)

        /**
         * Provides the integration user's internal id.
         */
        fun onAccessId(accessId: String?)

        fun setContentVisibility(visibility: Int)
    }

    private var listener: ReceiptsCallbacks? = null
    private var contentView: View? = null

    /**
     * Forwards to startRequestIf; the flag is passed through unchanged.
     */
    fun submitInfo(infoObj: BaseInfoObj, isInBackground: Boolean) {
        startRequestIf(infoObj, isInBackground)
    }

    /**
     * Receipt ids are always logged as a background request.
     */
    fun logReceiptId(receiptId: String) {
        startRequestIf(LogReceiptIdInfoObj(receiptId), true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is ReceiptsCallbacks) listener = activity as ReceiptsCallbacks?

        // Request the integration user while the Sensibill SDK is not running.
        if (SensibillSDK.getState() == CoreState.STOPPED) {
            submitInfo(IntegrationUserInfoObj(), false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.receipts_fragment_layout, container, false)
        return contentView
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped on detach so no callbacks reach an activity that is gone.
        listener = null
    }

    override fun onBack() {
        super.onBack()
    }

    override fun onNetworkEvent(message: Message?) {
        // Only arg1 2002 with arg2 1097 or 1098 yields data; any other arg2 under 2002 goes to the
        // base handler.
        when (message?.arg1) {
            2002 -> when (message.arg2) {
                1097 -> {
                    val infoObj = SessionState.getInstance()
                        .getDataContainer(IntegrationUserDataContainer::class.java.name)
                            as IntegrationUserDataContainer?
                    if (infoObj != null) {
                        contentView?.findViewById<View>(R.id.receipts_error_layout)?.visibility = View.GONE
                        listener?.onAccessId(infoObj.integrationUserInternalId)
                    }
                }
                1098 -> {
                    val userToken = SessionState.getInstance()
                        .getDataContainer(IntegrationUserTokenDataContainer::class.java.name)
                            as IntegrationUserTokenDataContainer?
                    listener?.onAccessToken(userToken?.integrationUserToken)
                }
                else -> super.onNetworkEvent(message)
            }
            // The error state is shown first, and the base class then also handles the message.
            2007 -> {
                showErrorState()
                super.onNetworkEvent(message)
            }
            else -> if (message == null || message.arg2 != 1099) {
                showErrorState()
            }
        }
    }

    /**
     * Changes the listener's loading and content visibility, shows the error layout in this
     * fragment's view, and then runs the back action.
     */
    fun showErrorState() {
        listener?.setLoadingVisibility(View.VISIBLE)
        listener?.setContentVisibility(View.GONE)
        contentView?.findViewById<View>(R.id.receipts_error_layout)?.visibility = View.VISIBLE
        onBack()
    }
}
