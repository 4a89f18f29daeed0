package business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MCWActivity
import com.banking.bankinglibrary.activities.MCWQRSetupActivity
import com.banking.bankinglibrary.activities.MCWServiceActivity
import com.banking.bankinglibrary.activities.fragment.MCWFragment
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.utils.Utils
import host.request
import host.settle
import host.signIn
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
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class, shadows = [misc.PlayServicesHere::class])
class McwStageTest {
    /** 60.00 from her checking, Begin, then the ATM's code scanned: the bank pays the 60.00 out at that ATM and the terminal screen shows it done. */
    @Test
    fun stagingSixtyAndScanningTheAtmPaysItOut() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
            request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
            // the cash screen: 60, Continue, Begin (each screen is paused as the next opens, as Android does)
            val cash = Robolectric.buildActivity(MCWActivity::class.java).setup()
            val form = cash.get().supportFragmentManager.findFragmentById(R.id.fragment_mobile_cash_account) as MCWFragment
            settle { form.accountId != null }
            cash.get().findViewById<View>(R.id.dollar60).performClick()
            cash.get().findViewById<View>(R.id.mobile_cash_continue).performClick()
            cash.get().findViewById<View>(R.id.mobile_cash_begin).performClick()
            val next = shadowOf(cash.get()).nextStartedActivity
            assertEquals(MCWQRSetupActivity::class.java.name, next.component!!.className)
            cash.pause()
            // at the ATM: Scan, and the scanner's answer for the ATM's code (McwScanTest reads it from the camera)
            val setup = Robolectric.buildActivity(MCWQRSetupActivity::class.java, next).setup()
            setup.get().findViewById<View>(R.id.scan_qr_background).performClick()
            settle { shadowOf(setup.get()).peekNextStartedActivityForResult() != null }
            val scan = shadowOf(setup.get()).nextStartedActivityForResult.intent
            shadowOf(setup.get()).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("interactionId", "IX42").putExtra("atmId", "ATM-7"))
            setup.pause()
            val terminal = Robolectric.buildActivity(MCWServiceActivity::class.java, shadowOf(setup.get()).nextStartedActivity).setup().get()
            settle { terminal.findViewById<View>(R.id.terminal_layout)?.isShown == true }
            val shown = texts(terminal.window.decorView)
            assertEquals(shown.toString(), 1190.75, server.users["alice"]!!.accounts[0].balance, 0.001)
            assertTrue(shown.toString(), terminal.findViewById<View>(R.id.mobile_cash_logout).isShown && !terminal.findViewById<View>(R.id.mobile_cash_save).isShown)
        } finally {
            server.stop()
        }
    }
}
