// Waits: after sign-in the cash screen's setup never shows (one of MCWFragment.processNextStep's checks stops it before refreshView; the deposit accounts A100 and A200 do load), so the 60.00 button can't be reached yet.
package business

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.MCWActivity
import com.banking.bankinglibrary.activities.MCWQRSetupActivity
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.utils.McwUtils
import com.banking.bankinglibrary.utils.Utils
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class McwStageTest {
    /** On the cardless cash screen the user picks 60.00 for her checking account, continues and begins: the withdrawal is staged and the ATM scanner's setup opens. */
    @Test
    fun stagingSixtyOpensTheScannerSetup() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
            request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
            println("deposits: " + McwUtils().depositAccounts.map { it.acctIdentifier })
            val screen = Robolectric.buildActivity(MCWActivity::class.java).setup().get()
            settle { screen.findViewById<View>(R.id.mobile_cash_continue)?.isShown == true }
            println("mcw: " + texts(screen.window.decorView))
            screen.findViewById<View>(R.id.dollar60).performClick()
            settle { screen.findViewById<View>(R.id.mobile_cash_continue).isEnabled }
            screen.findViewById<View>(R.id.mobile_cash_continue).performClick()
            settle { screen.findViewById<View>(R.id.mobile_cash_begin).isShown }
            println("ready: " + texts(screen.window.decorView))
            screen.findViewById<View>(R.id.mobile_cash_begin).performClick()
            settle { shadowOf(screen).peekNextStartedActivity() != null }
            assertEquals(60.0f, McwUtils().mcwAmount)
            assertEquals(MCWQRSetupActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }
}
