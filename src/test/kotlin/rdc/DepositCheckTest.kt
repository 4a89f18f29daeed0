/*
 * Walks check deposit through the real screens against a local bank server. One test goes from
 * get-started through amount entry, both photos (via captureAndKeep), a refused submission with
 * the amount cleared, the accepted submission, confirmation, and history with its detail image.
 * The other test checks the two validation dialogs and confirms nothing reaches the server.
 * Screens are built from the intents that earlier screens started. The deposit screen is kept as a
 * controller so captureAndKeep can hand the returned photos back through newIntent. Each test
 * needs alice signed in and registered for deposits before get-started opens.
 */
package rdc

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.widget.ImageView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.CheckDepositConfirmationActivity
import com.banking.bankinglibrary.activities.DepositCheckActivity
import com.banking.bankinglibrary.activities.MiSnapActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.activities.RDCHistoryDetailActivity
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
import org.robolectric.shadows.ShadowDialog
import server.BankServer

/**
 * Every test here starts its own server on 8080 and stops it in finally, so the tests can run one
 * after another.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class DepositCheckTest {
    /** A check of 120.50 to checking: amount, front and back photographed and kept, submitted; the confirmation shows and the history lists it. */
    @Test
    fun depositsACheckAndListsItInTheHistory() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // Registration is added before get-started is built, so the screens opened from it see
            // alice as registered for deposits.
            server.checkDeposit.registered += "alice"
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { shadowOf(start).peekNextStartedActivity() != null }
            // The controller is kept rather than only the activity, because captureAndKeep
            // delivers the review's return intent through deposit.newIntent.
            val deposit = Robolectric.buildActivity(DepositCheckActivity::class.java, shadowOf(start).nextStartedActivity).setup()
            val screen = deposit.get()
            settle { screen.findViewById<View>(R.id.check_deposit_ok_button)?.isShown == true }
            // This takes the first CHECKING account on the server. It throws if alice has none,
            // and it is the account id the submitted check must carry.
            val account = server.users["alice"]!!.accounts.first { it.type == "CHECKING" }
            // The amount goes in before any photo. The second test shows that the front row asks
            // for the amount when it is empty.
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
            // Clicking the row is what starts the camera for a result. captureAndKeep reads that
            // intent with nextStartedActivityForResult, so the click must come first.
            screen.findViewById<View>(R.id.check_deposit_front_row).performClick()
            captureAndKeep(deposit, backUp = false)
            screen.findViewById<View>(R.id.check_deposit_back_row).performClick()
            captureAndKeep(deposit, backUp = true)
            // she deletes the amount and presses OK: asked for it, nothing sent; typed again, OK deposits
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("")
            screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            val asked = texts(ShadowDialog.getLatestDialog().window!!.decorView)
            // The dialog must ask for the amount and the server must hold no check for alice.
            // Together they prove the empty amount stopped the submission before any request.
            assertTrue(asked.toString(), asked.contains(screen.getString(R.string.RDCAlertMessage_enter_amount)) && server.checkDeposit.checksOf("alice").isEmpty())
            // Dismissing leaves the latest dialog closed, so a later check on isShowing cannot
            // pass on this old dialog.
            ShadowDialog.getLatestDialog().dismiss()
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
            screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
            settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == CheckDepositConfirmationActivity::class.java.name }
            // single() fails on zero checks and also on a duplicate submission, so exactly one
            // deposit must have reached the server.
            val check = server.checkDeposit.checksOf("alice").single()
            // The amount is formatted to two places before comparing, so a stored 120.5 reads as
            // "120.50" and matches what was typed.
            assertEquals(listOf(account.id, "120.50"), listOf(check.account, "%.2f".format(check.amount)))
            assertTrue(check.back != null)
            // performClick does not pass through onUserInteraction, so the session's last-activity
            // time is refreshed by hand before each new screen.
            touched()
            val done = Robolectric.buildActivity(CheckDepositConfirmationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            assertTrue(texts(done.window.decorView).toString(), texts(done.window.decorView).contains(check.id))
            touched()
            done.findViewById<View>(R.id.Btn_depositOther).performClick() // deposit another: the deposit screen opens anew
            // The deposit-another intent is built as RDCGetStartedActivity without checking its
            // class. A wrong target would fail when built.
            val again = Robolectric.buildActivity(RDCGetStartedActivity::class.java, shadowOf(done).nextStartedActivity).setup().get()
            settle { shadowOf(again).peekNextStartedActivity() != null }
            val next = Robolectric.buildActivity(DepositCheckActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
            next.findViewById<ViewPager>(R.id.check_deposit_view_pager).currentItem = 1 // the History tab
            val history = next.findViewById<ListView>(R.id.list_check_history)
            // Exactly one row is expected, the deposit just made, because the server held no
            // earlier checks for alice.
            settle { history.adapter?.count == 1 }
            // getView with a null convertView builds a fresh row view, whose texts are read
            // directly.
            val row = texts(history.adapter.getView(0, null, history))
            // In a Kotlin string template, a dollar sign followed by a digit is literal text, so
            // this searches for the currency amount as shown.
            assertTrue(row.toString(), row.contains("$120.50"))
            history.performItemClick(null, 0, 0) // her deposit opens with the front of the check the app sent
            val detail = Robolectric.buildActivity(RDCHistoryDetailActivity::class.java, shadowOf(next).nextStartedActivity).setup().get()
            val image = detail.findViewById<ImageView>(R.id.Img_checkImage)
            settle { image.drawable != null }
            val sent = Base64.decode(check.front, Base64.DEFAULT)
            // sameAs compares size and every pixel, so the detail screen must show exactly the
            // front image the app uploaded as Base64.
            assertTrue(BitmapFactory.decodeByteArray(sent, 0, sent.size).sameAs((image.drawable as BitmapDrawable).bitmap))
        } finally {
            // The finally block frees the port for the second test.
            server.stop()
        }
    }

    /** No amount: taking a picture asks for the amount; an amount but no pictures: Deposit asks for both sides. Nothing reaches the server. */
    @Test
    fun asksForTheAmountThenForBothSides() {
        // This test never photographs anything. It checks only the dialogs that block the camera
        // and the submission.
        val server = BankServer().start(8080)
        try {
            signIn(server)
            server.checkDeposit.registered += "alice"
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
            val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { shadowOf(start).peekNextStartedActivity() != null }
            val screen = Robolectric.buildActivity(DepositCheckActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
            settle { screen.findViewById<View>(R.id.check_deposit_ok_button)?.isShown == true }
            // the History tab has loaded, as she sees it: the end of its load removes the screen's dialog (BankingFragment.dialogId is one for all)
            settle { screen.findViewById<TextView>(R.id.history_unavailable_message).text.toString() == screen.getString(R.string.RDC_check_history_no_transaction) }
            // With the amount still empty, tapping the front row must raise the amount dialog
            // instead of opening the camera.
            screen.findViewById<View>(R.id.check_deposit_front_row).performClick()
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            // The lambda reads the latest dialog each time it is called, so after the second
            // dialog it returns that dialog's texts and not the first one's.
            val message = { texts(ShadowDialog.getLatestDialog().window!!.decorView) }
            assertTrue(message().toString(), ShadowDialog.getLatestDialog().isShowing && message().contains(screen.getString(R.string.RDCAlertMessage_enter_amount)))
            // nextStartedActivityForResult is null when nothing was started. The safe calls turn
            // that into a mismatch, so both "nothing started" and "something other than the camera
            // started" pass.
            assertTrue(shadowOf(screen).nextStartedActivityForResult?.intent?.component?.className != MiSnapActivity::class.java.name) // no camera
            ShadowDialog.getLatestDialog().dismiss()
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
            // Now the amount is set but no photo exists, so OK must ask for the front and back
            // images.
            screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue(message().toString(), ShadowDialog.getLatestDialog().isShowing && message().contains(screen.getString(R.string.RDCAlertMessage_front_back_image)))
            // Both the stored checks and the pending list must be empty, so neither dialog let a
            // request through.
            assertTrue(server.checkDeposit.checksOf("alice").isEmpty() && server.checkDeposit.pending.isEmpty())
        } finally {
            server.stop()
        }
    }
}
