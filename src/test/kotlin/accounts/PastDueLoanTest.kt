/*
 * Adds a LOAN account, A300, with a due date ten days past to alice's accounts on the bank. It
 * also switches on the configuration flags for past-due display, then signs her in from
 * StartScreen. withPastDueLoan waits for the loan's row in the accounts list and hands the screen
 * and list to each test. The first test checks the row's due-date texts and the pay button's
 * visibility, then follows Pay into TransferActivity. It pays 50.00 there and reads the loan's
 * balance back. The second opens the loan's history, then a transaction, and checks the past-due
 * banner's icon.
 */
package accounts

import host.settle
import host.texts
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.banking.R
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.fragment.TransferAmountFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import server.BankServer
import start.StartScreen
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** From the app's start, her accounts after sign-in: a loan whose payment is past due is flagged, and its Pay opens a transfer to it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PastDueLoanTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    /** Her auto loan at the bank, ten days past due. */
    private val autoLoan = BankServer.Account("A300", "Auto Loan", "LOAN", 8200.0).apply { dueDate = LocalDate.now().minusDays(10).toString() }

    /** Signs alice in, with an auto loan ten days past due that the bank shows with its icon, and runs [check] on her accounts list. */
    private fun withPastDueLoan(check: (android.app.Activity, RecyclerView) -> Unit) {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var checked = false
        StartScreen().apply {
            // The replace only changes the configuration if it holds exactly "accounts":{}; if
            // not, the text stays as it was and the past-due flags are never sent.
            prepare = { bank ->
                bank.users["alice"]!!.accounts.add(autoLoan)
                // the bank shows past-due payments with their icon
                bank.userConfiguration = bank.userConfiguration.replace("\"accounts\":{}", "\"accounts\":{\"showPastDue\":true,\"showPastDueWarningIcon\":true}")
            }
            // Each test's check runs only after the loan's row has appeared, so rows built later
            // are not missed.
            whileRunning = { screen ->
                val list = screen.findViewById<RecyclerView>(R.id.listAccountList)
                settle { "AUTO LOAN x300" in texts(list) }
                check(screen, list)
                checked = true
            }
            start()
        }
        assertTrue(checked)
    }

    @Test
    fun aPastDueLoanIsFlaggedAndOffersPay() = withPastDueLoan { screen, list ->
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // single fails if no row or more than one row names the loan.
        val loan = rows.single { "AUTO LOAN x300" in texts(it) }
        val checking = rows.single { "EVERYDAY CHECKING x100" in texts(it) }
        // This is built from LocalDate.now the same way as the loan's dueDate, in the row's "MMM
        // d, yyyy" US form.
        val due = LocalDate.now().minusDays(10).format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))
        assertTrue(texts(loan).toString(), texts(loan).containsAll(listOf("Due date", "Past due date", due)))
        assertEquals(View.VISIBLE, loan.findViewById<View>(R.id.account_past_due_info_layout).visibility)
        // The checking row serves as the control: it must hide both the past-due block and the pay
        // button.
        assertEquals(View.GONE, checking.findViewById<View>(R.id.account_past_due_info_layout).visibility)
        assertEquals(View.GONE, checking.findViewById<View>(R.id.pay_button_layout).visibility)

        loan.findViewById<View>(R.id.pay_button).performClick()
        // peekNextStartedActivity does not consume the intent, so the next line can still take it.
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(TransferActivity::class.java.name, pay.component!!.className)
        // The intent carries the loan's id under the extra key "pay button to Transfer"; the
        // transfer screen is then built from that same intent.
        assertEquals("A300", pay.getStringExtra("pay button to Transfer"))
        val transfers = Robolectric.buildActivity(TransferActivity::class.java, pay).setup().get()
        settle { transfers.findViewById<TextView>(R.id.tr_to_account_text) != null }
        assertEquals("Auto Loan", transfers.findViewById<TextView>(R.id.tr_to_account_text).text.toString())

        // she pays 50.00 from her checking: what she owes at the bank falls by it
        val form = transfers.supportFragmentManager.fragments.filterIsInstance<TransferAmountFragment>().first()
        // Tapping the from-row opens a chooser dialog, and its first item is taken as the source
        // account.
        form.fromRow.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        form.amountInput.setText("50.00")
        // checkedPerformClick fails the test if the button cannot be clicked (for example hidden
        // or disabled) instead of clicking it silently.
        shadowOf(form.transferButton).checkedPerformClick()
        // The confirmation is clicked only if the latest dialog is showing and holds the amount
        // view; otherwise the step is skipped.
        ShadowAlertDialog.getLatestAlertDialog().takeIf { it.isShowing && it.findViewById<View>(R.id.Txt_DialogAmount) != null }
            ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
        // The balance is read from the autoLoan instance added in prepare: 8200.0 minus 50.00
        // gives 8150.0, within 0.001.
        settle { autoLoan.balance != 8200.0 }
        assertEquals(8150.0, autoLoan.balance, 0.001)
    }

    /** The loan's details, opened from its history, carry the past-due banner with its icon. */
    @Test
    fun thePastDueLoansDetailsShowTheBanner() = withPastDueLoan { screen, list ->
        (0 until list.childCount).map { list.getChildAt(it) }.single { "AUTO LOAN x300" in texts(it) }.performClick()
        // The safe call allows for the transaction list not existing yet; the history opens on the
        // same screen.
        settle { screen.findViewById<RecyclerView>(R.id.transaction_recycler_view)?.let { "Grocery Mart" in texts(it) } == true }
        screen.findViewById<RecyclerView>(R.id.transaction_recycler_view).getChildAt(0).performClick()
        settle { screen.findViewById<View>(R.id.account_details_root) != null }
        val banner = screen.findViewById<View>(R.id.account_past_due_warning_view_image_view)
        // A null banner gives null, which does not equal VISIBLE, and the screen's texts become
        // the failure message.
        assertEquals(texts(screen.window.decorView).toString(), View.VISIBLE, banner?.visibility)
    }
}
