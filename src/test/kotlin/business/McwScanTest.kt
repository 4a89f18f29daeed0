package business

import android.app.Activity
import android.os.Looper
import android.util.SparseArray
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MCWQRCodeCaptureActivity
import com.banking.bankinglibrary.activities.MCWQRSetupActivity
import com.banking.bankinglibrary.activities.MCWServiceActivity
import com.banking.bankinglibrary.activities.fragment.MCWQRCodeReaderFragment
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class McwScanTest {
    /** Scan is tapped on the cash setup screen; the ATM's code read by the scanner hands its ids on to the terminal screen. */
    @Test
    fun scanningTheAtmCodeOpensTheTerminalScreen() {
        app.session.SessionState.getInstance().setSelectedAccountGuid("customer-1")
        val setup = Robolectric.buildActivity(MCWQRSetupActivity::class.java).setup().get()
        setup.findViewById<android.view.View>(R.id.scan_qr_background).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(setup).nextStartedActivityForResult
        assertEquals(MCWQRCodeCaptureActivity::class.java.name, started.intent.component!!.className)
        val scanner = Robolectric.buildActivity(MCWQRCodeCaptureActivity::class.java, started.intent).setup().get()
        val reader = scanner.supportFragmentManager.findFragmentById(R.id.fragment_qrcode_reader) as MCWQRCodeReaderFragment
        val code = Barcode().apply { rawValue = "https://atm.example/cash?interactionId=IX42&atmId=ATM-7" }
        val frame = Frame.Metadata()
        reader.BarcodeProcessor().receiveDetections(Detector.Detections(SparseArray<Barcode>().apply { put(0, code) }, frame, true))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        shadowOf(setup).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        val next = shadowOf(setup).nextStartedActivity
        assertEquals(MCWServiceActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("IX42", "ATM-7"), listOf(next.getStringExtra("interactionId"), next.getStringExtra("atmId")))
    }
}
