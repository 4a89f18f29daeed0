/*
 * Bottom sheet that lists TIN accounts in a vertical RecyclerView and reports the one tapped. It
 * must be built through newInstance. That method creates the adapter from the list and the current
 * selection, and routes item taps to selectAndDismiss, which notifies the listener and then closes
 * the sheet. Theme, layout and header styling all switch on Utils.isAutoEnrollEnabled(). The
 * adapter and listener live only in memory.
 */
package app.banking.dialogs

import adapters.TinAccountAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TinChoiceBottomSheet : BottomSheetDialogFragment() {

    interface SelectionListener {
        fun onSelected(tin: TINAccount)
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Set only in newInstance. A sheet made with the plain constructor throws when onCreateView
     * reads it.
     */
    private lateinit var adapter: TinAccountAdapter
    private lateinit var listener: SelectionListener

    companion object {
        @JvmStatic
        fun newInstance(
            tinAccounts: List<TINAccount>,
            currentlySelectedAccount: TINAccount?,
            selectionListener: SelectionListener
        ): TinChoiceBottomSheet {
            val fragment = TinChoiceBottomSheet()
            // currentlySelectedAccount may be null and is passed to the adapter as is.
            fragment.adapter = TinAccountAdapter(tinAccounts, currentlySelectedAccount) { selected ->
                fragment.selectAndDismiss(selected)
            }
            fragment.listener = selectionListener
            return fragment
        }
    }

    private fun selectAndDismiss(tin: TINAccount) {
        // The listener gets the choice before the sheet starts closing.
        listener.onSelected(tin)
        dismiss()
    }

    /**
     * A sheet the system re-creates (after a rotation or a process restore) has lost its adapter and
     * listener, so it closes and the screen beneath stays in use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getTheme(): Int {
        return if (Utils.isAutoEnrollEnabled()) R.style.BottomSheetDialogModelTheme else super.getTheme()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both layouts must contain tin_choice_recycler_view, or findViewById fails in the
        // lateinit assignment below.
        val view: View = if (Utils.isAutoEnrollEnabled())
            inflater.inflate(R.layout.tin_choice_bottom_sheet_modern_ui, container, false)
        else
            inflater.inflate(R.layout.tin_choice_bottom_sheet_dialog, container, false)

        recyclerView = view.findViewById(R.id.tin_choice_recycler_view)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The header is styled only in the auto-enroll layout. The cast requires
        // tin_choice_dialog_header to be a TextView there.
        if (Utils.isAutoEnrollEnabled()) {
            val theme = MUIBrandingManager.getBrandingTheme(MUIBrandingManager.PreferredTheme.LIGHT)
            val tinAccountHeader = view.findViewById<View>(R.id.tin_choice_dialog_header) as TextView
            tinAccountHeader.setTextColor(theme.textPalette.primary)
            // 700 is the bold font weight
            tinAccountHeader.typeface =
                theme.headingFontFamily.getTypeface(700)
        }

        return view
    }
}
