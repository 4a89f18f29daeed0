/*
 * Builds an OK-only alert from the title, message and action stored in its arguments; tapping OK
 * passes the action to actionListener when one is set.
 */
package com.banking.bankinglibrary.components.errorhandler

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.R

/**
 * An error dialog built from its arguments ("extra_title", "extra_message", "extra_action"); its OK
 * button hands the action to actionListener.
 */
class ErrorStatusDialog : DialogFragment() {

    /**
     * Not kept in the arguments, so a dialog the system re-creates has a null listener and its OK
     * only closes it.
     */
    var actionListener: ((ErrorStatus.Action?) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // A missing "extra_action" key gives null, which the nullable cast allows, so the listener
        // can receive null.
        @Suppress("DEPRECATION")
        val action = args.getSerializable("extra_action") as ErrorStatus.Action?
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("extra_title"))
            .setMessage(args.getString("extra_message"))
            .setPositiveButton(R.string.AlertButton_OK) { _, _ -> actionListener?.invoke(action) }
            .create()
    }
}
