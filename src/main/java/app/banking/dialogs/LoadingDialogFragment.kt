package app.banking.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.utils.DialogFactory
import com.banking.bankinglibrary.utils.Utils

/**
 * This class will manage a dialog for showing that a call is blocking.
 * @param messageId the string resource id of the message to display on the dialog
 */
class LoadingDialogFragment(var messageId: Int) : DialogFragment() {

    constructor() : this(0)

    companion object LoadingCompanion {
        private const val KEY_MESSAGE_ID = "messageId"

        /**
         * Obtain and return a new instance of the LoadingDialogFragment class showing the
         * given message.
         * @param messageId the message identifier from the resource string
         * @return the new instance of the LoadingDialogFragment
         */
        fun newInstance(messageId: Int): LoadingDialogFragment {
            // Same as calling the constructor directly; no arguments bundle is attached.
            return LoadingDialogFragment(messageId)
        }
    }

    /**
     * Creates the loading dialog with the dialog builder, showing the message for [messageId].
     * @param savedInstanceState a Bundle containing the fragment's previously saved state, or
     * null if this is a new instance.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        savedInstanceState?.let { messageId = it.getInt(KEY_MESSAGE_ID, messageId) }
        // messageId is read each time the dialog is built, so a new value set before showing is
        // used. The context is available here because the fragment is attached.
        return DialogFactory.getInstance().createProgressDialog(AlertDialog.Builder(context),
            Utils.getResourceString(messageId), context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_MESSAGE_ID, messageId)
    }
}
