package transfers

import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.banking.dialogs.TransferTinChoiceBottomSheet
import app.banking.dialogs.TransferConfirmDialog
import app.session.SessionState
import business.leaveBusiness
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.TransferDetailActivity
import com.banking.bankinglibrary.activities.fragment.BusinessTransferFragment
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.BankServer
import start.StartScreen

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BusinessTransferTest {
    @After
    fun noUser() {
        listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }
        leaveBusiness()
    }

    /** The sheet's rows: her business, then (once loaded) its accounts. She taps the row whose first text is [row]. */
    private fun choose(screen: TransferActivity, row: String) {
        settle { screen.supportFragmentManager.findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG")?.view != null }
        val sheet = screen.supportFragmentManager.findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG") as TransferTinChoiceBottomSheet
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.tin_choice_recycler_view)
        settle {
            // the sheet lays its rows out again as the device does on its next frame
            list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            list.layout(list.left, list.top, list.right, list.top + list.measuredHeight)
            (0 until list.childCount).any { texts(list.getChildAt(it)).firstOrNull() == row }
        }
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == row }.performClick()
    }

    /** She chooses her business's checking as the from account and [to] as the to account (the business's accounts load when she taps it). */
    private fun fromCheckingTo(screen: TransferActivity, form: BusinessTransferFragment, to: String) {
        form.fromAccountRow.performClick()
        choose(screen, "Business C2001")
        choose(screen, "Operating Checking")
        form.toAccountRow.performClick()
        choose(screen, "Business C2001")
        choose(screen, to)
    }

    /**
     * From the app's start the business user signs in (the server sends her retail sign-in to the business app, whose
     * sign-in loads her business's locations) and opens Transfers from the menu: [then] on that screen, with the bank.
     */
    private fun businessTransferScreen(prepare: (BankServer) -> Unit = {}, then: (TransferActivity, BusinessTransferFragment, BankServer) -> Unit) {
        System.setProperty("start.user", "dreyes")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "TRANSFER")
        val start = StartScreen()
        start.prepare = prepare
        start.whileRunning = { screen ->
            assertEquals(listOf("Business C2001"), SessionState.getInstance().tinAccounts.activeTINAccountsForSRT.map { it.locationName })
            val transfer = screen as TransferActivity
            then(transfer, transfer.supportFragmentManager.fragments.filterIsInstance<BusinessTransferFragment>().first(), start.bank!!)
        }
        start.start()
    }

    /** Acting for her business, she sends 25.00 from its checking to its savings and confirms: the server moves it and the detail shows the bank's confirmation. */
    @Test
    fun transfersBetweenHerBusinessAccounts() = businessTransferScreen { screen, form, server ->
        fromCheckingTo(screen, form, "Tax Reserve Savings")
        assertTrue(texts(form.requireView()).toString(), texts(form.requireView()).containsAll(listOf("Business C2001", "Tax Reserve Savings")))
        form.amountControl.setText("25.00")
        form.submitButton.performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("ConfirmTransferDialog") != null }
        val confirm = (screen.supportFragmentManager.findFragmentByTag("ConfirmTransferDialog") as TransferConfirmDialog).dialog as AlertDialog
        assertEquals("$25.00", confirm.findViewById<TextView>(R.id.Txt_DialogAmount).text.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(18225.00, server.users["dreyes"]!!.accounts[0].balance, 0.001)
        assertEquals(3125.00, server.users["dreyes"]!!.accounts[1].balance, 0.001)
        val detail = Robolectric.buildActivity(TransferDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        assertTrue(texts(detail.window.decorView).toString(), "Transferred $25.00 from Operating Checking to Tax Reserve Savings." in texts(detail.window.decorView))
    }

    /** To her business's loan (its bank lets the payer say how an extra payment applies) the screen offers the overpayment options; her choice shows as the transfer type. */
    @Test
    fun offersOverpaymentOptionsForALoan() = businessTransferScreen({ server ->
        server.users["dreyes"]!!.accounts.add(BankServer.Account("A4500", "Equipment Loan", "LOAN", 2000.00))
        server.userConfiguration = server.userConfiguration.replace("\"transfer\":{", "\"transfer\":{\"loanOverpayment\":{\"enabled\":true,\"overpaymentOptionsByAccountType\":{\"LOAN\":4}},")
    }) { screen, form, _ ->
        fromCheckingTo(screen, form, "Equipment Loan")
        assertTrue(form.typeRow.isShown)
        form.typeRow.performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("TransfersOverpaymentBottomSheetDialogFragment")?.view != null }
        val options = screen.supportFragmentManager.findFragmentByTag("TransfersOverpaymentBottomSheetDialogFragment")!!.requireView().findViewById<ListView>(R.id.list)
        val labels = (0 until options.adapter.count).map { options.adapter.getItem(it).toString() }
        assertTrue(labels.toString(), "Principal only" in labels)
        options.performItemClick(null, labels.indexOf("Principal only"), 0)
        assertEquals("Principal only", form.typeField.text.toString())
    }
}
