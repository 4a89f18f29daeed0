package billpay

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.activities.BillPayActivity
import host.loadCustomer
import host.settle
import host.signIn
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import server.BankServer

/** She signs in and opens bill pay as the menu does; answers its screen once bill pay has started up (her payees loaded). */
fun openBillPay(server: BankServer): ActivityController<BillPayActivity> {
    signIn(server)
    loadCustomer()
    val billPay = Robolectric.buildActivity(BillPayActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), BillPayActivity::class.java)).setup()
    settle { billPay.get().startupComplete }
    return billPay
}
