package billpay

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayEBillEnrollmentActivity
import com.banking.bankinglibrary.activities.BillPayPayeeOptionsActivity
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
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class EBillEnrollmentTest {
    /** From her payee's options she gets eBills: the biller's form asks for her e-mail, she gives it, the server enrolls the payee, the options show eBill On and, back on bill pay, its first bill is there. */
    @Test
    fun enrollsHerPayeeInEBills() {
        val server = BankServer().start(8080)
        try {
            val billPay = openBillPay(server)
            val screen = billPay.get()
            val toOptions = tapHerPayee(screen)
            billPay.pause()
            val options = Robolectric.buildActivity(BillPayPayeeOptionsActivity::class.java, toOptions.intent).setup()
            options.get().findViewById<View>(R.id.bill_pay_payee_options_ebill).performClick()
            val toEnroll = shadowOf(options.get()).nextStartedActivityForResult
            options.pause()
            val enroll = Robolectric.buildActivity(BillPayEBillEnrollmentActivity::class.java, toEnroll.intent).setup().get()
            settle { "E-mail address on your City Power & Light account" in texts(enroll.window.decorView) }
            assertTrue(texts(enroll.window.decorView).toString(), "Something went wrong. Try again later." !in texts(enroll.window.decorView)) // no error until one happens
            val form = enroll.findViewById<View>(R.id.bill_pay_ebill_enrollment_form_id) as android.view.ViewGroup
            (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<EditText>().single().setText("alice@example.com")
            form.getChildAt(form.childCount - 1).performClick() // submit
            settle { enroll.isFinishing }
            assertEquals("ACTIVE", server.billPay.payees["alice"]!![0].eBillStatus)
            shadowOf(options.get()).receiveResult(toEnroll.intent, Activity.RESULT_OK, null)
            options.resume()
            settle { texts(options.get().window.decorView).any { it.startsWith("eBill: On") } }
            assertTrue(texts(options.get().window.decorView).toString(), texts(options.get().window.decorView).any { it.startsWith("eBill: On") })
            options.pause().stop().destroy() // she goes back to bill pay: its pay tab tells her of the biller's first bill
            billPay.resume()
            settle { "You have 1 unpaid bill" in texts(screen.window.decorView) }
            assertTrue(texts(screen.window.decorView).toString(), "You have 1 unpaid bill" in texts(screen.window.decorView))
            billPay.pause().stop()
        } finally {
            server.stop()
        }
    }
}
