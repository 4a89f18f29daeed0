package billpay

import android.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.components.BillPayDatePickerDialog
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.BillPayConfirmationActivity
import com.banking.bankinglibrary.activities.BillPayPaymentDetailsActivity
import com.banking.bankinglibrary.activities.BillPayEditPaymentActivity
import com.banking.bankinglibrary.activities.fragment.EditBillPaymentFragment
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2
import com.banking.bankinglibrary.utils.AppConfig
import com.banking.bankinglibrary.utils.BusinessDateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.tabs.TabLayout
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import host.settle
import host.request
import host.loadCustomer
import host.signIn
import host.texts
import server.BankServer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class, shadows = [PayBillTest.DeviceDialogs::class])
class PayBillTest {
    /** Managed dialogs as a device shows them: the framework creates the dialog (its content too) before onPrepareDialog, which Robolectric's shadow calls on an uncreated dialog. */
    @Implements(Activity::class)
    class DeviceDialogs : ShadowActivity() {
        @RealObject private lateinit var activity: Activity
        @Implementation override fun showDialog(id: Int, bundle: Bundle?): Boolean = reflector(Framework::class.java, activity).showDialog(id, bundle)
        @ForType(Activity::class) interface Framework { @Direct fun showDialog(id: Int, bundle: Bundle?): Boolean }
    }

    /** Signs in and opens bill pay as the menu does; answers the screen's controller and its pay form. */
    private fun payForm(server: BankServer): Pair<ActivityController<BillPayActivity>, BillPayFragment2> {
        signIn(server)
        loadCustomer()
        val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
        settle { billPay.get().supportFragmentManager.fragments.any { it is BillPayFragment2 } }
        return billPay to billPay.get().supportFragmentManager.fragments.filterIsInstance<BillPayFragment2>().first()
    }

