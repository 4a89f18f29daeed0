package com.banking.bankinglibrary.activities.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import c3.DateClickListener
import c3.DeclineClickListener
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.banking.bankinglibrary.tab.components.TextView
import com.banking.bankinglibrary.utils.Utils
import d3.ConfirmDialogNegativeListener
import d3.ConfirmDialogPositiveListener
import g3.ApprovalTarget
import app.session.SessionState as AppConfig
import logging.Logger as AppLogger
import u5.DateFormatter
import com.banking.bankinglibrary.activities.fragment.BaseFragment
import java.util.Locale

class ApprovalDetailFragment : BaseFragment() {

    /**
     * Set in onCreate only when fiBaseUrl is non-null; the WebViewClient reads its domain and
     * cookie fields, so while it is null isFiDomainUrl returns false and no cookie is attached.
     */
    var detailParams: ApprovalDetailParams? = null

    var approvalTarget: ApprovalTarget? = null
    var fiBaseUrl: String? = null
    var cookieManager: CookieManager? = null
    var approveButton: Button? = null
    lateinit var dateTxtView: TextView
    /**
     * True when the launcher allows changing the delivery date; it is kept across recreation
     * through onSaveInstanceState.
     */
    var modifyDeliveryDate = false
    /**
     * Set by the first onPageStarted of a load and cleared in onPageFinished, so redirects that
     * start several pages call onLoadingStarted only once.
     */
    var pageLoading = false

    companion object {
        /**
         * Used as the start index of the slash search in ApprovalDetailParams.
         */
        const val NONE = 0
    }

    enum class PaymentTypeCategory {
        UNKNOWN,
        ACH,
        WIRE,
        TEMPLATES
    }

    /**
     * Splits the FI base URL and adapts the detail URL for the WebView; fields that are null in
     * the data model arrive here as empty strings.
     */
    class ApprovalDetailParams internal constructor(
        val baseUrl: String,
        detailUrl: String,
        val cookieName: String,
        val cookieValue: String
    ) {
        val domain: String
        val path: String

        init {
            // domain is everything before the first '/', so a baseUrl of 'host:8443/app/' gives
            // 'host:8443' with the port kept; baseUrl must contain a '/' for substring to succeed.
            val slashIndex = baseUrl.indexOf("/", NONE)
            domain = baseUrl.substring(0, slashIndex)
            baseUrl.substring(slashIndex + 1)
            // Every 'launchapp' in the detail URL becomes 'm', for example
            // '/launchapp/approve?id=7' becomes '/m/approve?id=7'.
            path = detailUrl.replace("launchapp", "m")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val intent = getActivityIntent()
            // On a fresh start both values come from the launching intent, under the same keys
            // that onSaveInstanceState writes.
            approvalTarget =
                intent.getParcelableExtra<Parcelable>(Utils.getString(R.string.target)) as ApprovalTarget?
            modifyDeliveryDate = intent.getBooleanExtra(
                Utils.getString(R.string.modifyDeliveryDate_key),
                false
            )
        } else {
            approvalTarget =
                savedInstanceState.getParcelable<Parcelable>(Utils.getString(R.string.target)) as ApprovalTarget?
            modifyDeliveryDate = savedInstanceState.getBoolean(
                Utils.getString(R.string.modifyDeliveryDate_key),
                false
            )
        }
        // The container is cast without a check, so the session must hold a
        // UserConfigurationDataContainer under this class name.
        val dc = AppConfig.getInstance().getDataContainer(UserConfigurationDataContainer::class.java.name)
        fiBaseUrl = (dc as UserConfigurationDataContainer).fiBaseUrl
        if (fiBaseUrl != null) {
            detailParams = buildDetailParams()
        }
        cookieManager = CookieManager.getInstance()
    }

