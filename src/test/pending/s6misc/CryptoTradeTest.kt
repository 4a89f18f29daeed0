// Waits in src/test/pending (s6misc): DraviDexController for a user the crypto stand-in does not know started no registration screen within 10 s; not yet found why.
package crypto

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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
    private fun dump(v: View, d: Int = 0) {
        val name = if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        println("  ".repeat(d) + v.javaClass.simpleName + " " + name + " vis=" + v.visibility + ((v as? TextView)?.let { " '" + it.text + "'" } ?: ""))
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    private fun next(from: Activity): Intent {
        settle { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun anUnregisteredUserIsSentToRegistrationAndAHolderBuysFifty() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            val dashboard = Robolectric.buildActivity(DraviDexController::class.java, Intent(app, DraviDexController::class.java)).setup().get()
            val reg = next(dashboard)
            println("DEBUG reg=" + reg.component)
            assertEquals(CryptoRegistrationController::class.java.name, reg.component!!.className)

            val holder = server.crypto.registerHolder("alice", 0.0)
            val dash2 = Robolectric.buildActivity(DraviDexController::class.java, Intent(app, DraviDexController::class.java)).setup().get()
            settle { false }
            println("DASH"); dump(dash2.window.decorView)
            val buy = Robolectric.buildActivity(CryptoBuyController::class.java, Intent(app, CryptoBuyController::class.java).putExtra("ACCOUNT_ID", holder.accountId)).setup().get()
            settle { false }
            println("BUY"); dump(buy.window.decorView)
            buy.findViewById<EditText>(R.id.etAmountInput).setText("50.00")
            settle { false }
            buy.findViewById<View>(R.id.btnNext).performClick()
            val confirmIntent = next(buy)
            val confirm = Robolectric.buildActivity(DraviDexConfirmController::class.java, confirmIntent).setup().get()
            settle { confirm.findViewById<TextView>(R.id.totalAfterFeeValue)?.text?.isNotBlank() == true }
            println("CONFIRM"); dump(confirm.window.decorView)
            confirm.findViewById<View>(R.id.confirmButton).performClick()
            settle { holder.trades.any { it.status == "settled" } }
            assertEquals(1200.75, server.users["alice"]!!.accounts[0].balance, 0.001)
        } finally {
            server.stop()
        }
    }
}
