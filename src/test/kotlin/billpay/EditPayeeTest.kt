package billpay

import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayEditPayeeDetailsActivity
import com.banking.bankinglibrary.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import host.settle
import host.texts
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class EditPayeeTest {
    /** The payee's nickname and account number are changed and saved: the server keeps them. */
    @Test
    fun savesThePayeesNewDetails() {
        val server = BankServer().start(8080)
        try {
            val home = openBillPay(server)
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            home.pause() // the edit screen covers bill pay
            val edit = Robolectric.buildActivity(BillPayEditPayeeDetailsActivity::class.java,
                Intent(app, BillPayEditPayeeDetailsActivity::class.java).putExtra("editing_payee", AppConfig.findPayee("PY1"))).setup().get()
            home.stop()
            edit.findViewById<EditText>(R.id.edit_payee_nickname_editText).setText("Power bill")
            edit.findViewById<EditText>(R.id.edit_payee_account_number_editText).setText("5520031")
            edit.findViewById<EditText>(R.id.edit_payee_confirm_account_number_editText).setText("5520031")
            edit.findViewById<android.view.View>(R.id.edit_payee_fab_btn).performClick()
            settle { server.billPay.payees["alice"]!![0].nickname != null }
            assertEquals("Power bill", server.billPay.payees["alice"]!![0].nickname)
            assertEquals("5520031", server.billPay.payees["alice"]!![0].accountNumber)
        } finally {
            server.stop()
        }
    }
}
