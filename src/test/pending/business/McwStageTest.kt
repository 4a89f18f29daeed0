// Waits: the terminal screen ends (its controls show) but the stand-in bank records no withdrawal (balance stays 1250.75): the MCW runner (stubs/mcwclient/AppSettings: token exchange, then the interaction) ends in an error not yet traced; the cash screen's Begin also did not open the scanner setup here (staged amount read back 0).
package business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MCWQRSetupActivity
import com.banking.bankinglibrary.activities.MCWServiceActivity
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.utils.McwUtils
import com.banking.bankinglibrary.utils.Utils
import host.request
import host.settle
import host.signIn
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
    /** A withdrawal of 60.00 staged, the user scans the ATM's code: the bank pays the 60.00 out at that ATM and the terminal screen shows it done. */
    @Test
    fun scanningTheAtmForAStagedSixtyPaysItOut() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
            request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
            // the withdrawal as the cash screen's Begin stages it (60.00 from her checking account), then its scanner setup
            assertTrue(McwUtils().stageTransaction("A100", 60.0f, 48))
            val next = Intent(app, MCWQRSetupActivity::class.java)
            // at the ATM: Scan, and the scanner's answer for the ATM's code (McwScanTest reads it from the camera)
            val setup = Robolectric.buildActivity(MCWQRSetupActivity::class.java, next).setup().get()
            setup.findViewById<View>(R.id.scan_qr_background).performClick()
            settle { shadowOf(setup).peekNextStartedActivityForResult() != null }
            val scan = shadowOf(setup).nextStartedActivityForResult.intent
            shadowOf(setup).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("interactionId", "IX42").putExtra("atmId", "ATM-7"))
            val terminal = Robolectric.buildActivity(MCWServiceActivity::class.java, shadowOf(setup).nextStartedActivity).setup().get()
            settle { terminal.findViewById<View>(R.id.terminal_layout)?.isShown == true }
            assertEquals(1190.75, server.users["alice"]!!.accounts[0].balance, 0.001)
        } finally {
            server.stop()
        }
    }
}
