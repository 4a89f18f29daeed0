/*
 * Drives the check-capture screen from start to finish. The test first seeds the settings and the
 * offline store with one empty deposit item for member m1 and opens the screen in auto mode. It
 * then taps the camera overlay for the front, accepts the preview, and taps twice for the back:
 * once unendorsed, which is refused, and once endorsed. Finally it reads the stored
 * black-and-white images back and checks their decoded sizes. Database work is waited for with a
 * latch on the app's disk executor. Screen progress is awaited by advancing the paused main looper
 * until a condition holds or a deadline passes.
 */
package com.alvetec.rdcframework.activities

import account.AccountInfo
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.model.RDCDatabase
import deposit.DepositEntry
import device.CheckScene
import executors.AppExecutors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {
    /**
     * Polls done for up to about 30 seconds of wall time. Each pass sleeps 10 ms so background
     * threads can move, then advances the main looper by 100 ms of simulated time so that delayed
     * posts also run. It returns silently when time runs out, so the assertion that usually
     * follows is what fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Runs work on the app's disk IO executor and blocks for up to 10 seconds. Database calls
     * therefore run where the app runs them, and whatever they write into captured arrays is
     * visible afterwards. A timeout is not reported here.
     */
    private fun onDisk(work: () -> Unit) {
        val done = CountDownLatch(1)
        AppExecutors.getInstance().diskIO().execute { work(); done.countDown() }
        done.await(10, TimeUnit.SECONDS)
    }

    // the user taps the check inside the frame
    private fun tap(view: View) {
        // The view is drawn once into an off-screen bitmap of its own size. Then a down and an up
        // event with the same timestamp are sent at its centre; for a 1080x600 view that is (540,
        // 300).
        view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2f, view.height / 2f, 0))
    }

    @Test
    fun bothSidesOfACheckAreCapturedIntoTheDeposit() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // These are the same keys that the instruction screen's do-not-show box writes. Storing
        // both as false skips that screen for the front and for the back, and commit writes them
        // before the activity is built.
        context.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE).edit()
            .putBoolean("settings.deposit.showFrontInstruction", false).putBoolean("settings.deposit.showBackInstruction", false).commit()
        // Drops the cached database so this test starts from a new one rather than a store an
        // earlier test filled.
        RDCDatabase.clearInstance()
        val model = DepositModel.getInstance()
        DepositModel.init(context)
        model.getAccountInfoLive().value = AccountInfo().apply { member = "m1"; account = "1001" }
        // Creates one deposit for m1 with a single item numbered 1. The intent's selectedItemIndex
        // 0 is expected to land on that item, because the images are read back afterwards for item
        // 1.
        onDisk {
            model.getDatabase().depositDao().saveDeposit(DepositEntry("m1", 0, null, null, null, null))
            model.getDatabase().depositHistoryDao().addItem("m1", 1)
        }
        // Stays false for the front capture and is set to true only after the title shows the
        // back.
        CheckScene.backUp = false
        val intent = Intent(context, CameraActivity::class.java).putExtra("com.alvetec.deposit.autoMode", true)
            .putExtra("com.alvetec.deposit.selectedItemIndex", 0)
        val screen = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        // The overlay is not there right after setup, so the first tap waits until the activity
        // exposes it.
        idleUntil { screen.cameraOverlay != null }
        val title = screen.findViewById<TextView>(R.id.textLabel)
        assertEquals("Front of check", title.text.toString())

        tap(screen.cameraOverlay!!)
        val preview = screen.findViewById<View>(R.id.imageZoom)
        idleUntil { preview.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, preview.visibility)
        // Accepting the preview keeps the same activity and moves it on to the back side instead
        // of finishing it.
        screen.findViewById<View>(R.id.buttonAcceptPreview).performClick()

        // the same screen goes on to the back; the user turns the check over
        idleUntil { title.text.toString() == "Back of check" }
        CheckScene.backUp = true
        CheckScene.endorsed = false
        // Lets five seconds of simulated main-thread time pass after the scene changes, so that
        // anything scheduled in that span has run before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        tap(screen.cameraOverlay!!)
        // an unsigned back is refused with the endorsement message; the user signs and takes it again
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.startsWith("Endorsement - Sign the back"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Dismissing with the positive button and then setting endorsed models the user signing
        // before the retake.
        CheckScene.endorsed = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        tap(screen.cameraOverlay!!)
        // The activity finishing is the signal that both sides were accepted and stored.
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)

        // the deposit keeps both black/white images, each the size of a scanned check
        val images = arrayOfNulls<ByteArray>(2)
        // Reads the front and back black-and-white bytes for member m1, item 1, on the disk
        // executor and keeps them in the array.
        onDisk { images[0] = model.getDatabase().depositHistoryDao().loadFrontBw("m1", 1); images[1] = model.getDatabase().depositHistoryDao().loadBackBw("m1", 1) }
        for (image in images) {
            // decodeByteArray returns null for bytes it cannot decode, so a bad image fails on
            // bitmap.width; a side never stored fails earlier, on image!!.
            val bitmap = android.graphics.BitmapFactory.decodeByteArray(image!!, 0, image.size)
            assertTrue(bitmap.width in 1140..1880 && bitmap.height in 460..900)
        }
    }
}
