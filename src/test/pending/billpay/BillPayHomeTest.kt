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
import host.signIn
import host.texts
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class BillPayHomeTest {
    /** Bill pay starts up against the server (bill-pay user, data changes, payees) and its tabs list the user's payee. */
    @Test
    fun showsThePayees() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup().get()
            settle { "City Power & Light" in texts(screen.window.decorView) }
            assertTrue(texts(screen.window.decorView).toString(), "City Power & Light" in texts(screen.window.decorView))
        } finally {
            server.stop()
        }
    }
}
