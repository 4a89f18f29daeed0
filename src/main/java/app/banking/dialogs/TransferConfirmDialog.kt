/*
 * Shows a summary of a transfer for the user to confirm: the from and to accounts, the amount, any
 * non-regular overpayment type, an optional fee and an optional confirmation message, with Yes and
 * No buttons. Callers fill it through the nested Builder, which writes straight into the private
 * lateinit fields. onCreateDialog reads every one of those fields, so each Builder setter must be
 * called before the dialog is shown. The fee row is styled one of two ways, depending on the
 * modern UI flag for Transfers. A dialog restored from saved state closes itself in onCreate.
 */
package app.banking.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.Utils

/**
 * Dialog for confirming a transfer
 */
class TransferConfirmDialog : DialogFragment() {

    /**
     * Account the transfer is from
     */
    private lateinit var fromAccount: Account

    /**
     * Account the transfer is to
     */
    private lateinit var toAccount: Account

    /**
     * Amount of the transfer - string with currency symbol in it
     */
    private lateinit var transferAmount: String

    /**
     * Transfer fee
     */
    private lateinit var transferFee: String

    /**
     * Selected Loan Overpayment option
     */
    private lateinit var selectedPaymentOption: TransferUtils.LoanOverpaymentDisplayOption

    /**
     * Listener to use for when user clicks positive button
     */
    private lateinit var positiveButtonListener: DialogInterface.OnClickListener

    /**
     * Listener to use for when user clicks negative button
     */
    private lateinit var negativeButtonListener: DialogInterface.OnClickListener


    /**
     * Show the transfer fee if there is one
     */
    private fun showTransferFee(dialogView: View, context: Context) {
        // An empty fee hides the row and skips all styling. transferFee is lateinit, so a caller
        // with no fee must still pass an empty string through withTransferFee.
        if (TextUtils.isEmpty(transferFee)) {
            dialogView.findViewById<View>(R.id.transfer_fee_row).visibility = View.GONE
            return
        }

        val transferFeeRow = dialogView.findViewById<CardView>(R.id.transfer_fee_row)
        val transferFeeTextView = dialogView.findViewById<TextView>(R.id.transfer_fee_text)
        val transferFeeIcon = dialogView.findViewById<ImageView>(R.id.transfer_fee_warning_icon)

        // The fee is inserted into the localized template, and the result is parsed as HTML, so
        // markup in the template renders instead of showing as text.
        val transferFeeMessage = Utils.getStringForId(R.string.dialog_transfer_fee_text, transferFee)
        transferFeeTextView.text = Html.fromHtml(transferFeeMessage, Html.FROM_HTML_MODE_LEGACY)

        // The flag is read on each call rather than cached, and it chooses which of the two
        // styling methods decorates the row.
        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            styleFeeBranded(transferFeeRow, transferFeeTextView, transferFeeIcon, context)
        } else {
            styleFeeLegacy(transferFeeRow, transferFeeTextView, transferFeeIcon, context)
        }

