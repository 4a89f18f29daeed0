/*
 * Tests the e-bill management screen in three ways: paying a bill, marking it paid, and stopping
 * the payee's e-bills. openHerEBill enrolls payee PY1 in e-bills by a direct request, then opens
 * bill pay and waits for the unpaid-bill banner. It then opens the first bill from the banner's
 * list and builds the management screen from the intent bill pay started. That intent is kept in
 * toBill. Each test acts on the management screen, checks the server's state, and where bill pay
 * must react, hands the management screen's result code and intent back through toBill.
 */
package billpay

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.BillPayManageEBillActivity
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData
import com.banking.bankinglibrary.model.request.beans.BillPayEBillEnrollmentRequestInfoObj
import host.loadCustomer
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class ManageEBillTest {
    /**
     * openHerEBill sets this field, and receiveResult needs it so the result is matched to the
     * request that started the bill screen.
     */
    private lateinit var toBill: Intent

    /** Her payee's e-bills are on (its biller's statement came): the pay tab tells her of one unpaid bill and she opens it from the banner's list. */
    private fun openHerEBill(server: BankServer): Triple<ActivityController<BillPayActivity>, BillPayFragment2, ActivityController<BillPayManageEBillActivity>> {
        signIn(server)
        loadCustomer()
        // The enrollment goes straight to the server before bill pay opens, so bill pay's first
        // load already sees the biller's bill. It carries one token, "email", whose answer is her
        // address.
        val email = EBillEnrollmentData.Value().apply { value = "alice@example.com" }
        request(BillPayEBillEnrollmentRequestInfoObj().apply {
            setEnrollmentData(EBillEnrollmentData("PY1").apply { tokens = listOf(EBillEnrollmentData.Token().apply { tokenId = "email"; responseValue = listOf(email) }) })
        })
        val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
        // The banner text comes from the unpaid bills loaded after startup, so the test waits for
        // it.
        settle { "You have 1 unpaid bill" in texts(billPay.get().window.decorView) }
        val form = billPay.get().supportFragmentManager.fragments.filterIsInstance<BillPayFragment2>().first()
        // The banner's action button opens a bottom sheet that lists the unpaid bills.
        form.bannerLayout2.actionButton.performClick()
        val bills = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.bottom_sheet_content)
        // The list creates no rows until it is measured and laid out, so these calls come before
        // getChildAt(0).
        bills.measure(0, 0)
        bills.layout(0, 0, 1000, 1000)
        bills.getChildAt(0).performClick()
        val started = shadowOf(billPay.get()).nextStartedActivityForResult
        // The test pins the request code that opening a bill uses.
        assertEquals(109, started.requestCode)
        toBill = started.intent
        // Bill pay is paused because the management screen now stands in front of it.
        billPay.pause()
        return Triple(billPay, form, Robolectric.buildActivity(BillPayManageEBillActivity::class.java, toBill).setup())
    }

    /** She views the bill (the server marks it viewed) and pays it: the pay tab takes her payee and the amount due. */
    @Test
    fun viewsAndPaysHerEBill() {
        val server = BankServer().start(8080)
        try {
            val (billPay, form, manage) = openHerEBill(server)
            val bill = server.billPay.bills["alice"]!!.single()
            // The due amount is formatted to two decimals, so a due of 85.5 is expected as "Amount
            // due: $85.50".
            val due = "Amount due: $" + String.format("%.2f", bill.dueAmount)
            assertTrue(texts(manage.get().window.decorView).toString(), due in texts(manage.get().window.decorView))
            // viewDate is set only once the screen's view call reaches the server, so the test
            // waits for it.
            settle { bill.viewDate != null }
            assertNotNull(bill.viewDate)
            manage.get().findViewById<android.view.View>(R.id.bill_pay_manage_ebill_pay).performClick()
            assertTrue(manage.get().isFinishing)
            // The management screen's own result code and intent are passed through, so bill pay
            // handles the pay request as it would on a device.
            shadowOf(billPay.get()).receiveResult(toBill, shadowOf(manage.get()).resultCode, shadowOf(manage.get()).resultIntent)
            billPay.resume()
            // eBill is filled only after bill pay has handled the result, so the test waits for it
            // before checking payee and bill.
            settle { form.eBill != null }
            assertEquals("PY1", form.payee.payeeId)
            assertEquals(bill.id, form.eBill.billId)
        } finally {
            server.stop()
        }
    }

    /** She paid the bill elsewhere and marks it paid: the server files it and no longer counts it unpaid, and back on bill pay it has left her unpaid bills. */
    @Test
    fun marksHerEBillPaid() {
        val server = BankServer().start(8080)
        try {
            val (billPay, form, manage) = openHerEBill(server)
            manage.get().findViewById<android.view.View>(R.id.bill_pay_manage_ebill_file).performClick()
            settle { manage.get().isFinishing }
            // Marking a bill paid and stopping e-bills both finish with result code 107.
            assertEquals(107, shadowOf(manage.get()).resultCode)
            assertEquals("FILED_MARKED_PAID", server.billPay.bills["alice"]!!.single().status)
            shadowOf(billPay.get()).receiveResult(toBill, shadowOf(manage.get()).resultCode, shadowOf(manage.get()).resultIntent)
            billPay.resume()
            // Bill pay reloads its unpaid bills after the result, so the banner text is checked
            // only once the list is empty.
            settle { form.unpaidBillsData.bills.isEmpty() }
            assertTrue(texts(billPay.get().window.decorView).toString(), "You have 1 unpaid bill" !in texts(billPay.get().window.decorView))
        } finally {
            server.stop()
        }
    }

    /** She stops the payee's e-bills: the server stops them and drops the unpaid bill. */
    @Test
    fun stopsHerPayeesEBills() {
        val server = BankServer().start(8080)
        try {
            // Stopping is checked only on the server, so the bill pay controller and form are not
            // needed here.
            val (_, _, manage) = openHerEBill(server)
            manage.get().findViewById<android.view.View>(R.id.bill_pay_manage_ebill_stop).performClick()
            settle { manage.get().isFinishing }
            assertEquals(107, shadowOf(manage.get()).resultCode)
            // Stopping puts the payee's status back to BILLS_AVAILABLE and removes her bill from
            // the server.
            assertEquals("BILLS_AVAILABLE", server.billPay.payees["alice"]!![0].eBillStatus)
            assertTrue(server.billPay.bills["alice"]!!.isEmpty())
        } finally {
            server.stop()
        }
    }
}
