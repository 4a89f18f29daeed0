/*
 * Runs the crypto screens against a local BankServer on port 8080, using the shared helpers
 * cryptoFromMenu, opened and screens. Most tests sign in and register the test user as holding
 * 0.005 coin, then tap through from the menu to the trade dashboard and onward. Each time opened
 * brings up a screen, it pauses the screen behind and records the new controller in screens, so a
 * test can recreate it later. Each settle condition names what a screen must show before the next
 * tap or assertion reads it.
 */
package crypto

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.banking.IFSApplication
import com.banking.nydig.R
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import com.banking.nydig.flow.webview.controller.NydigWebViewController
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** The crypto menu item's speed bump and price, selling everything held, and a PDF the sign-up links to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class CryptoMoreTest {
    /** Her sell screen, from the trade dashboard's Sell button, once it shows her coins. */
    private fun sellScreen(): CryptoSellController {
        // Goes through the menu to the dashboard. The Sell button is looked up again after the
        // settle, because findViewById can return null before the dashboard has built it.
        val dash = cryptoFromMenu()
        settle { dash.findViewById<View>(R.id.sellButton) != null }
        dash.findViewById<View>(R.id.sellButton).performClick()
        // opened also records the sell controller in screens, and the rotation test reads it from
        // there to recreate it.
        val sell = opened<CryptoSellController>(dash)
        // The registered 0.005 shows with eight decimals as 0.00500000, so this wait means the
        // holdings have loaded before any amount is typed.
        settle { sell.findViewById<TextView>(R.id.cryptoAmount)?.text.toString() == "0.00500000 BTC" }
        return sell
    }

    @Test
    fun theCryptoMenuItemShowsTheSpeedBumpAndThePrice() {
        // The stop in finally runs even when an assertion fails, so no test leaves a server
        // running on the port 8080 that the next test starts on.
        val server = BankServer().start(8080)
        try {
            signIn(server)
            server.crypto.registerHolder("alice", 0.005)
            val dash = cryptoFromMenu()
            // A lambda rather than a value: each call looks the speed-bump fragment up again, and
            // it is null until the dashboard has added it.
            val bump = { dash.supportFragmentManager.findFragmentByTag("RoundedCornerDialog") as DialogFragment? }
            settle { bump()?.view != null }
            // Blank texts are dropped, so only the title, message and two button labels are
            // compared, in their order on screen.
            assertEquals(listOf("Before you trade", "Bitcoin is not a deposit and is not FDIC insured.", "Continue", "Cancel"),
                texts(bump()!!.requireView()).filter { it.isNotBlank() })
            settle { dash.findViewById<TextView>(R.id.currentPrice)?.text?.isNotEmpty() == true }
            // At this price the registered 0.005 is worth 200.00 (0.005 × 40,000).
            assertEquals("$40,000.00", dash.findViewById<TextView>(R.id.currentPrice).text.toString())
            // she turns back at the speed bump: the crypto screen closes
            bump()!!.requireView().findViewById<View>(com.banking.core.R.id.dialog_secondary_button).performClick()
            settle { dash.isFinishing }
            assertTrue(dash.isFinishing)
        } finally {
            server.stop()
        }
    }

    @Test
    fun sellAllSellsEveryCoinHeld() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val holder = server.crypto.registerHolder("alice", 0.005)
            val sell = sellScreen()
            sell.findViewById<View>(R.id.btnSellAll).performClick()
            val confirm = opened<DraviDexConfirmController>(sell)
            // The confirm tap waits until the net total shows, that is, until the quote has
            // loaded.
            settle { confirm.findViewById<TextView>(R.id.totalAfterFeeValue)?.text?.isNotBlank() == true }
            confirm.findViewById<View>(R.id.confirmButton).performClick()
            // A settled trade is the server-side sign that the sale went through, and only then
            // are quantity and balance read.
            settle { holder.trades.any { it.status == "settled" } }
            assertEquals(0.0, holder.quantity, 1e-12)
            // The account starts at 1,250.75, so after the sale it must equal that plus the first
            // trade's total, to within 0.001.
            assertEquals(1250.75 + holder.trades[0].total, server.users["alice"]!!.accounts[0].balance, 0.001)
        } finally {
            server.stop()
        }
    }

    /** The phone turns while the offer to sell everything is open: the offer closes and the sell screen, her coins shown, stays in use. */
    @Test
    fun theSellAllOfferClosesWhenThePhoneTurns() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            server.crypto.registerHolder("alice", 0.005)
            val sell = sellScreen()
            // 190.00 is below the 200.00 the holding is worth at the shown price. The dialog that
            // opens after Next is the one the phone then turns over.
            sell.findViewById<EditText>(R.id.etAmountInput).setText("190.00")
            settle { sell.findViewById<View>(R.id.btnNext).isEnabled }
            sell.findViewById<View>(R.id.btnNext).performClick()
            settle { sell.supportFragmentManager.findFragmentByTag("RoundedCornerDialog")?.view != null }
            // recreate plays a configuration change on the controller that opened recorded, and
            // get returns the new activity instance, not sell.
            val turned = screens[sell]!!.recreate().get() as CryptoSellController
            settle { turned.findViewById<TextView>(R.id.cryptoAmount)?.text.toString() == "0.00500000 BTC" }
            // Pairing the tag lookup with the amount checks both in one assertion: no dialog is
            // left, and the coins still read 0.00500000 BTC.
            assertEquals(null to "0.00500000 BTC", turned.supportFragmentManager.findFragmentByTag("RoundedCornerDialog") to turned.findViewById<TextView>(R.id.cryptoAmount).text.toString())
        } finally {
            server.stop()
        }
    }

    @Test
    fun theSignUpTermsOpenAsAPdf() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // No holder is registered in this test, so the crypto item leads to sign-up rather
            // than to trading.
            val signup = opened<CryptoRegistrationController>(cryptoFromMenu())
            val terms = { signup.findViewById<TextView>(R.id.ageQuestionSubtext) }
            settle { terms()?.text?.toString() == "See our terms." }
            (terms().text as Spanned).getSpans(0, terms().text.length, ClickableSpan::class.java).single().onClick(terms())
            val page = opened<NydigWebViewController>(signup)
            // The web view's last loaded URL is read through its Robolectric shadow. The PDF's
            // local address is passed to an online viewer as its url parameter.
            assertEquals("https://docs.google.com/viewerng/viewer?url=https://127.0.0.1/crypto/terms.pdf", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        } finally {
            server.stop()
        }
    }
}
