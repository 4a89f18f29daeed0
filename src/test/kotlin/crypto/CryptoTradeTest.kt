package crypto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.banking.IFSApplication
import com.banking.nydig.R
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    private fun dashboard(app: Context) = Robolectric.buildActivity(DraviDexController::class.java, Intent(app, DraviDexController::class.java)).setup().get()

    @Test
    fun aNewUserRegistersBuysFiftySellsPartAndOpensTheBuy() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            val dashboard = Robolectric.buildActivity(DraviDexController::class.java, Intent(app, DraviDexController::class.java)).setup().get()
            val reg = next(dashboard)
            assertEquals(CryptoRegistrationController::class.java.name, reg.component!!.className)

            val signup = Robolectric.buildActivity(CryptoRegistrationController::class.java, reg).setup().get()
            settle { signup.findViewById<com.banking.core.ui.widgets.Button>(R.id.signupButton).text?.isNotBlank() == true } // the widget has its configuration (its labels, its answers' listeners)
            signup.findViewById<RadioButton>(R.id.ageYesButton).performClick()
            signup.findViewById<RadioButton>(R.id.backupWithholdingNoButton).performClick()
            signup.findViewById<View>(R.id.signupButton).performClick()
            settle { server.crypto.users["alice"] != null }

            // registered, the dashboard shows her empty coin balance
            val holder = server.crypto.users["alice"]!!
            val dash2 = dashboard(app)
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

            // the dashboard shows the coins bought; she sells 20.00 of them from its trade tab
            val dash3 = dashboard(app)
            settle { dash3.findViewById<TextView>(R.id.cryptoAmount)?.text.toString() == "0.00123750 BTC" }
            assertEquals("0.00123750 BTC", dash3.findViewById<TextView>(R.id.cryptoAmount).text.toString())
            settle { dash3.findViewById<View>(R.id.sellButton) != null }
            dash3.findViewById<View>(R.id.sellButton).performClick()
            val sell = Robolectric.buildActivity(CryptoSellController::class.java, next(dash3)).setup().get()
            settle { sell.findViewById<TextView>(R.id.cryptoAmount)?.text.toString() == "0.00123750 BTC" }
            sell.findViewById<EditText>(R.id.etAmountInput).setText("20.00")
            settle { sell.findViewById<View>(R.id.btnNext).isEnabled }
            sell.findViewById<View>(R.id.btnNext).performClick()
            val sellConfirm = Robolectric.buildActivity(DraviDexConfirmController::class.java, next(sell)).setup().get()
            settle { sellConfirm.findViewById<TextView>(R.id.totalAfterFeeValue)?.text?.isNotBlank() == true }
            sellConfirm.findViewById<View>(R.id.confirmButton).performClick()
            settle { holder.trades.size == 2 && holder.trades[0].status == "settled" }
            assertEquals(1220.55, server.users["alice"]!!.accounts[0].balance, 0.001)

            // her history lists the sale above the buy; the buy's row opens its receipt
            val dash4 = dashboard(app)
            settle { dash4.findViewById<ViewPager2>(R.id.viewPager)?.adapter != null }
            dash4.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
            val rows = { dash4.findViewById<RecyclerView>(R.id.transactionList)?.let { list -> (0 until list.childCount).map { texts(list.getChildAt(it))[0] } } }
            settle { rows() == listOf("Sold", "Bought") }
            assertEquals(listOf("Sold", "Bought"), rows())
            dash4.findViewById<RecyclerView>(R.id.transactionList).getChildAt(1).performClick()
            val detail = Robolectric.buildActivity(CryptoTransactionDetailController::class.java, next(dash4)).setup().get()
            val total = { detail.findViewById<TextView>(R.id.tvTotal).text.toString() }
            settle { total() == "$50.00" }
            assertEquals("R" + holder.trades[1].id to "$50.00", detail.findViewById<TextView>(R.id.tvTransactionId).text.toString() to total())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aBuyOfZeroIsRefusedWithTheMinimum() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            server.crypto.registerHolder("alice", 0.0)
            val dash = dashboard(RuntimeEnvironment.getApplication())
            settle { dash.findViewById<View>(R.id.buyButton) != null }
            dash.findViewById<View>(R.id.buyButton).performClick()
            val buy = Robolectric.buildActivity(CryptoBuyController::class.java, next(dash)).setup().get()
            settle { buy.findViewById<TextView>(R.id.tvAvailableBalance).text.toString() == "$1,250.75" }
            buy.findViewById<EditText>(R.id.etAmountInput).setText("0")
            settle { true }
            val error = buy.findViewById<TextView>(R.id.tvMinError)
            assertEquals(true to "The minimum amount is $1.00", error.isShown to error.text.toString())
            assertFalse(buy.findViewById<View>(R.id.btnNext).isEnabled)
        } finally {
            server.stop()
        }
    }
}
