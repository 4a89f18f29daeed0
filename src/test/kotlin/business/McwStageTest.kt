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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [misc.PlayServicesHere::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class McwStageTest {
    /**
     * From the app's start (her phone had an earlier version of the app, which lacked cardless cash), her messages' new Cardless withdrawal: 60.00 from her checking, Continue, Begin, then Scan and the
     * ATM's code read by the camera: the bank pays the 60.00 out at that ATM and the terminal screen shows it done.
     */
    @Test
    fun stagingSixtyAndScanningTheAtmPaysItOut() {
        var shown = emptyList<String>()
        val server = fromStart("alice", "MESSAGES", prepare = { Prefs.putString("CMA_APP_VERSION", "0.9") }) { messages, _ ->
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
            val centre = (messages as MessagesActivity).supportFragmentManager.fragments.filterIsInstance<MessagesFragment>().single()
            val row = { centre.messages.indexOfFirst { it is NewFeatureMessage && it.notificationFeature == "mcw_feature" } }
            settle { row() >= 0 }
            centre.listView.performItemClick(centre.listView, row(), 0)
            // the cash screen: 60, Continue, Begin
            val cash = opened(messages)
            assertTrue(cash.javaClass.name, cash is MCWActivity)
            val form = (cash as MCWActivity).supportFragmentManager.findFragmentById(R.id.fragment_mobile_cash_account) as MCWFragment
            settle { form.accountId != null }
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