        // Both styling paths end here, so the row is shown only when the fee is non-empty.
        transferFeeRow.visibility = View.VISIBLE
    }

    /**
     * Show the transfer confirmation message if there is one set.
     * The scroll view stays hidden in landscape.
     */
    fun showConfirmationMessage(msgTextView: TextView?, msgScrollView: View?) {
        // When the message is null or empty, both views are hidden. Both views may be absent from
        // the layout, which is why they are nullable.
        val confirmationMessage = TransferUtils.getConfirmationMessage()
        if (TextUtils.isEmpty(confirmationMessage)) {
            msgTextView?.visibility = View.GONE
            msgScrollView?.visibility = View.GONE
        } else {
            msgTextView?.text = confirmationMessage
            msgTextView?.visibility = View.VISIBLE
            // In landscape the text is still assigned and marked visible, but its scroll container
            // is set to GONE.
            msgScrollView?.visibility =  if (!Utils.isLandscape()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Legacy look: hides the separate warning icon and instead draws a tinted alert drawable at
     * the start of the fee text. The card is flat, with a zero corner radius and the
     * zero-elevation dimension.
     */
    fun styleFeeLegacy(
            feeCardView: CardView,
            feeTextView: TextView,
            feeWarningIcon: ImageView,
            context: Context
    ) {
        feeWarningIcon.visibility = View.GONE

        feeCardView.radius = 0f
        feeCardView.cardElevation = context.resources.getDimension(R.dimen.zero_elevation)

        val alertIcon: Drawable? = ResourcesCompat.getDrawable(context.resources,
            R.drawable.icon_alert_transfer_fee, context.theme)
        // SRC_ATOP recolours the icon's opaque pixels with the alert colour and keeps its shape.
        // BlendModeColorFilter exists only from Android API level 29.
        alertIcon?.setColorFilter(BlendModeColorFilter(
            ContextCompat.getColor(context, R.color.transfer_alert_icon),
            BlendMode.SRC_ATOP))

        feeTextView.setCompoundDrawablesWithIntrinsicBounds(alertIcon, null, null, null)
        feeTextView.compoundDrawablePadding = Utils.getDimension(R.dimen.margin_padding_medium).toInt()
    }

    /**
     * Branded look, using the light theme's warning palette: main tints the icon, subtleContrast
     * colours the text and subtle fills the card. The corner radius comes from ThemeResolver.
     */
    fun styleFeeBranded(
            feeCardView: CardView,
            feeTextView: TextView,
            feeWarningIcon: ImageView,
            context: Context
    ) {
        val brandingTheme = MUIBrandingManager.getBrandTheme(MUIBrandingManager.PreferredTheme.LIGHT)

        feeWarningIcon.visibility = View.VISIBLE
        feeWarningIcon.imageTintList =
            ColorStateList.valueOf(brandingTheme.warningPalette.main)

        feeTextView.setTextColor(brandingTheme.warningPalette.subtleContrast)
        feeCardView.setCardBackgroundColor(brandingTheme.warningPalette.subtle)

        val themeResolver = ThemeResolver
        feeCardView.radius = themeResolver.cornerRadius.toFloat()

        // Elevation is cleared only when shadows are off. Otherwise the card keeps whatever
        // elevation the layout gave it.
        if (!themeResolver.isShadowEnabled) {
            feeCardView.cardElevation = context.resources.getDimension(R.dimen.zero_elevation)
        }
    }

    /**
     * A dialog the system re-creates (after a rotation or a process restore) has lost the Builder's
     * values, so it closes and the transfer screen beneath stays in use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Builds an AlertDialog around the inflated transfer_dialog layout. Every lateinit field is
     * read on this path, so a skipped Builder setter surfaces here as
     * UninitializedPropertyAccessException.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog{
        val dialogIconResId = PlatformUtils.getAlertIconResId()

        val builder = AlertDialog.Builder(requireContext())
        // The layout is inflated with no parent, because the AlertDialog attaches it through
        // setView below.
        val rootView = View.inflate(requireContext(), R.layout.transfer_dialog, null)

        //set values in dialog
        rootView.findViewById<TextView>(R.id.Txt_DialogFrom).text = TransferUtils.getAccountDisplayName(fromAccount)
        rootView.findViewById<TextView>(R.id.txt_fromAccNumber).text = fromAccount.displayAccNumber
        val txtToAcct = rootView.findViewById<TextView>(R.id.txt_toAccNumber)
        // The to-account number is made visible here whatever visibility the layout declares.
        txtToAcct.visibility = View.VISIBLE
        txtToAcct.text = toAccount.displayAccNumber
        rootView.findViewById<TextView>(R.id.Txt_DialogTo).text = TransferUtils.getAccountDisplayName(toAccount)
        // transferAmount already carries a currency symbol, and formatCurrency formats it again
        // for display.
        rootView.findViewById<TextView>(R.id.Txt_DialogAmount).text = Utils.formatCurrency(transferAmount)

        // The type row is shown only for a non-REGULAR option, and displays that option's toString
        // text. For REGULAR the row keeps its layout visibility.
        if ( selectedPaymentOption != TransferUtils.LoanOverpaymentDisplayOption.REGULAR) {
            val txtConfirmType = rootView.findViewById<TextView>(R.id.transfer_type_value)
            txtConfirmType.text = selectedPaymentOption.toString()
            rootView.findViewById<View>(R.id.transfer_confirmation_type_row).visibility = View.VISIBLE
        }

        showTransferFee(rootView, requireContext())

        // Setup confirmation message
        val confirmMsgTextView = rootView.findViewById<TextView>(R.id.confirmation_message_text)
        val confirmMsgScrollView = rootView.findViewById<View>(R.id.confirmation_message_scroll)
        showConfirmationMessage(confirmMsgTextView, confirmMsgScrollView)

        builder.setView(rootView)
        builder.setCancelable(false)
        // The caller's listeners are passed to the buttons as they are. Yes maps to the positive
        // button and No to the negative one.
        builder.setPositiveButton(Utils.getResourceString(R.string.AlertButton_Yes), positiveButtonListener)
        builder.setNegativeButton(Utils.getResourceString(R.string.AlertButton_No), negativeButtonListener)
        builder.setTitle(Utils.getResourceString(R.string.AlertTitle_EverythingCorrect))

        builder.setIcon(Utils.getTabletDrawable(dialogIconResId))
        return builder.create()
    }

    /**
     * Builder pattern - protect access only to creatable dialog
     */
    class Builder {
        /**
         * The Builder creates the dialog up front, and each with method mutates that one instance.
         * Calling build twice therefore returns the same object.
         */
        private val dialog: TransferConfirmDialog = TransferConfirmDialog()

        fun withFromAccount(account: Account): Builder {
            dialog.fromAccount = account
            return this
        }

        fun withToAccount(account: Account): Builder {
            dialog.toAccount = account
            return this
        }

        fun withTransferAmount(amount: String): Builder {
            dialog.transferAmount = amount
            return this
        }

        fun withPositiveListener(listener: DialogInterface.OnClickListener): Builder {
            dialog.positiveButtonListener = listener
            return this
        }

        fun withNegativeListener(listener: DialogInterface.OnClickListener): Builder {
            dialog.negativeButtonListener = listener
            return this
        }

        fun withPaymentOption(option: TransferUtils.LoanOverpaymentDisplayOption): Builder {
            dialog.selectedPaymentOption = option
            return this
        }

        fun withTransferFee(fee: String): Builder {
            dialog.transferFee = fee
            return this
        }

        /**
         * No checks happen here. Any setter that was skipped fails only later, when onCreateDialog
         * runs.
         */
        fun build(): TransferConfirmDialog {
            return dialog
        }
    }
}
