package billpay

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayEditPayeeDetailsActivity
import com.banking.bankinglibrary.activities.BillPayPayeeOptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import host.settle
import host.texts
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class EditPayeeTest {
    /** From her payee's options she edits its details: the new nickname and account number are saved on the server and the options show the new account number, with nothing left over them. */
    @Test
    fun savesThePayeesNewDetails() {
        val server = BankServer().start(8080)
        try {
            val billPay = openBillPay(server)
            val toOptions = tapHerPayee(billPay.get())
            billPay.pause()
            val options = Robolectric.buildActivity(BillPayPayeeOptionsActivity::class.java, toOptions.intent).setup()
            settle { start.StartScreen().dialogs(options.get()).isEmpty() } // her "Please wait…" goes once the payee's rules came
            options.get().findViewById<View>(R.id.bill_pay_payee_options_edit).performClick()
            val toEdit = shadowOf(options.get()).nextStartedActivityForResult
            assertEquals(BillPayEditPayeeDetailsActivity::class.java.name, toEdit.intent.component!!.className)
            options.pause()
            val edit = Robolectric.buildActivity(BillPayEditPayeeDetailsActivity::class.java, toEdit.intent).setup().get()
            edit.findViewById<EditText>(R.id.edit_payee_nickname_editText).setText("Power bill")
            edit.findViewById<EditText>(R.id.edit_payee_account_number_editText).setText("5520031")
            edit.findViewById<EditText>(R.id.edit_payee_confirm_account_number_editText).setText("5520031")
            edit.findViewById<View>(R.id.edit_payee_fab_btn).performClick()
            settle { edit.isFinishing }
            assertEquals("Power bill", server.billPay.payees["alice"]!![0].nickname)
            assertEquals("5520031", server.billPay.payees["alice"]!![0].accountNumber)
            shadowOf(options.get()).receiveResult(toEdit.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
            options.resume()
            settle { "*0031" in texts(options.get().window.decorView) } // the new account number, as the options show it
            assertTrue(texts(options.get().window.decorView).toString(), "*0031" in texts(options.get().window.decorView))
            assertEquals(emptyList<android.app.Dialog>(), start.StartScreen().dialogs(options.get())) // its "Please wait…" goes once the payees came
        } finally {
            server.stop()
        }
    }
}
