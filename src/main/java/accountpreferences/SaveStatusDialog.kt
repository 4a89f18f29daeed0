/*
 * Shows a save-in-progress dialog, then replaces the progress indicator with a success or failure
 * message and dismisses itself after a given delay. The progress and text views are looked up when
 * the view is created, so either show method must be called only after onCreateView has run.
 * Before that, the lateinit fields are unset.
 */
package accountpreferences

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.banking.settings.R
import androidx.core.content.ContextCompat as ColorResolver
import dialogs.BaseDialogFragment

class SaveStatusDialog(
    layoutID: Int,
    cancelable: Boolean,
) : BaseDialogFragment(layoutID, cancelable) {

    private lateinit var progressView: View
    private lateinit var textView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The lookups run only when the base class returns a view; otherwise both fields stay
        // uninitialized.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            progressView = findViewById(R.id.progress_bar_id)
            textView = findViewById(R.id.saving_text_id)
        }
    }

    fun showSaveComplete(millisecondDelay: Long) {
        progressView.visibility = View.GONE
        textView.setText(R.string.account_preferences_save_complete)
        // The delayed dismiss runs on the main looper and checks isAdded, so a dialog already
        // removed within the delay is not dismissed again.
        Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) dismiss() }, millisecondDelay)
    }

    fun showSaveFailed(millisecondDelay: Long) {
        // The error background is applied only when the root view exists, and the context comes
        // from that view.
        view?.run {
            setBackgroundColor(
                ColorResolver.getColor(
                    context,
                    R.color.core_error_color,
                ),
            )
        }
        progressView.visibility = View.GONE
        textView.setText(R.string.account_preferences_save_failed)
        Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) dismiss() }, millisecondDelay)
    }
}
