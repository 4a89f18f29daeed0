package billpay

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.activities.BillPayActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import host.settle
import host.loadCustomer
import host.signIn
import host.texts
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class BillPayHomeTest {
    /** Bill pay starts up against the server (bill-pay user, data changes, payees): the pay tab offers her checking account, the scheduled tab has nothing yet. */
    @Test
    fun startsUpWithHerAccount() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer()
            val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
            val screen = billPay.get()
            settle { "No scheduled payments" in texts(screen.window.decorView) }
            val shown = texts(screen.window.decorView)
            assertTrue(shown.toString(), "Everyday Checking" in shown && "No scheduled payments" in shown)
            billPay.pause().stop() // she leaves bill pay (the screen stops listening for its start-up events)
        } finally {
            server.stop()
        }
    }
}
