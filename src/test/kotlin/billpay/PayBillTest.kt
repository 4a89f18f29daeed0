package billpay

import android.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayActivity
import com.banking.bankinglibrary.activities.fragment.BillPayFragment
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2
import com.banking.bankinglibrary.utils.BusinessDateUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import host.settle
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

    /** The payee is paid 40.00 for next Friday: the server holds the scheduled payment. */
    @Test
    fun paysAPayeeForNextFriday() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer()
            val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
            val screen = billPay.get()
            settle { screen.supportFragmentManager.fragments.any { it is BillPayFragment2 } }
            val form = screen.supportFragmentManager.fragments.filterIsInstance<BillPayFragment2>().first()
            form.createItemClickListener(BillPayFragment.PAYEE_DIALOG).onItemClick(null, null, 0, 0)
            settle { BusinessDateUtils.getBusinessDateMap() != null }
            form.createItemClickListener(BillPayFragment.FUNDING_ACCOUNT_DIALOG).onItemClick(null, null, 0, 0)
            val friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY))
            form.createDateChangedListener().onDateChanged(null, friday.year, friday.monthValue - 1, friday.dayOfMonth)
            form.setAmount("40.00")
            form.requireView().findViewById<android.view.View>(R.id.bill_pay_button).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { server.billPay.payments["alice"]?.isNotEmpty() == true }
            val payment = server.billPay.payments["alice"]!!.single()
            assertEquals(40.0, payment.amount, 0.001)
            assertEquals("SCHEDULED", payment.status)
            assertEquals(friday.toString(), payment.date)
            billPay.pause().stop() // she leaves bill pay (the screen stops listening for its start-up events)
        } finally {
            server.stop()
        }
    }
}