    /** She taps To and picks her payee (her checking account is already the From), taps the date and Standard and picks next Friday, taps Amount and types it (none: she leaves it empty). */
    private fun fillIn(form: BillPayFragment2, amount: String?): LocalDate {
        val view = form.requireView()
        view.findViewById<View>(R.id.bill_pay_to_row).performClick()
        val payees = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.list)
        payees.performItemClick(payees.getChildAt(0), 0, 0)
        settle { AppConfig.hasExpeditedOptions() } // the payee's dates, then its faster options (e-bills are on)
        view.findViewById<View>(R.id.bill_pay_date_row).performClick()
        val methods = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.bottom_sheet_content)
        methods.measure(0, 0)
        methods.layout(0, 0, 1000, 1000)
        (0 until methods.childCount).map { methods.getChildAt(it) }.first { "Standard" in texts(it) }.performClick()
        val dialogs = form.requireActivity().supportFragmentManager
        settle { dialogs.findFragmentByTag("BillPayDatePickerDialog") != null }
        val picker = dialogs.findFragmentByTag("BillPayDatePickerDialog") as BillPayDatePickerDialog
        val friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY))
        picker.datePicker.updateDate(friday.year, friday.monthValue - 1, friday.dayOfMonth)
        (picker.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { view.findViewById<TextView>(R.id.bill_pay_date_value).text.isNotEmpty() } // the form shows the date she picked
        if (amount != null) {
            view.findViewById<View>(R.id.bill_pay_amount_row).performClick()
            view.findViewById<EditText>(R.id.bill_pay_amount_entry).setText(amount)
        }
        return friday
    }

    /** The payee is paid 40.00 for next Friday: the server holds the scheduled payment, the money leaves her checking and the scheduled tab lists it. */
    @Test
    fun paysAPayeeForNextFriday() {
        val server = BankServer().start(8080)
        try {
            val (billPay, form) = payForm(server)
            val screen = billPay.get()
            val friday = fillIn(form, "40.00")
            form.requireView().findViewById<View>(R.id.bill_pay_button).performClick()
            val asked = texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
            assertTrue(asked.toString(), "City Power & Light" in asked && "40.00" in asked) // she confirms what she pays
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { shadowOf(screen).peekNextStartedActivity() != null } // the payment is confirmed: its confirmation screen opens
            val payment = server.billPay.payments["alice"]!!.single()
            assertEquals(40.0, payment.amount, 0.001)
            assertEquals("SCHEDULED", payment.status)
            assertEquals(friday.toString(), payment.date)
            assertEquals(1210.75, server.users["alice"]!!.accounts[0].balance, 0.001)
            billPay.pause()
            val confirmation = Robolectric.buildActivity(BillPayConfirmationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val confirmed = texts(confirmation.window.decorView)
            for (shown in listOf("City Power & Light", "Everyday Checking", "$40.00", "C-" + server.billPay.payments["alice"]!!.single().id)) {
                assertTrue(confirmed.toString(), confirmed.any { shown in it })
            }
            confirmation.findViewById<View>(R.id.bill_pay_confirmation_done).performClick()
            assertTrue(confirmation.isFinishing)
            billPay.resume()
            screen.findViewById<TabLayout>(R.id.common_tab_layout).getTabAt(1)!!.select() // she opens the scheduled payments
            settle { "$40.00" in texts(screen.window.decorView) }
            assertTrue(texts(screen.window.decorView).toString(), "$40.00" in texts(screen.window.decorView))
            billPay.pause().stop() // she leaves bill pay (the screen stops listening for its start-up events)
        } finally {
            server.stop()
        }
    }

    /** She taps her scheduled payment: its details show it; Cancel payment cancels it on the server (the money comes back) and closes the details. */
    @Test
    fun cancelsAScheduledPayment() {
        val server = BankServer().start(8080)
        try {
            val (billPay, form) = payForm(server)
            val screen = billPay.get()
            fillIn(form, "40.00")
            form.requireView().findViewById<View>(R.id.bill_pay_button).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { shadowOf(screen).nextStartedActivity != null }
            screen.findViewById<TabLayout>(R.id.common_tab_layout).getTabAt(1)!!.select()
            val list = screen.findViewById<ListView>(R.id.scheduled_payments_list_view)
            settle { list.childCount > 0 } // the pay form shows $40.00 too: wait for the scheduled list itself
            list.performItemClick(list.getChildAt(0), 0, 0)
            billPay.pause()
            val details = Robolectric.buildActivity(BillPayPaymentDetailsActivity::class.java, generateSequence { shadowOf(screen).nextStartedActivity }.last()).setup().get()
            val shown = texts(details.window.decorView)
            assertTrue(shown.toString(), "City Power & Light" in shown && "$40.00" in shown && "Standard" in shown) // its type: standard electronic
            details.findViewById<View>(R.id.bill_pay_payment_details_cancel).performClick()
            settle { details.isFinishing }
            assertEquals("CANCELED", server.billPay.payments["alice"]!!.single().status)
            assertEquals(1250.75, server.users["alice"]!!.accounts[0].balance, 0.001)
            billPay.stop()
        } finally {
            server.stop()
        }
    }

    /** She edits her scheduled payment from its details to 30.00, and its memo "Rent" to "Rent May": the form keeps the words she types, the server holds the new amount and the details show it. */
    @Test
    fun editsAScheduledPayment() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer()
            request(SchedulePaymentInfoObj("A100", "PY1", "25.00", LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY)).toString(), "Rent", null))
            val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
            val screen = billPay.get()
            settle { screen.startupComplete }
            screen.findViewById<TabLayout>(R.id.common_tab_layout).getTabAt(1)!!.select()
            settle { "$25.00" in texts(screen.window.decorView) }
            val list = screen.findViewById<ListView>(R.id.scheduled_payments_list_view)
            list.performItemClick(list.getChildAt(0), 0, 0)
            billPay.pause()
            val details = Robolectric.buildActivity(BillPayPaymentDetailsActivity::class.java, generateSequence { shadowOf(screen).nextStartedActivity }.last()).setup()
            details.get().findViewById<View>(R.id.bill_pay_payment_details_edit).performClick()
            val toEdit = shadowOf(details.get()).nextStartedActivityForResult
            details.pause()
            val edit = Robolectric.buildActivity(BillPayEditPaymentActivity::class.java, toEdit.intent).setup().get()
            val form = edit.supportFragmentManager.fragments.filterIsInstance<EditBillPaymentFragment>().first()
            settle { form.billPaymentViewModel != null && BusinessDateUtils.getBusinessDateMap() != null }
            assertEquals("Rent", form.memoEntry.text.toString())
            form.memoEntry.setText("Rent May")
            assertEquals("Rent May", form.memoEntry.text.toString())
            form.setAmount("30.00")
            edit.findViewById<View>(R.id.update_payment_btn).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { edit.isFinishing }
            assertEquals(30.0, server.billPay.payments["alice"]!!.single().amount, 0.001)
            shadowOf(details.get()).receiveResult(toEdit.intent, 205, shadowOf(edit).resultIntent)
            assertTrue(texts(details.get().window.decorView).toString(), "$30.00" in texts(details.get().window.decorView))
        } finally {
            server.stop()
        }
    }


    /** Pay with no payee opens her payee list; with no amount it opens the amount; an amount still under the minimum gets the code's message; nothing is sent. */
    @Test
    fun refusesNoPayeeAndNoAmount() {
        val server = BankServer().start(8080)
        try {
            val (billPay, form) = payForm(server)
            val pay = form.requireView().findViewById<View>(R.id.bill_pay_button)
            pay.performClick()
            settle { "City Power & Light" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
            assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).toString(), form.bottomSheet.isShowing && "City Power & Light" in texts(ShadowDialog.getLatestDialog().window!!.decorView))
            fillIn(form, null)
            val amount = form.requireView().findViewById<EditText>(R.id.bill_pay_amount_entry)
            assertEquals(View.GONE, amount.visibility)
            pay.performClick()
            assertEquals(View.VISIBLE, amount.visibility) // the amount opens for her to type
            pay.performClick()
            val shown = texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
            assertTrue(shown.toString(), "Enter an amount of at least $1.00." in shown)
            assertTrue(server.billPay.payments["alice"].isNullOrEmpty())
            billPay.pause().stop()
        } finally {
            server.stop()
        }
    }
}
