package crypto

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.nydig.R
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.BankServer

/** The screens of the flow under way, as Android holds them. */
val screens = HashMap<Activity, ActivityController<out Activity>>()

/** The screen [from] opened, checked to be a [T], brought up as Android does (the one behind pauses). */
inline fun <reified T : Activity> opened(from: Activity): T {
    settle { shadowOf(from).peekNextStartedActivity() != null }
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent.component!!.className)
    screens[from]?.pause()
    return Robolectric.buildActivity(T::class.java, intent).setup().also { screens[it.get()] = it }.get()
}

/** Signed in, she taps the More screen's Bitcoin row (the bank's menu offers crypto): the screen it opens. */
fun cryptoFromMenu(): DraviDexController {
    request(SecureConfigObj()) // her menu, as the app loads it after sign-in
    screens.clear()
    val menu = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup()
    val more = menu.get().also { screens[it] = menu }
    val list = more.findViewById<RecyclerView>(com.banking.bankinglibrary.R.id.more_recycler_view)
    val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Bitcoin" in texts(it) } }
    settle { (list.adapter?.itemCount ?: 0) > 0 }
    (0 until list.adapter!!.itemCount).firstOrNull { list.scrollToPosition(it); settle { true }; row() != null } // down the list to where the bank puts it
    row()!!.performClick()
    return opened(more)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class CryptoTradeTest {
    /** Confirms the quote on [confirm]: the trade's receipt. */
    private fun receipt(confirm: DraviDexConfirmController): CryptoTransactionDetailController {
        settle { confirm.findViewById<TextView>(R.id.totalAfterFeeValue)?.text?.isNotBlank() == true }
        val timer = confirm.findViewById<TextView>(R.id.quoteTimerText).text.toString()
        assertTrue(timer, Regex("This quote is valid for \\d+ seconds").matches(timer)) // the served label and the seconds left
        confirm.findViewById<View>(R.id.confirmButton).performClick()
        return opened(confirm)
    }

    private fun coins(dash: Activity) = dash.findViewById<TextView>(R.id.cryptoAmount)?.text.toString()

    @Test
    fun aNewUserRegistersBuysFiftySellsPartAndOpensTheBuy() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // a new user: the crypto item opens the sign-up
            val signup = opened<CryptoRegistrationController>(cryptoFromMenu())
            settle { signup.findViewById<com.banking.core.ui.widgets.Button>(R.id.signupButton).text?.isNotBlank() == true } // the widget has its configuration (its labels, its answers' listeners)
            signup.findViewById<RadioButton>(R.id.ageYesButton).performClick()
            signup.findViewById<RadioButton>(R.id.backupWithholdingNoButton).performClick()
            signup.findViewById<View>(R.id.signupButton).performClick()
            // registered: the sign-up says so, and its button goes on to the dashboard
            val done = { signup.supportFragmentManager.findFragmentByTag("RoundedCornerDialog") as DialogFragment? }
            settle { done()?.view != null }
            assertTrue(texts(done()!!.requireView()).toString(), "You are registered" in texts(done()!!.requireView()))
            done()!!.requireView().findViewById<View>(com.banking.core.R.id.dialog_primary_button).performClick()

            // the dashboard shows her empty coin balance; she buys 50.00 from it
            val dash = opened<DraviDexController>(signup)
            val holder = server.crypto.users["alice"]!!
            settle { coins(dash) == "0.00000000 BTC" }
            assertEquals("0.00000000 BTC", coins(dash))
            settle { dash.findViewById<View>(R.id.buyButton) != null }
            dash.findViewById<View>(R.id.buyButton).performClick()
            val buy = opened<CryptoBuyController>(dash)
            settle { buy.findViewById<TextView>(R.id.tvAvailableBalance).text.toString() == "$1,250.75" }
            buy.findViewById<EditText>(R.id.etAmountInput).setText("50.00")
            settle { buy.findViewById<View>(R.id.btnNext).isEnabled }
            buy.findViewById<View>(R.id.btnNext).performClick()
            val bought = receipt(opened(buy))
            settle { bought.findViewById<TextView>(R.id.tvTotal).text.toString() == "$50.00" }
            assertEquals("settled" to 1200.75, holder.trades[0].status to server.users["alice"]!!.accounts[0].balance)

            // back on the dashboard, the coins bought; she sells 20.00 of them from its trade tab
            bought.findViewById<View>(R.id.btnTradeMore).performClick()
            val dash2 = opened<DraviDexController>(bought)
            settle { coins(dash2) == "0.00123750 BTC" }
            assertEquals("0.00123750 BTC", coins(dash2))
            settle { dash2.findViewById<View>(R.id.sellButton) != null }
            dash2.findViewById<View>(R.id.sellButton).performClick()
            val sell = opened<CryptoSellController>(dash2)
            settle { coins(sell) == "0.00123750 BTC" }
            sell.findViewById<EditText>(R.id.etAmountInput).setText("20.00")
            settle { sell.findViewById<View>(R.id.btnNext).isEnabled }
            sell.findViewById<View>(R.id.btnNext).performClick()
            val review = opened<DraviDexConfirmController>(sell)
            val proceeds = { review.findViewById<TextView>(R.id.totalAfterFeeValue)?.text.toString() }
            settle { proceeds() == "$19.80" }
            assertEquals("$19.80", proceeds()) // Net proceeds: the 20.00 sale less its 0.20 fee, what she is credited below
            val sold = receipt(review)
            assertEquals(1220.55, server.users["alice"]!!.accounts[0].balance, 0.001)

            // her history lists the sale above the buy; the buy's row opens its receipt
            sold.findViewById<View>(R.id.btnTradeMore).performClick()
            val dash3 = opened<DraviDexController>(sold)
            settle { dash3.findViewById<ViewPager2>(R.id.viewPager)?.adapter != null }
            dash3.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
            val list = { dash3.findViewById<RecyclerView>(R.id.transactionList) }
            settle { list()?.adapter?.itemCount == 4 } // her two trades, then the bank's two disclaimers
            list().scrollToPosition(0) // up to her latest trade
            val rows = { (0 until list().childCount).map { texts(list().getChildAt(it))[0] }.take(2) }
            settle { rows() == listOf("Sold", "Bought") }
            assertEquals(listOf("Sold", "Bought"), rows())
            assertEquals(list().getChildAt(1).findViewById<TextView>(R.id.transactionDate).text.toString(), bought.findViewById<TextView>(R.id.tvDate).text.toString().replace("," + System.lineSeparator(), " ")) // the buy's receipt reads the time its History row reads, ET
            assertFalse("No trades yet" in texts(dash3.window.decorView)) // her trades listed, no empty state beside them
            list().getChildAt(1).performClick()
            val detail = opened<CryptoTransactionDetailController>(dash3)
            val total = { detail.findViewById<TextView>(R.id.tvTotal).text.toString() }
            settle { total() == "$50.00" }
            assertEquals("R" + holder.trades[1].id to "$50.00", detail.findViewById<TextView>(R.id.tvTransactionId).text.toString() to total())
        } finally {
            server.stop()
        }
    }

    /** Signed in, she opens crypto from the menu and taps Buy: the buy screen, her balance shown. */
    private fun buyScreen(server: BankServer): CryptoBuyController {
        signIn(server)
        server.crypto.registerHolder("alice", 0.0)
        val dash = cryptoFromMenu()
        settle { dash.findViewById<View>(R.id.buyButton) != null }
        dash.findViewById<View>(R.id.buyButton).performClick()
        val buy = opened<CryptoBuyController>(dash)
        settle { buy.findViewById<TextView>(R.id.tvAvailableBalance).text.toString() == "$1,250.75" }
        return buy
    }

    @Test
    fun aBuyOfZeroIsRefusedWithTheMinimum() {
        val server = BankServer().start(8080)
        try {
            val buy = buyScreen(server)
            buy.findViewById<EditText>(R.id.etAmountInput).setText("0")
            settle { true }
            val error = buy.findViewById<TextView>(R.id.tvMinError)
            assertEquals(true to "The minimum amount is $1.00", error.isShown to error.text.toString())
            assertFalse(buy.findViewById<View>(R.id.btnNext).isEnabled)
        } finally {
            server.stop()
        }
    }

    /** The phone turns while the buy screen's account list is open: the list closes and the buy screen, her balance shown, stays in use. */
    @Test
    fun theAccountListClosesWhenThePhoneTurns() {
        val server = BankServer().start(8080)
        try {
            val buy = buyScreen(server)
            buy.findViewById<View>(R.id.btnBack).performClick()
            settle { buy.supportFragmentManager.findFragmentByTag("CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG")?.view != null }
            val turned = screens[buy]!!.recreate().get() as CryptoBuyController
            settle { turned.findViewById<TextView>(R.id.tvAvailableBalance)?.text.toString() == "$1,250.75" }
            assertEquals(null to "$1,250.75", turned.supportFragmentManager.findFragmentByTag("CHECKING_ACCOUNT_SELECTOR_DIALOG_TAG") to turned.findViewById<TextView>(R.id.tvAvailableBalance).text.toString())
        } finally {
            server.stop()
        }
    }
}
