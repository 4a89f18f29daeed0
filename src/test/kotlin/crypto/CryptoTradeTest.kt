package crypto

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.banking.IFSApplication
import com.banking.nydig.R
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class CryptoTradeTest {
    private fun next(from: Activity): Intent {
        settle { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun aNewUserRegistersAndBuysFifty() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            val dashboard = Robolectric.buildActivity(DraviDexController::class.java, Intent(app, DraviDexController::class.java)).setup().get()
            val reg = next(dashboard)
            assertEquals(CryptoRegistrationController::class.java.name, reg.component!!.className)

            val signup = Robolectric.buildActivity(CryptoRegistrationController::class.java, reg).setup().get()
            settle { signup.findViewById<View>(R.id.signupButton).isShown }
            signup.findViewById<RadioButton>(R.id.ageYesButton).performClick()
            signup.findViewById<RadioButton>(R.id.backupWithholdingNoButton).performClick()
            signup.findViewById<View>(R.id.signupButton).performClick()
            settle { server.crypto.users["alice"] != null }

            // registered, the dashboard shows her empty coin balance
            val holder = server.crypto.users["alice"]!!
            val dash2 = Robolectric.buildActivity(DraviDexController::class.java, Intent(app, DraviDexController::class.java)).setup().get()
            val coins = { dash2.findViewById<TextView>(R.id.cryptoAmount)?.text.toString() }
            settle { coins() == "0.00000000 BTC" }
            assertEquals("0.00000000 BTC", coins())
            val buy = Robolectric.buildActivity(CryptoBuyController::class.java, Intent(app, CryptoBuyController::class.java).putExtra("ACCOUNT_ID", holder.accountId)).setup().get()
            settle { buy.findViewById<TextView>(R.id.tvAvailableBalance).text.toString() == "$1,250.75" }
            buy.findViewById<EditText>(R.id.etAmountInput).setText("50.00")
            settle { buy.findViewById<View>(R.id.btnNext).isEnabled }
            buy.findViewById<View>(R.id.btnNext).performClick()
            val confirmIntent = next(buy)
            val confirm = Robolectric.buildActivity(DraviDexConfirmController::class.java, confirmIntent).setup().get()
            settle { confirm.findViewById<TextView>(R.id.totalAfterFeeValue)?.text?.isNotBlank() == true }
            confirm.findViewById<View>(R.id.confirmButton).performClick()
            settle { holder.trades.any { it.status == "settled" } }
            assertEquals(1200.75, server.users["alice"]!!.accounts[0].balance, 0.001)
        } finally {
            server.stop()
        }
    }
}
