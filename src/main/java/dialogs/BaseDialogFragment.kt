package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog that shows the layout it is given, cancelable or not.
 */
open class BaseDialogFragment(
    private val layoutID: Int,
    cancelable: Boolean,
) : DialogFragment() {

    init {
        isCancelable = cancelable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(layoutID, container, false)
}
