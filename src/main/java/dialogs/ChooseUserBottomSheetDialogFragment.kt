package dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Lists the users saved on this device (the retail one first, then the business one): tapping a
 * name picks that user, its Remove button drops it. Either choice closes the sheet.
 */
class ChooseUserBottomSheetDialogFragment(
    private val retailUsername: String?,
    private val businessUsername: String?,
    private val onUserSelected: (String) -> Unit,
    private val onUserRemoved: (Boolean) -> Unit
) : BottomSheetDialogFragment() {

    fun hasUsers(): Boolean = !TextUtils.isEmpty(retailUsername) || !TextUtils.isEmpty(businessUsername)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        val title = TextView(requireContext())
        title.setText(R.string.switch_user)
        list.addView(title)
        addRow(list, retailUsername, true)
        addRow(list, businessUsername, false)
        return list
    }

    private fun addRow(list: LinearLayout, username: String?, isRetail: Boolean) {
        if (TextUtils.isEmpty(username)) return
        val row = LinearLayout(requireContext())
        row.orientation = LinearLayout.HORIZONTAL
        val name = TextView(requireContext())
        name.text = username
        name.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        name.setOnClickListener {
            dismiss()
            onUserSelected(username!!)
        }
        val remove = Button(requireContext())
        remove.setText(R.string.remove_saved_user_positive_button)
        remove.setOnClickListener {
            dismiss()
            onUserRemoved(isRetail)
        }
        row.addView(name)
        row.addView(remove)
        list.addView(row)
    }
}
