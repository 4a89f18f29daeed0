package transfers

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.banking.dialogs.TinChoiceBottomSheet2
import app.banking.dialogs.TransferConfirmDialog
import business.actForBusiness
import business.leaveBusiness
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.TransferDetailActivity
import com.banking.bankinglibrary.activities.fragment.BusinessTransferFragment
import com.banking.home.controllers.HomePageController
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class BusinessTransferTest {
    /** The sheet's rows: her business, then (once loaded) its accounts. She taps the row whose first text is [row]. */
    private fun choose(screen: TransferActivity, row: String) {
        settle { screen.supportFragmentManager.findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG")?.view != null }
        val sheet = screen.supportFragmentManager.findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG") as TinChoiceBottomSheet2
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
        choose(screen, "Alice's Bakery")
        choose(screen, "Everyday Checking")
        form.toAccountRow.performClick()
        choose(screen, "Alice's Bakery")
        choose(screen, to)
    }

    /** Signs her in acting for her business (the home's React view hands it on) and opens the transfer screen. */
    private fun businessTransferScreen(server: BankServer): Pair<TransferActivity, BusinessTransferFragment> {
        signIn(server)
        actForBusiness()
        val home = Robolectric.buildActivity(HomePageController::class.java).setup()
        home.get().loadEntitledLocations("{\"entitledLocations\":[{\"locationName\":\"Alice's Bakery\",\"productUserGuid\":\"C1001\",\"active\":true,\"defaultLocation\":true}]}")
        home.pause()
        val screen = Robolectric.buildActivity(TransferActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), TransferActivity::class.java)).setup().get()
        return screen to screen.supportFragmentManager.fragments.filterIsInstance<BusinessTransferFragment>().first()
    }

    /** Acting for her business, she sends 25.00 from its checking to its savings and confirms: the server moves it and the detail shows the bank's confirmation. */
    @Test
    fun transfersBetweenHerBusinessAccounts() {
        val server = BankServer().start(8080)
        try {
            val (screen, form) = businessTransferScreen(server)
            fromCheckingTo(screen, form, "Rainy Day Savings")
            assertTrue(texts(form.requireView()).toString(), texts(form.requireView()).containsAll(listOf("Alice's Bakery", "Rainy Day Savings")))
            form.amountControl.setText("25.00")
            form.submitButton.performClick()
            settle { screen.supportFragmentManager.findFragmentByTag("ConfirmTransferDialog") != null }
            val confirm = (screen.supportFragmentManager.findFragmentByTag("ConfirmTransferDialog") as TransferConfirmDialog).dialog as AlertDialog
            assertEquals("$25.00", confirm.findViewById<TextView>(R.id.Txt_DialogAmount).text.toString())
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { shadowOf(screen).peekNextStartedActivity() != null }
            assertEquals(1225.75, server.users["alice"]!!.accounts[0].balance, 0.001)
            assertEquals(5425.00, server.users["alice"]!!.accounts[1].balance, 0.001)
            val detail = Robolectric.buildActivity(TransferDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            assertTrue(texts(detail.window.decorView).toString(), "Transferred $25.00 from Everyday Checking to Rainy Day Savings." in texts(detail.window.decorView))
        } finally {
            leaveBusiness()
            server.stop()
        }
    }

    /** To her business's loan (its bank lets the payer say how an extra payment applies) the screen offers the overpayment options; her choice shows as the transfer type. */
    @Test
    fun offersOverpaymentOptionsForALoan() {
        val server = BankServer()
        server.users["alice"]!!.accounts.add(BankServer.Account("A500", "Equipment Loan", "LOAN", 2000.00))
        server.userConfiguration = server.userConfiguration.replace("\"transfer\":{", "\"transfer\":{\"loanOverpayment\":{\"enabled\":true,\"overpaymentOptionsByAccountType\":{\"LOAN\":4}},")
        server.start(8080)
        try {
            val (screen, form) = businessTransferScreen(server)
            fromCheckingTo(screen, form, "Equipment Loan")
            assertTrue(form.typeRow.isShown)
            form.typeRow.performClick()
            settle { screen.supportFragmentManager.findFragmentByTag("TransfersOverpaymentBottomSheetDialogFragment")?.view != null }
            val options = screen.supportFragmentManager.findFragmentByTag("TransfersOverpaymentBottomSheetDialogFragment")!!.requireView().findViewById<ListView>(R.id.list)
            val labels = (0 until options.adapter.count).map { options.adapter.getItem(it).toString() }
            assertTrue(labels.toString(), "Principal only" in labels)
            options.performItemClick(null, labels.indexOf("Principal only"), 0)
            assertEquals("Principal only", form.typeField.text.toString())
        } finally {
            leaveBusiness()
            server.stop()
        }
    }
}
