/*
 * Drives one overnight-check payment through the bill pay screen, end to end against a local bank
 * server, and checks what the server holds afterwards. On the pay form she picks the first payee,
 * then picks the overnight option from the date row's method sheet. That choice starts the address
 * screen for a result. The test builds that screen by hand, fills it in, and hands its result back
 * to bill pay. She then enters the amount and confirms, and the test checks the server's delivery
 * method, the check address and the account balance.
 */
package billpay

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.BillPayExpeditedCheckPaymentAddressActivity
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2
import com.banking.bankinglibrary.utils.AppConfig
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import server.BankServer

/**
 * The PayBillTest.DeviceDialogs shadow sends showDialog to the real framework code, so the payee
 * list dialog has its content before the test looks up its list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class, shadows = [PayBillTest.DeviceDialogs::class])
class ExpeditedCheckTest {
    /** She pays 40.00 by overnight check: the form's date offers it, she gives the address the check goes to, and the bank sends it there for its fee. */
    @Test
    fun paysByOvernightCheckToTheAddressSheGives() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer()
            val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
            // The pay form fragment is attached after setup returns, so the test waits for it
            // before looking it up.
            settle { billPay.get().supportFragmentManager.fragments.any { it is BillPayFragment2 } }
            val form = billPay.get().supportFragmentManager.fragments.filterIsInstance<BillPayFragment2>().first()
            form.requireView().findViewById<View>(R.id.bill_pay_to_row).performClick()
            // The To row opens the payee list as the latest dialog, and the test picks its first
            // row, position 0.
            val payees = ShadowDialog.getLatestDialog().findViewById<android.widget.ListView>(R.id.list)
            payees.performItemClick(payees.getChildAt(0), 0, 0)
            // The date row's method sheet offers the overnight choice only once the payee's faster
            // options have loaded, so the test waits for them first.
            settle { AppConfig.hasExpeditedOptions() }
            form.requireView().findViewById<View>(R.id.bill_pay_date_row).performClick()
            val methods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.bottom_sheet_content)
            // The RecyclerView creates no child rows until it is measured and laid out, so the
            // lookup of the overnight row would find nothing without these two calls.
            methods.measure(0, 0)
            methods.layout(0, 0, 1000, 1000)
            (0 until methods.childCount).map { methods.getChildAt(it) }.first { "Overnight check" in texts(it) }.performClick()
            // Picking the overnight method starts the address screen for a result, and its intent
            // is taken here so the screen can be built and the result routed back.
            val toAddress = shadowOf(billPay.get()).nextStartedActivityForResult
            billPay.pause()
            // The address screen is built from the very intent bill pay started, so it gets the
            // extras bill pay put on it.
            val address = Robolectric.buildActivity(BillPayExpeditedCheckPaymentAddressActivity::class.java, toAddress.intent).setup().get()
            for ((field, text) in listOf(R.id.overnight_check_address_line1 to "12 Elm Street", R.id.overnight_check_address_city to "Springfield",
                    R.id.overnight_check_address_state to "Illinois", R.id.overnight_check_address_zip to "62704", R.id.overnight_check_address_phone to "2175550100")) {
                address.findViewById<TextView>(field).text = text
            }
            // Done finishes the address screen at once, with no server call, which is why the test
            // asserts isFinishing without waiting.
            address.findViewById<View>(R.id.overnight_check_address_done_button).performClick()
            assertTrue(address.isFinishing)
            // Robolectric does not pass results between activities built apart, so the address
            // screen's result is delivered by hand before bill pay resumes.
            shadowOf(billPay.get()).receiveResult(toAddress.intent, Activity.RESULT_OK, shadowOf(address).resultIntent)
            billPay.resume()
            form.requireView().findViewById<View>(R.id.bill_pay_amount_row).performClick()
            form.requireView().findViewById<TextView>(R.id.bill_pay_amount_entry).text = "40.00"
            form.requireView().findViewById<View>(R.id.bill_pay_button).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The payment is sent only after the confirm dialog's positive button, and it reaches
            // the server asynchronously.
            settle { server.billPay.payments["alice"].orEmpty().isNotEmpty() }
            val payment = server.billPay.payments["alice"]!!.single()
            assertEquals("OVERNIGHT_CHECK", payment.deliveryMethod)
            assertTrue(payment.checkAddress, payment.checkAddress.startsWith("12 Elm Street, Springfield"))
            // The starting balance of 1250.75 loses the payment and the overnight fee: 1250.75 −
            // 40.00 − 14.95 = 1195.80.
            assertEquals(1250.75 - 40.00 - 14.95, server.users["alice"]!!.accounts[0].balance, 0.001)
            billPay.pause().stop()
        } finally {
            // The server is stopped in finally so that port 8080 is free for the next test even
            // when an assertion fails.
            server.stop()
        }
    }
}
