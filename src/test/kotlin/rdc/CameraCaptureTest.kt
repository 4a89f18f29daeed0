/*
 * Drives one retake of the check's front through the app's own capture path: the camera screen
 * takes a photo on a tap, the image-processing screen crops it, the review screen shows it, and
 * keeping it returns to the deposit screen. Each screen is built by hand from the intent the
 * previous screen started. Robolectric records that intent instead of launching it. A local bank
 * server runs for the test's duration, and the signed-in session must be in place before the
 * camera screen opens.
 */
package rdc

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AlvetecImageProcessingActivity
import com.banking.bankinglibrary.activities.CameraActivity
import com.banking.bankinglibrary.activities.DepositCheckActivity
import com.banking.bankinglibrary.activities.ReviewSnapActivity
import com.banking.bankinglibrary.activities.fragment.CameraFragment
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import host.settle
import host.signIn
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

/**
 * Native graphics mode gives the cropping real bitmaps to measure. Without it, the width check on
 * the kept image would have nothing real to compare.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the image processing
class CameraCaptureTest {
    /** Retaking the front from review with capture on: the camera screen photographs the check by a tap, image processing crops it to the check, the review shows it and keeping it returns to the deposit screen. */
    @Test
    fun retakeIsPhotographedProcessedAndKept() {
        // The server is on port 8080, which every test in this package also uses. The finally
        // block stops it even when an assertion fails, so the next test can bind the port again.
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // Without the camera permission granted on the shadow application, the camera screen
            // has no camera to open, so the tap later on would have nothing to capture.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            // This is the same scene flag that captureAndKeep sets from its backUp argument. False
            // stands for the front of the check, which matches side 1001 in the intent below.
            device.CheckScene.backUp = false
            // the intent ReviewSnapFragment.retakeCheck builds
            val retake = Intent(app, CameraActivity::class.java).putExtra("KEY_CHECK_SIDE", 1001)
                .putExtra("KEY_FROM_REVIEW", true).putExtra("KEY_IS_VERTIFY", true).putExtra("KEY_ENDORSEMENT_MESSAGE", "For mobile deposit only")
            // setup() takes the activity through create, start and resume, so the camera fragment
            // is attached and can be looked up by its container id.
            val camera = Robolectric.buildActivity(CameraActivity::class.java, retake).setup().get()
            val screen = camera.supportFragmentManager.findFragmentById(R.id.fragment_rdccamera) as CameraFragment
            settle { screen.overlay?.parent != null }
            assertEquals(Utils.getResourceString(R.string.capture_title_front_check), camera.findViewById<TextView>(R.id.rdc_check_side_header).text.toString())
            // manual mode, then the user taps inside the check guide once the camera is ready
            camera.findViewById<SwitchCompat>(R.id.rdc_camera_mode).isChecked = false
            // This moves the main looper clock forward three seconds and runs every task that
            // falls due in that time. Work the camera screen posts with a delay therefore runs
            // before the tap.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            val overlay = screen.overlay!!
            // Bitmap.createBitmap rejects a zero width or height, so the overlay must already be
            // laid out with a size when this runs.
            overlay.draw(Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888))) // a frame on screen
            // The centre of the overlay, for example (540, 960) on a 1080×1920 overlay, is taken
            // as a point inside the check guide.
            val x = overlay.width / 2f
            val y = overlay.height / 2f
            val now = SystemClock.uptimeMillis()
            // Both events share the same down time. The up event is stamped 50 ms later, so the
            // pair reads as a single short tap, not a long press.
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
            overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
            // Peeking leaves the started intent in the queue. The next line then consumes it, so a
            // later peek sees only newer starts.
            settle { shadowOf(camera).peekNextStartedActivity() != null }
            val next = shadowOf(camera).nextStartedActivity
            assertEquals(AlvetecImageProcessingActivity::class.java.name, next.component!!.className)
            // The side the camera was opened with must reach the processing screen unchanged.
            assertEquals(1001, next.getIntExtra("KEY_CHECK_SIDE", 0))
            // the processing screen shows the photo, has it cropped and checked, then opens the review
            SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis()) // the user's tap
            val processing = Robolectric.buildActivity(AlvetecImageProcessingActivity::class.java, next).setup().get()
            // The preview must already hold the photo right after setup, before any processing has
            // finished.
            assertTrue(processing.findViewById<ImageView>(R.id.preview).drawable != null)
            settle { shadowOf(processing).peekNextStartedActivity() != null }
            // The review intent is taken straight from the processing screen without a class
            // check. Its class is only proven when it builds as ReviewSnapActivity.
            val review = Robolectric.buildActivity(ReviewSnapActivity::class.java, shadowOf(processing).nextStartedActivity).setup().get()
            val image = review.findViewById<ImageView>(R.id.Img_reviewImage)
            settle { image.drawable != null }
            assertEquals(View.GONE, review.findViewById<View>(R.id.messageLayout).visibility) // no warning
            // This is the raw photo the camera fragment kept. It is decoded below only to compare
            // its width with the width of the processed image.
            val photo = CameraFragment.getImageData()
            val kept = (image.drawable as BitmapDrawable).bitmap
            // The kept image counts as cropped only if its width differs from the raw photo's
            // width and also falls in 1140..1880. For example, 1500 passes, 1100 fails, and a
            // width equal to the raw photo's fails even when it is in range.
            assertTrue("${kept.width}", kept.width in 1140..1880 && kept.width != BitmapFactory.decodeByteArray(photo, 0, photo.size).width)
            review.findViewById<View>(R.id.Btn_use).performClick()
            assertEquals(DepositCheckActivity::class.java.name, shadowOf(review).nextStartedActivity.component!!.className)
        } finally {
            // Stopping here frees port 8080 whatever happened in the try block.
            server.stop()
        }
    }
}
