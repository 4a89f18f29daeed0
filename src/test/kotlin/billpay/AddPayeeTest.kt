/*
 * Walks the add-payee flow through the bill pay screens against a BankServer on port 8080, then
 * checks what the server stored. Each later screen is a Robolectric activity built from the intent
 * the previous one started. settle waits on asynchronous loads, and texts collects the visible
 * text of a view tree. The server is stopped in finally, so a failing assertion does not leave the
 * port bound.
 */
package billpay

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayAddPayeeActivity
import com.google.android.material.tabs.TabLayout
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
class AddPayeeTest {
    /** On the payees tab she searches the billers (a name none has: she is told so; then "water"), taps the water company, gives her account number twice (mistyped the second time: she is told) and a nickname and adds it: the server keeps the payee and her payees list it by its nickname. */
    @Test
    fun addsAPayeeFoundInTheSearch() {
        val server = BankServer().start(8080)
        try {
            // openBillPay returns an activity controller, kept so that bill pay can be paused and
            // later resumed with a new intent.
            val billPay = openBillPay(server)
            val screen = billPay.get()
            // Tab index 2 is the payees tab; waiting for the existing payee's name shows that its
            // list has loaded.
            screen.findViewById<TabLayout>(R.id.common_tab_layout).getTabAt(2)!!.select()
            settle { "City Power & Light" in texts(screen.window.decorView) }
            val search = screen.findViewById<EditText>(R.id.bill_pay_add_payee_search)
            search.setText("plumber") // no biller by that name
            settle { "No payees match your search" in texts(screen.window.decorView) }
            // The screen's text is the assertion message, so a failure shows what was actually
            // displayed.
            assertTrue(texts(screen.window.decorView).toString(), "No payees match your search" in texts(screen.window.decorView))
            search.setText("water")
            val found = screen.findViewById<ListView>(R.id.common_payees_list)
            settle { "City Water Works" in texts(found) }
            assertEquals(listOf("City Water Works"), texts(found))
            // Clicking the only match starts the add-payee activity. Robolectric records the
            // intent instead of launching it, so the test reads the intent and builds the activity
            // itself.
            found.performItemClick(found.getChildAt(0), 0, 0)
            val toAdd = shadowOf(screen).nextStartedActivity
            assertEquals(BillPayAddPayeeActivity::class.java.name, toAdd.component!!.className)
            // Bill pay is paused while the add screen is in front.
            billPay.pause()
            val add = Robolectric.buildActivity(BillPayAddPayeeActivity::class.java, toAdd).setup().get()
            assertTrue(texts(add.window.decorView).toString(), "City Water Works" in texts(add.window.decorView))
            add.findViewById<EditText>(R.id.edit_payee_account_number_editText).setText("55012345")
            add.findViewById<EditText>(R.id.edit_payee_confirm_account_number_editText).setText("55012346")
            add.findViewById<View>(R.id.bill_pay_add_payee_submit).performClick() // the two numbers differ: nothing is sent
            // The mismatch is reported on the add screen itself.
            assertTrue(texts(add.window.decorView).toString(), "Account numbers don't match." in texts(add.window.decorView))
            add.findViewById<EditText>(R.id.edit_payee_confirm_account_number_editText).setText("55012345")
            add.findViewById<EditText>(R.id.edit_payee_nickname_editText).setText("Water")
            add.findViewById<View>(R.id.bill_pay_add_payee_submit).performClick()
            // Waits for the add screen to finish, then reads the payees the server stored.
            settle { add.isFinishing }
            // single fails if the server holds no such payee or more than one.
            val added = server.billPay.payees["alice"]!!.single { it.name == "City Water Works" }
            assertEquals("55012345", added.accountNumber)
            assertEquals("Water", added.nickname)
            // The intent the add screen started is delivered to the same bill pay instance through
            // newIntent, and that instance is then resumed.
            val back = shadowOf(add).nextStartedActivity
            assertTrue(back.hasExtra("from_add_payee"))
            billPay.newIntent(back).resume()
            val payees = screen.findViewById<ListView>(R.id.bill_pay_payee_list)
            settle { "Water" in texts(payees) } // the new payee under her nickname
            // Both the new payee and the existing one must be listed.
            assertTrue(texts(payees).toString(), "Water" in texts(payees) && "City Power & Light" in texts(payees))
            billPay.pause().stop()
        } finally {
            server.stop()
        }
    }
}
