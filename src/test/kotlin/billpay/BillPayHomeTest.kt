package billpay

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.fragment.BillPayPayeeFragment
import com.google.android.material.tabs.TabLayout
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
            settle { texts(screen.window.decorView).let { "No scheduled payments" in it && "Everyday Checking" in it } }
            val shown = texts(screen.window.decorView)
            assertTrue(shown.toString(), "Everyday Checking" in shown && "No scheduled payments" in shown)
            billPay.pause().stop() // she leaves bill pay (the screen stops listening for its start-up events)
        } finally {
            server.stop()
        }
    }

    /** The payees tab lists the payee the server keeps for her. */
    @Test
    fun listsHerPayees() {
        val server = BankServer().start(8080)
        try {
            val billPay = openBillPay(server)
            val screen = billPay.get()
            screen.findViewById<TabLayout>(R.id.common_tab_layout).getTabAt(2)!!.select()
            val payees = screen.supportFragmentManager.fragments.filterIsInstance<BillPayPayeeFragment>().first()
            settle { "City Power & Light" in texts(payees.requireView()) }
            assertTrue(texts(payees.requireView()).toString(), "City Power & Light" in texts(payees.requireView()))
            billPay.pause().stop()
        } finally {
            server.stop()
        }
    }
}
