/*
 * Deposits a check with the app's own image processing selected by the bank. The front is first
 * taken through the check camera and then retaken with the camera screen. captureAndKeep drives
 * each capture. For the front it is given retaken, which presses Retake on the review and hands
 * back the new review screen for captureAndKeep to keep. retakeWithCamera follows the camera,
 * processing and review intents, and depositCheck runs the whole deposit up to the confirmation.
 * The test then checks that the uploaded front has the cropped width.
 */
package rdc

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import android.widget.ListView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AlvetecImageProcessingActivity
import com.banking.bankinglibrary.activities.CameraActivity
import com.banking.bankinglibrary.activities.CheckDepositConfirmationActivity
import com.banking.bankinglibrary.activities.DepositCheckActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.activities.ReviewSnapActivity
import com.banking.bankinglibrary.activities.fragment.CameraFragment
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import server.BankServer
import java.util.concurrent.TimeUnit

/**
 * Only the test that needs real pixels turns on native graphics, at method level. The class itself
 * runs in the default mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class DepositCheckVertifyTest {
    /** The user retakes the photo with the camera; the processing screen crops and checks it, and review shows it without a warning. */
    private fun retaken(screen: ReviewSnapActivity): ReviewSnapActivity {
        // Retake starts the camera screen. Its intent is passed on below instead of being
        // launched.
        screen.findViewById<View>(R.id.Btn_retake).performClick()
        // reviewOf asserts that the intent targets the review screen and returns once the review
        // shows the new photo.
        val again = reviewOf(retakeWithCamera(shadowOf(screen).nextStartedActivity))
        assertEquals(View.GONE, again.findViewById<View>(R.id.messageLayout).visibility) // no warning
        // The returned review replaces the first one inside captureAndKeep, which then presses Use
        // on it.
        return again
    }

    /** The camera screen: manual mode, a tap inside the guide takes the photo; the processing screen then opens the review. */
    private fun retakeWithCamera(opened: Intent): Intent {
        // The retake must open the app's camera screen, not the check camera used for the first
        // capture.
        assertEquals(CameraActivity::class.java.name, opened.component!!.className)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, opened).setup().get()
        val screen = camera.supportFragmentManager.findFragmentById(R.id.fragment_rdccamera) as CameraFragment
        // The overlay must be attached before the mode switch and the tap.
        settle { screen.overlay?.parent != null }
        // Unchecking the switch puts the camera in manual mode, so only the tap takes the photo.
        camera.findViewById<SwitchCompat>(R.id.rdc_camera_mode).isChecked = false
        // Three seconds of main-looper time are run so delayed camera work is done before the
        // overlay is drawn and tapped.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val overlay = screen.overlay!!
        // The overlay needs a non-zero size here, since Bitmap.createBitmap rejects a zero width
        // or height.
        overlay.draw(Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888))) // a frame on screen
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down and up both use the same time stamps at the overlay's centre, which is taken as
            // a point inside the check guide.
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, action, overlay.width / 2f, overlay.height / 2f, 0))
        settle { shadowOf(camera).peekNextStartedActivity() != null }
        val opening = shadowOf(camera).nextStartedActivity
        assertEquals(AlvetecImageProcessingActivity::class.java.name, opening.component!!.className)
        // The session time is refreshed because the tap bypassed onUserInteraction.
        touched()
        val processing = Robolectric.buildActivity(AlvetecImageProcessingActivity::class.java, opening).setup().get()
        // The preview must show the photo as soon as the processing screen is set up.
        assertTrue(processing.findViewById<ImageView>(R.id.preview).drawable != null) // the photo while it is processed
        // The wait is for the review screen by class, so any other start from the processing
        // screen does not end it.
        settle { shadowOf(processing).peekNextStartedActivity()?.component?.className == ReviewSnapActivity::class.java.name }
        return shadowOf(processing).nextStartedActivity
    }

    /** From get-started to the submitted deposit of 120.50 to checking: front and back photographed and kept, then Deposit. */
    private fun depositCheck(server: BankServer, retakeFront: Boolean): DepositCheckActivity {
        // Registration and the camera permission are set up before get-started is built.
        server.checkDeposit.registered += "alice"
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
        val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
        settle { shadowOf(start).peekNextStartedActivity() != null }
        // The controller is kept so captureAndKeep can feed each kept photo back through
        // newIntent.
        val deposit = Robolectric.buildActivity(DepositCheckActivity::class.java, shadowOf(start).nextStartedActivity).setup()
        val screen = deposit.get()
        settle { screen.findViewById<View>(R.id.check_deposit_ok_button)?.isShown == true }
        screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
        screen.findViewById<View>(R.id.check_deposit_front_row).performClick()
        // The function reference is passed only when the front should be retaken. With null,
        // captureAndKeep keeps the first review.
        captureAndKeep(deposit, backUp = false, retake = if (retakeFront) ::retaken else null)
        screen.findViewById<View>(R.id.check_deposit_back_row).performClick()
        captureAndKeep(deposit, backUp = true)
        // With the amount and both sides present, OK submits. The wait ends when the confirmation
        // screen is started.
        screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
        settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == CheckDepositConfirmationActivity::class.java.name }
        return screen
    }

    /** With the app's own image processing (the bank names a library other than MANUAL): the front retaken with the camera is cropped to the check, shown without a warning, kept and deposited. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the image processing
    fun depositsAFrontRetakenWithTheCamera() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // The library name is set on the server before depositCheck opens any screen.
            server.checkDeposit.library = "VERTIFY"
            depositCheck(server, retakeFront = true)
            val front = Base64.decode(server.checkDeposit.checksOf("alice").single().front, Base64.DEFAULT)
            // The uploaded front is decoded from Base64. Its width must fall in 1140..1880, for
            // example 1500 passes, which is the same range the camera test accepts for a cropped
            // photo.
            assertTrue(BitmapFactory.decodeByteArray(front, 0, front.size).width in 1140..1880)
        } finally {
            // The port is freed even if the deposit fails.
            server.stop()
        }
    }
}
