package loading

import android.app.Activity
import android.app.ProgressDialog

/**
 * One modal "loading" message at a time over the given activity.
 */
object LoadingIndicator {
    private var dialog: ProgressDialog? = null

    fun show(activity: Activity, message: String) {
        dismiss()
        dialog = ProgressDialog(activity).apply {
            setMessage(message)
            setCancelable(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun hide() = dismiss()
}
