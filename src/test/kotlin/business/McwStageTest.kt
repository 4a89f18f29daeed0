package business

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.SparseArray
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MCWActivity
import com.banking.bankinglibrary.activities.MCWQRCodeCaptureActivity
import com.banking.bankinglibrary.activities.MCWServiceActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.fragment.MCWFragment
import com.banking.bankinglibrary.activities.fragment.MCWQRCodeReaderFragment
import com.banking.bankinglibrary.activities.fragment.MessagesFragment
import com.banking.bankinglibrary.model.datacontainer.common.NewFeatureMessage
import com.banking.bankinglibrary.utils.Prefs
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import androidx.test.platform.app.InstrumentationRegistry
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [misc.PlayServicesHere::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class McwStageTest {
    /** Camera granted, her messages' new Cardless withdrawal tapped: the cash screen it opens, brought up as Android does (messages pauses), her account chosen. */
    private fun cashScreen(messages: Activity): ActivityController<MCWActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val centre = (messages as MessagesActivity).supportFragmentManager.fragments.filterIsInstance<MessagesFragment>().single()
        val row = { centre.messages.indexOfFirst { it is NewFeatureMessage && it.notificationFeature == "mcw_feature" } }
        settle { row() >= 0 }
        centre.listView.performItemClick(centre.listView, row(), 0)
        val intent = shadowOf(messages).nextStartedActivity
        assertEquals(MCWActivity::class.java.name, intent.component!!.className)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(messages)
        val cash = Robolectric.buildActivity(MCWActivity::class.java, intent).setup()
        settle { form(cash.get()).accountId != null }
        return cash
    }

    private fun form(cash: MCWActivity) = cash.supportFragmentManager.findFragmentById(R.id.fragment_mobile_cash_account) as MCWFragment

    /** From the app's start, her messages' new Cardless withdrawal: she picks 60.00, leaves the app and comes back: 60.00 is still picked and she can continue. */
    @Test
    fun sixtyPickedStaysPickedWhenSheComesBack() {
        var amount = 0f
        var continues = false
        fromStart("alice", "MESSAGES", prepare = { Prefs.putString("CMA_APP_VERSION", "0.9") }) { messages, _ ->
            val cash = cashScreen(messages)
            cash.get().findViewById<View>(R.id.dollar60).performClick()
            cash.pause().stop().restart().resume() // to another app and back
            settle { true }
            amount = form(cash.get()).amount
            continues = cash.get().findViewById<View>(R.id.mobile_cash_continue).isEnabled
        }
        assertEquals(60f, amount, 0f)
        assertTrue(continues)
    }

    /**
     * From the app's start (her phone had an earlier version of the app, which lacked cardless cash), her messages' new Cardless withdrawal: 60.00 from her checking, Continue, Begin, then Scan and the
     * ATM's code read by the camera: the bank pays the 60.00 out at that ATM and the terminal screen shows it done.
     */
    @Test
    fun stagingSixtyAndScanningTheAtmPaysItOut() {
        var shown = emptyList<String>()
        val server = fromStart("alice", "MESSAGES", prepare = { Prefs.putString("CMA_APP_VERSION", "0.9") }) { messages, _ ->
            // the cash screen: 60, Continue, Begin
            val cash = cashScreen(messages).get()
            cash.findViewById<View>(R.id.dollar60).performClick()
            cash.findViewById<View>(R.id.mobile_cash_continue).performClick()
            cash.findViewById<View>(R.id.mobile_cash_begin).performClick()
            // at the ATM: Scan, and the camera reads the ATM's code
            val setup = opened(cash)
            setup.findViewById<View>(R.id.scan_qr_background).performClick()
            settle { shadowOf(setup).peekNextStartedActivityForResult() != null }
            val scan = shadowOf(setup).nextStartedActivityForResult.intent
            val scanner = Robolectric.buildActivity(MCWQRCodeCaptureActivity::class.java, scan).setup().get()
            val reader = scanner.supportFragmentManager.findFragmentById(R.id.fragment_qrcode_reader) as MCWQRCodeReaderFragment
            val code = Barcode().apply { rawValue = "https://atm.example/cash?interactionId=IX42&atmId=ATM-7" }
            val processor = reader.BarcodeProcessor()
            processor.receiveDetections(Detector.Detections(SparseArray<Barcode>().apply { put(0, code) }, Frame.Metadata(), true))
            processor.receiveDetections(Detector.Detections(SparseArray<Barcode>().apply { put(0, code) }, Frame.Metadata(), true)) // the next frame still shows the code
            settle { scanner.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
            shadowOf(setup).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
            val terminal = opened(setup)
            assertTrue(terminal.javaClass.name, terminal is MCWServiceActivity)
            settle { terminal.findViewById<View>(R.id.terminal_layout)?.isShown == true }
            shown = texts(terminal.window.decorView)
            assertTrue(shown.toString(), terminal.findViewById<View>(R.id.mobile_cash_logout).isShown && !terminal.findViewById<View>(R.id.mobile_cash_save).isShown)
        }
        assertEquals(shown.toString(), 1190.75, server.users["alice"]!!.accounts[0].balance, 0.001)
    }
}
