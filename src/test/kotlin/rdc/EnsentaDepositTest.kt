package rdc

import android.Manifest
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositCheckActivity
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositConfirmationActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import host.loadCustomer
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
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class EnsentaDepositTest {
    /** With the bank's modern UI on auto-enroll, get-started opens the modern deposit screen: 120.50 to checking, both sides, deposited and confirmed. */
    @Test
    fun depositsThroughTheModernScreen() {
        val server = BankServer().start(8080)
        try {
            server.userConfiguration = "{\"modernUI\":{\"modernEnrollmentOptionMobile\":\"AUTO_ENROLL\"}," + server.userConfiguration.substring(1)
            signIn(server)
            loadCustomer()
            server.checkDeposit.registered += "alice"
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
            val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { shadowOf(start).peekNextStartedActivity() != null }
            val opened = shadowOf(start).nextStartedActivity
            assertEquals(EnsentaModernUIDepositCheckActivity::class.java.name, opened.component!!.className)
            val deposit = Robolectric.buildActivity(EnsentaModernUIDepositCheckActivity::class.java, opened).setup()
            val screen = deposit.get()
            settle { screen.findViewById<View>(R.id.check_deposit_ok_button)?.isShown == true }
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
            screen.findViewById<View>(R.id.check_deposit_front_row).performClick()
            captureAndKeep(deposit, backUp = false)
            screen.findViewById<View>(R.id.check_deposit_back_row).performClick()
            captureAndKeep(deposit, backUp = true)
            screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
            settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == EnsentaModernUIDepositConfirmationActivity::class.java.name }
            val check = server.checkDeposit.checksOf("alice").single()
            val account = server.users["alice"]!!.accounts.first { it.type == "CHECKING" }
            assertEquals(listOf(account.id, "120.50"), listOf(check.account, "%.2f".format(check.amount)))
            touched()
            val done = Robolectric.buildActivity(EnsentaModernUIDepositConfirmationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val shown = texts(done.window.decorView)
            assertTrue(shown.toString(), shown.contains(check.id) && shown.any { "120.50" in it })
        } finally {
            server.stop()
        }
    }
}
