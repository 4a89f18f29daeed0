package rdc

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MiSnapActivity
import com.banking.bankinglibrary.activities.ReviewSnapActivity
import com.banking.bankinglibrary.utils.SessionTimer
import device.CheckScene
import host.settle
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

/** The user's taps keep the session going (the activity's onUserInteraction, which performClick skips). */
fun touched() = SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis())

/** The review screen [review] opens, once it shows the photo. */
fun reviewOf(review: Intent): ReviewSnapActivity {
    assertEquals(ReviewSnapActivity::class.java.name, review.component!!.className)
    val screen = Robolectric.buildActivity(ReviewSnapActivity::class.java, review).setup().get()
    settle { screen.findViewById<ImageView>(R.id.Img_reviewImage)?.drawable != null }
    return screen
}

/** The camera the deposit screen opened: its tips closed, a tap takes the photo, review keeps it (after [retake], if given); the deposit screen shows it. */
fun captureAndKeep(deposit: ActivityController<out Activity>, backUp: Boolean, retake: ((ReviewSnapActivity) -> ReviewSnapActivity)? = null) {
    val opened = shadowOf(deposit.get()).nextStartedActivityForResult.intent
    assertEquals(MiSnapActivity::class.java.name, opened.component!!.className)
    CheckScene.backUp = backUp
    val camera = Robolectric.buildActivity(MiSnapActivity::class.java, opened).setup().get()
    closeCaptureTips(camera)
    camera.supportFragmentManager.findFragmentById(R.id.misnapOverlayFragment)!!.requireView().performClick()
    settle { shadowOf(camera).peekNextStartedActivity() != null }
    touched()
    var review = reviewOf(shadowOf(camera).nextStartedActivity)
    if (retake != null) review = retake(review)
    review.findViewById<View>(R.id.Btn_use).performClick()
    touched()
    val back = shadowOf(review).nextStartedActivity
    assertEquals(deposit.get().javaClass.name, back.component!!.className)
    deposit.newIntent(back)
    val icon = if (backUp) R.id.check_deposit_back_image else R.id.check_deposit_front_image // the camera icon gives way to the photo
    settle { deposit.get().findViewById<View>(icon)?.visibility == View.GONE }
}
