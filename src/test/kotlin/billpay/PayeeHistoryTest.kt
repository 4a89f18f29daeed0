/*
 * Drives bill pay's payee screens under Robolectric against a local BankServer on port 8080, which
 * each test stops in its finally block. Both tests go through tapHerPayee, which selects the
 * payees tab, clicks the first row and returns the options screen started for a result. Each test
 * then pauses bill pay and builds the options activity by hand from that intent, as Android would.
 * From there, one test follows History to the payment list, and the other taps Pay and feeds the
 * options screen's result back into bill pay before resuming it.
 */
package billpay

import android.view.View
import android.widget.ListView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.BillPayPayeeHistoryActivity
import com.banking.bankinglibrary.activities.BillPayPayeeOptionsActivity
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj
import com.banking.bankinglibrary.utils.AppConfig
import com.google.android.material.tabs.TabLayout
import host.request
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import server.BankServer
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class PayeeHistoryTest {
    /** She taps her payee on the payees tab and opens its payment history: the payment the server holds for it is listed. */
    @Test
    fun listsThePaymentsToHerPayee() {
        // The port is fixed, so the finally block must stop the server or the next test cannot
        // bind it.
        val server = BankServer().start(8080)
        try {
            val billPay = openBillPay(server)
            val screen = billPay.get()
            // The payment is scheduled seven days after today, so it lies in the future on any run
            // day, and it exists before the payees tab is opened.
            request(SchedulePaymentInfoObj("A100", "PY1", "25.00", LocalDate.now().plusDays(7).toString(), null, null))
            val toOptions = tapHerPayee(screen)
            // The payees tab must start the options screen for a result with request code 104.
            assertEquals(104, toOptions.requestCode)
            // Bill pay is paused before the options screen is built, in the order Android pauses
            // the caller.
            billPay.pause()
            val options = Robolectric.buildActivity(BillPayPayeeOptionsActivity::class.java, toOptions.intent).setup()
            assertTrue(texts(options.get().window.decorView).toString(), "City Power & Light" in texts(options.get().window.decorView))
            // The container is captured before History is tapped, so the identity check below
            // shows that opening the history did not replace it.
            val scheduled = AppConfig.getScheduledBillContainer()
            options.get().findViewById<View>(R.id.bill_pay_payee_options_history).performClick()
            options.pause()
            // nextStartedActivity takes the intent that the History click started, and the history
            // screen is built from that intent.
            val history = Robolectric.buildActivity(BillPayPayeeHistoryActivity::class.java, shadowOf(options.get()).nextStartedActivity).setup().get()
            // The assertion runs only after settle's condition sees the amount somewhere in the
            // history's views.
            settle { "$25.00" in texts(history.window.decorView) }
            assertTrue(texts(history.window.decorView).toString(), "$25.00" in texts(history.window.decorView))
            assertTrue(AppConfig.getScheduledBillContainer() === scheduled) // the scheduled payments stay the session's
        } finally {
            server.stop()
        }
    }

    /** From her payee's options she taps Make a payment: bill pay's pay tab opens with that payee chosen. */
    @Test
    fun makesAPaymentToTheTappedPayee() {
        val server = BankServer().start(8080)
        try {
            val billPay = openBillPay(server)
            val screen = billPay.get()
            val toOptions = tapHerPayee(screen)
            billPay.pause()
            val options = Robolectric.buildActivity(BillPayPayeeOptionsActivity::class.java, toOptions.intent).setup().get()
            options.findViewById<View>(R.id.bill_pay_payee_options_pay).performClick()
            // The Pay click must finish the options screen, or there is no result to hand back.
            assertTrue(options.isFinishing)
            // The result code and intent are delivered under the original request intent, so bill
            // pay matches them to its payee request.
            shadowOf(screen).receiveResult(toOptions.intent, shadowOf(options).resultCode, shadowOf(options).resultIntent)
            billPay.resume()
            // first() throws if bill pay holds no BillPayFragment2.
            val form = screen.supportFragmentManager.fragments.filterIsInstance<BillPayFragment2>().first()
            // The payee is set from the returned result only after the resume, so the test waits
            // for it before reading it.
            settle { form.payee != null }
            assertEquals("PY1", form.payee.payeeId)
            assertTrue(texts(form.requireView()).toString(), "City Power & Light" in texts(form.requireView()))
        } finally {
            server.stop()
        }
    }
}

/** She opens the payees tab and taps her payee: the payee options the tab starts for a result. */
fun tapHerPayee(screen: BillPayActivity): ShadowActivity.IntentForResult {
    // Index 2 is the third tab; the !! throws if the layout has fewer tabs.
    screen.findViewById<TabLayout>(R.id.common_tab_layout).getTabAt(2)!!.select()
    settle { "City Power & Light" in texts(screen.window.decorView) }
    val payees = screen.findViewById<ListView>(R.id.bill_pay_payee_list)
    // The click goes to the first row at position 0, which must be the City Power & Light payee
    // the test waits for.
    payees.performItemClick(payees.getChildAt(0), 0, 0)
    // This reads and removes the record of the for-result start, so a second call would not return
    // it.
    return shadowOf(screen).nextStartedActivityForResult
}
