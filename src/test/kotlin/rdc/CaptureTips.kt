package rdc

import android.view.View
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MiSnapActivity
import host.settle
import org.robolectric.shadows.ShadowDialog

/** The user closes the tips the check camera shows (manual capture's, then the back's endorsement tip; none that an earlier capture closed) until the camera is on. */
fun closeCaptureTips(camera: MiSnapActivity) {
    repeat(2) {
        settle { camera.findViewById<View>(R.id.doc_type_text)?.isShown == true || ShadowDialog.getLatestDialog()?.isShowing == true }
        (camera.supportFragmentManager.findFragmentByTag("BackOfCheckDialogFragment") as DialogFragment?)
            ?.requireView()?.findViewById<View>(R.id.btn_got_it)?.performClick()
            ?: ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.misnap_tutorial_ok_btn)?.performClick()
    }
    settle { camera.findViewById<View>(R.id.doc_type_text)?.isShown == true }
}
