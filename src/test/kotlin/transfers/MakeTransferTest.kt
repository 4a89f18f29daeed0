package transfers

import android.app.AlertDialog
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.AddIntraFIRecipientActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.TransferDetailActivity
import com.banking.bankinglibrary.activities.fragment.TransferAmountFragment
import com.banking.bankinglibrary.components.AppRater
import com.banking.home.controllers.HomePageController
import app.transfer.item.IntraFiRecipientItem
import app.transfer.item.PlaceholderTransferItem
import host.settle
import host.texts
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import server.BankServer
import start.StartScreen
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * From the app's start, as she goes: her name and password typed on the login screen, then the menu's Transfers. [act] runs on
 * the transfer screen while the bank runs; [prepare] sets the bank's data before the app starts. Answers the bank (its data stay readable).
 */
fun fromTransfers(prepare: (BankServer) -> Unit = {}, act: (TransferActivity) -> Unit): BankServer {
    val asked = mapOf("start.user" to "alice", "start.password" to "Passw0rd!", "start.to" to "TRANSFER")
    asked.forEach { (name, value) -> System.setProperty(name, value) }
    try {
        return StartScreen().apply { this.prepare = prepare; whileRunning = { act(it as TransferActivity) }; start() }.bank!!
    } finally {
        asked.keys.forEach { System.clearProperty(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MakeTransferTest {
    /** From the app's start to the transfer screen's form, once her recipients at the bank have loaded with it. */
    private fun transferScreen(prepare: (BankServer) -> Unit = {}, act: (TransferActivity, TransferAmountFragment) -> Unit) = fromTransfers(prepare) { screen ->
        settle { screen.supportFragmentManager.fragments.any { it is TransferAmountFragment } }
        val form = screen.supportFragmentManager.fragments.filterIsInstance<TransferAmountFragment>().first()
        settle { form.toAccountList.any { it is IntraFiRecipientItem } }
        act(screen, form)
    }

    /** She picks her checking and the to choice at toIndex in the pickers, types the amount, sends it and confirms it where the app asks. */
    private fun transfer(form: TransferAmountFragment, toIndex: Int, amount: String) {
        form.fromRow.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        form.toRow.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(toIndex)
        form.amountInput.setText(amount)
        shadowOf(form.transferButton).checkedPerformClick() // her tap: a button left disabled takes none
        ShadowAlertDialog.getLatestAlertDialog().takeIf { it.isShowing && it.findViewById<View>(R.id.Txt_DialogAmount) != null }
            ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
    }

    /** The detail screen the transfer screen starts once the bank has taken the transfer. */
    private fun detail(screen: TransferActivity): ActivityController<TransferDetailActivity> {
        settle { shadowOf(screen).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(TransferDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
    }

    /** 7.89 from checking to savings: the server moves the money, the detail screen shows the transfer and her accounts (its "Go to summary") both new balances. */
    @Test
    fun transfersFromCheckingToSavings() {
        var shown = emptyList<String>()
        val server = transferScreen { screen, form ->
            transfer(form, 1, "7.89")
            val detail = detail(screen).get()
            assertEquals(listOf("Everyday Checking", "Rainy Day Savings", "$7.89"), listOf(R.id.transfer_from_account, R.id.transfer_to_account, R.id.transfer_amount)
                .map { detail.findViewById<TextView>(it).text.toString().substringBefore(" *") })
            detail.findViewById<View>(R.id.Btn_GotoSummary).performClick()
            val accounts = Robolectric.buildActivity(AccountDetailActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
            settle { texts(accounts.window.decorView).containsAll(listOf("$1,242.86", "$5,407.89")) }
            shown = texts(accounts.window.decorView)
        }
        val alice = server.users["alice"]!!
        assertEquals(1242.86, alice.accounts[0].balance, 0.001)
        assertEquals(5407.89, alice.accounts[1].balance, 0.001)
        assertTrue(shown.toString(), shown.containsAll(listOf("$1,242.86", "$5,407.89")))
    }

    /** Where the bank's REST (Epoxy) API serves transfers: 25.00 from checking to savings, the detail shows the bank's confirmation and each account's history the transfer. */
    @Test
    fun postsTheTransferToBothHistories() {
        transferScreen(prepare = { it.userConfiguration = "{\"epoxy\":{\"cbs\":{\"enabled\":true}}," + it.userConfiguration.substring(1) }) { screen, form ->
            transfer(form, 1, "25.00")
            val detail = detail(screen).get()
            assertEquals("Transferred $25.00 from Everyday Checking to Rainy Day Savings.", detail.findViewById<TextView>(R.id.transfer_conf).text.toString())
            detail.findViewById<View>(R.id.Btn_GotoSummary).performClick() // back to her accounts, as the user goes
            val homeScreen = Robolectric.buildActivity(HomePageController::class.java).setup()
            for ((list, row) in listOf(com.banking.R.id.favoriteAccountsList to "Transfer to Rainy Day Savings", com.banking.R.id.other_accounts_list to "Transfer from Everyday Checking")) {
                val accounts = homeScreen.get().findViewById<RecyclerView>(list)
                settle { (accounts.adapter?.itemCount ?: 0) > 0 }
                if (!accounts.isShown) homeScreen.get().findViewById<View>(com.banking.R.id.other_accounts_grouping_row).performClick() // she opens her other accounts
                settle { accounts.childCount > 0 }
                accounts.getChildAt(0).performClick()
                val history = Robolectric.buildActivity(AccountDetailActivity::class.java, shadowOf(homeScreen.get()).nextStartedActivity).setup()
                settle { row in texts(history.get().window.decorView) }
                assertTrue(texts(history.get().window.decorView).toString(), row in texts(history.get().window.decorView))
                history.pause().stop().destroy()
            }
        }
    }

    /** 10.00 to Carol, her recipient at the bank: the money leaves her checking, reaches Carol's account, and the detail's rows show this transfer. */
    @Test
    fun transfersToARecipient() {
        var rows = emptyList<String>()
        val server = transferScreen { screen, form ->
            transfer(form, form.toAccountList.indexOfFirst { it.title == "Carol" }, "10.00")
            val detail = detail(screen).get()
            rows = listOf(R.id.transfer_from_account, R.id.transfer_to_account, R.id.transfer_amount).map { detail.findViewById<TextView>(it).text.toString() }
        }
        assertEquals(1240.75, server.users["alice"]!!.accounts[0].balance, 0.001)
        assertEquals(160.00, server.users["carol"]!!.accounts[0].balance, 0.001)
        assertEquals(listOf("Everyday Checking", "Carol", "$10.00"), rows)
    }

    /** She adds Carol's savings on the bank's add-recipient page: the page's answer brings her back, the new recipient is fetched and becomes the to choice. */
    @Test
    fun addsARecipient() {
        transferScreen { screen, form ->
            form.toRow.performClick()
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(form.toAccountList.indexOfFirst { it is PlaceholderTransferItem })
            val started = shadowOf(screen).nextStartedActivityForResult.intent
            val add = Robolectric.buildActivity(AddIntraFIRecipientActivity::class.java, started).setup()
            val page = shadowOf(add.get().findViewById<WebView>(R.id.add_recipient_view))
            // what the page does when she sends its form: the bank answers with the app's add-recipient link
            val post = (URL(page.lastLoadedUrl).openConnection() as HttpURLConnection).apply {
                requestMethod = "POST"; doOutput = true; instanceFollowRedirects = false
                page.lastAdditionalHttpHeaders.forEach { (name, value) -> setRequestProperty(name, value) }
            }
            post.outputStream.use { it.write("accountNumber=A301&nickName=Carol+Savings".toByteArray()) }
            page.webViewClient.shouldOverrideUrlLoading(add.get().findViewById(R.id.add_recipient_view), post.getHeaderField("Location"))
            assertTrue(add.get().isFinishing)
            val result = shadowOf(add.get())
            add.pause().stop().destroy()
            shadowOf(screen).receiveResult(started, result.resultCode, result.resultIntent)
            settle { form.toAccountText.text.toString() == "Carol Savings" }
            assertEquals(listOf("Carol", "Carol Savings"), form.toAccountList.filterIsInstance<IntraFiRecipientItem>().map { it.title })
        }
    }

    /** More than her checking holds (the app leaves that check to the bank unless the FI turns on source-funds checks): the bank's refusal is shown and nothing moves. */
    @Test
    fun refusesMoreThanTheBalance() {
        var shown = emptyList<String>()
        val server = transferScreen { _, form ->
            transfer(form, 1, "5000.00")
            settle { ShadowDialog.getLatestDialog().let { it.isShowing && "OK" in texts(it.window!!.decorView) } }
            shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        }
        assertTrue(shown.toString(), "The amount is more than the available balance." in shown)
        assertEquals(1250.75, server.users["alice"]!!.accounts[0].balance, 0.001)
    }

    /** A zero amount is refused with the code's own message and nothing moves. */
    @Test
    fun refusesAZeroAmount() {
        var shown = emptyList<String>()
        val server = transferScreen { _, form ->
            transfer(form, 1, "0.00")
            settle { ShadowDialog.getLatestDialog() != null }
            shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        }
        assertTrue(shown.toString(), shown.any { it.startsWith("Enter an amount of at least") })
        assertEquals(1250.75, server.users["alice"]!!.accounts[0].balance, 0.001)
    }

    /** The bank's FI configuration with app ratings turned on, which the app's start loads; a new user's rater (the singleton outlives a test, and an earlier one's prompt with it). */
    private val ratingsOn: (BankServer) -> Unit = {
        it.fiConfiguration = it.fiConfiguration.replace("{\"fi\":{", "{\"fi\":{\"appRatings\":{\"enabled\":true},")
        AppRater.instance = null
    }

    /** Where the FI turns app ratings on, the detail of a new user's third transfer asks her to rate the app. */
    @Test
    fun asksForARatingAfterTheThirdTransfer() {
        var shown = emptyList<String>()
        val server = transferScreen(ratingsOn) { screen, form ->
            repeat(2) {
                transfer(form, 1, "1.00")
                detail(screen).pause().stop().destroy() // she looks at it and goes back to the transfer screen
            }
            transfer(form, 1, "1.00")
            detail(screen)
            settle { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && "Remind me later" in texts(it.window!!.decorView) } == true }
            shown = texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)
        }
        assertTrue(shown.toString(), shown.containsAll(listOf("Rate this app", "Rate", "Remind me later")))
        assertEquals(1247.75, server.users["alice"]!!.accounts[0].balance, 0.001)
    }

    /** Her answer to the prompt is kept: "Rate" opens the app's store page and marks this version rated, "Remind me later" starts the counts over as a remind-later user, "Cancel" declines. */
    @Test
    fun keepsHerAnswerToTheRatingPrompt() {
        transferScreen(ratingsOn) { screen, form ->
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val kept = app.getSharedPreferences(app.packageName + ":EVENT_COUNTER", android.content.Context.MODE_PRIVATE)
            for ((button, stored) in listOf(
                AlertDialog.BUTTON_POSITIVE to { kept.getBoolean("APPRATER_RATED_CURRENT_VERSION", false) },
                AlertDialog.BUTTON_NEUTRAL to { kept.getInt("APPRATER_USER_STATE", 0) == 2 && kept.getInt("EVENT_TRANSFER", -1) == 0 },
                AlertDialog.BUTTON_NEGATIVE to { kept.getBoolean("APPRATER_DECLINED_TO_RATE", false) },
            )) {
                val earlierSaves = CountDownLatch(1) // a new process has no earlier rater's save still on its way (detail.stop() queues one): let them land first
                AsyncTask.SERIAL_EXECUTOR.execute { earlierSaves.countDown() }
                assertTrue("an earlier rater's save", earlierSaves.await(30, TimeUnit.SECONDS))
                kept.edit().clear().putInt("EVENT_TRANSFER", 2).putInt("EVENT_TRANSFER_THRESHOLD", -1).commit() // a new user with two transfers made
                AppRater.instance = null
                val earlier = ShadowAlertDialog.getLatestAlertDialog()
                transfer(form, 1, "1.00")
                val detail = detail(screen)
                val prompted = { ShadowAlertDialog.getLatestAlertDialog()?.let { it !== earlier && it.isShowing && "Remind me later" in texts(it.window!!.decorView) } == true }
                settle(prompted)
                assertTrue("prompt before $button", prompted())
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
                settle { stored() }
                assertTrue(button.toString(), stored())
                if (button == AlertDialog.BUTTON_POSITIVE) {
                    val store = shadowOf(app).nextStartedActivity
                    assertEquals(Intent.ACTION_VIEW to "market://details?id=${app.packageName}", store.action to store.dataString)
                }
                detail.pause().stop().destroy()
            }
        }
    }
}
