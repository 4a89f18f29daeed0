package transfers

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.TransferDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class TransferDetailTest {
    /** After a transfer the detail screen shows its accounts and amount as TransferAmountFragment hands them on. */
    @Test
    fun showsTheTransferJustMade() {
        app.session.SessionState.getInstance().setSelectedAccountGuid("customer-1")
        val intent = Intent(ApplicationProvider.getApplicationContext(), TransferDetailActivity::class.java)
            .putExtra("from Account", "Checking 1234").putExtra("to Account", "Savings 9876").putExtra("Transfer Account", "100")
        val screen = Robolectric.buildActivity(TransferDetailActivity::class.java, intent).setup().get()
        assertEquals("Checking 1234", screen.findViewById<TextView>(R.id.transfer_from_account).text.toString())
        assertEquals("Savings 9876", screen.findViewById<TextView>(R.id.transfer_to_account).text.toString())
        assertEquals("$100.00", screen.findViewById<TextView>(R.id.transfer_amount).text.toString())
    }
}