    val webViewClient = object : WebViewClient() {

        // Attaches the callback lookup cookie before each navigation within the FI domain.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            AppLogger.log("ApprovalDetailFragment", "in shouldOverrideUrlLoading(), url: $url")
            SystemClock.sleep(1000)
            AppLogger.log(
                "ApprovalDetailFragment",
                "cookie ------>" + if (cookieManager!!.getCookie(url) != null) "present" else "none"
            )
            cookieManager!!.setAcceptCookie(true)
            // Only URLs whose host matches the FI domain get the cookie, which is built from
            // detailParams as 'key=value; domain=host:8443'.
            if (isFiDomainUrl(url)) {
                val cookie =
                    detailParams?.cookieName + "=" + detailParams?.cookieValue + "; domain=" + detailParams?.domain
                cookieManager!!.setCookie(url, cookie)
            }
            // The default WebViewClient returns false, so the WebView still loads the URL itself
            // once the cookie is set.
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            AppLogger.log("ApprovalDetailFragment", "in onPageStarted, url: $url")
            if (!pageLoading) {
                pageLoading = true
                onLoadingStarted()
            }
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // Runs for each finished page and clears the flag, so the next onPageStarted counts as
            // a new load.
            Utils.hideProgress()
            pageLoading = false
            onLoadingFinished(true)
            super.onPageFinished(view, url)
        }
    }

    /**
     * The port is stripped from the stored domain before comparing; with domain 'host:8443', the
     * hosts 'host' and 'a.host' match but 'otherhost' does not, and a URL without a host or
     * missing params gives false.
     */
    private fun isFiDomainUrl(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        val domain = detailParams?.domain?.substringBefore(':') ?: return false
        if (domain.isEmpty()) return false
        return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
    }

    fun showConfirmDialog(target: ApprovalTarget?) {
        // Requires an attached fragment, because activity is force-unwrapped.
        val context: FragmentActivity = activity!!
        val builder = AlertDialog.Builder(context)
        val message = StringBuilder()
        if (target != null) {
            // The message is the action word, then the lowercased type name and '?', for example
            // 'Approve payment?'; a null target leaves the message empty.
            if (target.isApproveAction()) {
                message.append(Utils.getString(R.string.Approve))
            } else if (target.isDeclineAction()) {
                message.append(Utils.getString(R.string.Decline))
            }
            // Type codes 0, 1 and 2 map to payment, template and user; onCreateView tests the same
            // 0 for payment.
            val typeName = when (target.type) {
                0 -> Utils.getString(R.string.payment)
                1 -> Utils.getString(R.string.template)
                2 -> Utils.getString(R.string.user)
                else -> null
            }
            message.append(" " + typeName?.lowercase(Locale.ROOT) + '?')
        }
        builder.setMessage(message)
        // The dialog is not cancelable, so it closes only through Yes or No; both listeners
        // receive this fragment and code 0, and Yes also receives the target.
        builder.setCancelable(false)
            .setPositiveButton(
                Utils.getString(R.string.AlertButton_Yes),
                ConfirmDialogPositiveListener(this, target, 0)
            )
            .setNegativeButton(
                Utils.getString(R.string.AlertButton_No),
                ConfirmDialogNegativeListener(this, 0)
            )
        val dialog: Dialog = builder.create()
        dialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentView = inflater.inflate(R.layout.approval_detail_layout, container, false)
        approveButton =
            findViewById(R.id.Btn_ApproveApprovalItem) as Button?
        dateTxtView =
            findViewById(R.id.date_txt_view) as TextView
        // The lambda reads approvalTarget when the button is clicked, not when the listener is
        // set.
        approveButton?.setOnClickListener { showConfirmDialog(approvalTarget) }
        val paymentTypeCategory: PaymentTypeCategory
        // Only payments (type 0) can show the delivery date, and in that case target is assumed to
        // be a Payment.
        if (approvalTarget?.type == 0) {
            val payment =
                approvalTarget?.target as BusinessPaymentApprovalsDataContainer.Payment
            val startDate: String?
            val paymentType = approvalTarget?.paymentType()
            if (paymentType != null) {
                when (paymentType) {
                    "ACH_PAYMENT", "ACH_PAYMENT_REVERSAL", "ACH_COLLECTION", "ACH_COLLECTION_REVERSAL" -> paymentTypeCategory =
                        PaymentTypeCategory.ACH
                    "ACH_TEMPLATE", "WIRE_TEMPLATE" -> paymentTypeCategory =
                        PaymentTypeCategory.TEMPLATES
                    "WIRE_PAYMENT", "INTL_WIRE_PAYMENT" -> paymentTypeCategory =
                        PaymentTypeCategory.WIRE
                    else -> paymentTypeCategory = PaymentTypeCategory.UNKNOWN
                }
                // The date field appears only for non-recurring ACH or WIRE payments when
                // modifyDeliveryDate is set; templates, unknown types and a null payment type
                // leave it as inflated.
                if (paymentTypeCategory == PaymentTypeCategory.ACH || paymentTypeCategory == PaymentTypeCategory.WIRE) {
                    if (!payment.isRecurring && modifyDeliveryDate) {
                        dateTxtView.visibility = View.VISIBLE
                        startDate = (approvalTarget?.target as BusinessPaymentApprovalsDataContainer.Payment).date
                        if (startDate != null) {
                            // A null date keeps the field visible with its inflated text.
                            dateTxtView.text = DateFormatter.formatDate(startDate)
                        }
                        dateTxtView.setOnClickListener(DateClickListener(this, 1))
                    }
                }
            }
        }
        (findViewById(R.id.Btn_DeclineApprovalItem) as Button?)?.setOnClickListener(
            DeclineClickListener(this, 2)
        )
        val webView =
            findViewById(R.id.approvalDetailWebView) as WebView
        webView.settings.builtInZoomControls = true
        webView.settings.javaScriptEnabled = true
        // The client is attached before loadUrl so that its page callbacks cover this first load.
        webView.webViewClient = webViewClient
        if (fiBaseUrl != null) {
            // Params are rebuilt locally from the current target instead of reusing detailParams;
            // the result is null only when the target or its payload does not qualify.
            val params = buildDetailParams()
            if (params != null) {
                // The first character of path is dropped before appending, so an empty detailUrl
                // appends nothing.
                val gatewayUrl =
                    StringBuffer("https://").append(params.baseUrl).append(params.path.drop(1))
                        .toString()
                webView.loadUrl(gatewayUrl, Utils.getRequestHeaders())
            }
        }
        return parentView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that onCreate reads, so recreation restores the target and the flag
        // without the intent.
        outState.putParcelable(Utils.getString(R.string.target), approvalTarget as Parcelable?)
        outState.putBoolean(Utils.getString(R.string.modifyDeliveryDate_key), modifyDeliveryDate)
    }

    /**
     * Returns null when the target, its payload or fiBaseUrl is null, or when the payload is not a
     * Payment, Template or User; each supported type supplies the same four fields, with null ones
     * passed as empty strings.
     */
    fun buildDetailParams(): ApprovalDetailParams? {
        val target = approvalTarget
        var params: ApprovalDetailParams? = null
        if (target != null) {
            val detailObj = target.target
            if (detailObj != null) {
                val baseUrl = fiBaseUrl
                if (baseUrl != null) {
                    if (detailObj is BusinessPaymentApprovalsDataContainer.Payment) {
                        params = ApprovalDetailParams(
                            baseUrl,
                            detailObj.detailUrl ?: "",
                            detailObj.callBackLookUpKey ?: "",
                            detailObj.callBackLookUpValue ?: ""
                        )
                    } else if (detailObj is BusinessPaymentApprovalsDataContainer.Template) {
                        params = ApprovalDetailParams(
                            baseUrl,
                            detailObj.detailUrl ?: "",
                            detailObj.callBackLookUpKey ?: "",
                            detailObj.callBackLookUpValue ?: ""
                        )
                    } else if (detailObj is BusinessPaymentApprovalsDataContainer.User) {
                        params = ApprovalDetailParams(
                            baseUrl,
                            detailObj.detailUrl ?: "",
                            detailObj.callBackLookUpKey ?: "",
                            detailObj.callBackLookUpValue ?: ""
                        )
                    }
                }
            }
        }
        return params
    }
}
