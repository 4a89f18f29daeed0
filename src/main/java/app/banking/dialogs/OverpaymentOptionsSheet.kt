package app.banking.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.utils.TransferUtils
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.branding.theme.BrandingTheme
import app.branding.theme.ThemeColors

/**
 * Lists the overpayment options for the to-account type. Picking a row runs itemClickListener and
 * then dismisses the sheet.
 */
class OverpaymentOptionsSheet: BottomSheetDialogFragment() {

    /**
     * Listener for clicking an item.
     */
    var itemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Account type for the "To account" to indicate if overpayment should be shown
     */
    var toAcctType: String? = null

    /**
     * Branding theme, set when the view is created.
     */
    var brandingTheme: BrandingTheme? = null

    /**
     * Is modern UI enabled?
     */
    private val isModernUi = Utils.isModernUiFeatureEnabled("Transfers")


    /**
     * The provided listener runs first, then the sheet dismisses. A null listener still dismisses.
     */
    fun wrapItemClickListener(providedListener: AdapterView.OnItemClickListener?): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent, view, i, l ->
            providedListener?.onItemClick(parent, view, i, l)
            dismiss()
        }
    }

    /**
     * A sheet the system re-creates (after a rotation or a process restore) has lost its account
     * type and listener, so it closes and the transfer screen beneath stays in use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * brandingTheme is assigned in both UI modes, but only the modern path reads it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Modern UI is used or not, save reference
        brandingTheme =  MUIBrandingManager.getBrandTheme(MUIBrandingManager.PreferredTheme.LIGHT)

        // Get content view
        val contentView = if (isModernUi)
            inflater.inflate(R.layout.transfer_overpayment_layout_modern_ui, container, false)
        else inflater.inflate(R.layout.transfer_overpayment_layout, container, false)

        val list = contentView.findViewById<ListView>(R.id.list)

        // Header
        val title: TextView? = contentView.findViewById(R.id.title)
        // The title view may be missing; when it exists, its header text is also its content
        // description.
        if (title != null) {
            val headerText = Utils.getResourceString(R.string.overpayment_selection_popup_title)
            title.text = headerText
            title.contentDescription = headerText

            // Styling (modern UI or simple branding)
            if (isModernUi) {
                brandingTheme?.textPalette?.let { textPalette ->
                    title.setTextColor(textPalette.primary) }
                val headingFontFamily = brandingTheme?.headingFontFamily?.getTypeface(700)
                title.typeface = headingFontFamily
            }
            else title.setBackgroundColor(ThemeColors.getBackgroundColor())
        }

        // Set list of options
        if (isModernUi) {
            // In modern UI, rows are styled inline. The legacy path uses OverpaymentOptionAdapter,
            // which only adds content descriptions.
            val adapterListener = object: ArrayAdapter<TransferUtils.LoanOverpaymentDisplayOption>(
                requireActivity(),
                R.layout.transfer_overpayment_row,
                TransferUtils.getOverpaymentDisplayOptions(toAcctType)) {

                /**
                 * Override to style the row and add accessibility
                 */
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    // The casts below require the row layout's root to be a TextView, which
                    // ArrayAdapter also needs in order to show toString().
                    val view = super.getView(position, convertView, parent)
                    val itemValue = getItem(position)

                    brandingTheme?.textPalette?.let {
                        (view as TextView).setTextColor(it.primary)
                    }
                    // Weight 400 is the regular body weight.
                    val bodyTypeface = brandingTheme?.bodyFontFamily?.getTypeface(400)
                    (view as TextView).typeface = bodyTypeface

                    itemValue?.let { view.contentDescription = it.toString() }

                    return view
                }
            }
            list.adapter = adapterListener
        } else {
            val adapterListener: ListAdapter = OverpaymentOptionAdapter(
                requireActivity(),
                R.layout.transfer_overpayment_row,
                TransferUtils.getOverpaymentDisplayOptions(toAcctType)
            )
            list.adapter = adapterListener
        }

        // Set the listener
        list.onItemClickListener = wrapItemClickListener(itemClickListener)

        return contentView
    }

    companion object {
        @JvmStatic
        fun newInstance(toAcctType: String?,
                        itemClickListener: AdapterView.OnItemClickListener?) = OverpaymentOptionsSheet().apply {
            // Set before the view exists, since onCreateView reads both values.
            this.toAcctType = toAcctType
            this.itemClickListener = itemClickListener
        }
    }
}
