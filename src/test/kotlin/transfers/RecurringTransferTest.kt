package transfers

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionConfigurationActivity
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionEndsConfigurationActivity
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity
import com.banking.bankinglibrary.activities.SRTViewActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.fragment.SRTCreateSubscriptionConfigurationFragment
import com.banking.bankinglibrary.activities.fragment.SRTEditSubscriptionFragment
import com.banking.bankinglibrary.activities.fragment.ScheduledTransfersFragment
import app.transfer.item.IntraFiRecipientItem
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.shadows.ShadowAlertDialog
import host.settle
import host.texts

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecurringTransferTest {
    /**
     * From the app's start, the Scheduled tab of her transfers: she sets up a 100.00 transfer from checking to savings with its
     * button, repeating [repeats] (ending after [endsAfter] transfers, where given), is shown the success screen (its texts to [success])
     * and sees the tab list it as [listed]; then [act] runs on the transfers screen while the bank runs.
     */
    private fun scheduledTab(repeats: String = "Monthly", endsAfter: String? = null, listed: String = "Every month", success: (List<String>) -> Unit = {}, act: (TransferActivity) -> Unit) = fromTransfers { transfers ->
        transfers.findViewById<com.google.android.material.tabs.TabLayout>(R.id.common_tab_layout).getTabAt(1)!!.select() // the scheduled tab
        settle { "No scheduled transfers" in texts(transfers.window.decorView) }
        transfers.supportFragmentManager.fragments.filterIsInstance<ScheduledTransfersFragment>().first().scheduleButton.performClick()
        val started = shadowOf(transfers).nextStartedActivityForResult.intent
        instrumentation.callActivityOnPause(transfers)
        val edit = Robolectric.buildActivity(SRTEditSubscriptionActivity::class.java, started).setup().get()
        val form = edit.supportFragmentManager.fragments.filterIsInstance<SRTEditSubscriptionFragment>().first()
        settle { form.toAccountList.any { it is IntraFiRecipientItem } } // her recipients at the bank load with the screen
        form.onItemSelected(100, 0)
        form.onItemSelected(101, 1)
        form.amountInput.setText("100.00")
        form.transferButton.performClick()
        val repeat = Robolectric.buildActivity(SRTCreateSubscriptionConfigurationActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        val settings = repeat.supportFragmentManager.fragments.filterIsInstance<SRTCreateSubscriptionConfigurationFragment>().first()
        settings.frequencyClickListener.onClick(null)
        settings.onOptionSelected(repeats, SRTCreateSubscriptionConfigurationFragment.BottomSheetTypes.FREQUENCY)
        if (endsAfter != null) { // Ends: she types the number of transfers and taps Done on the keyboard
            repeat.findViewById<View>(R.id.end_configuration_row).performClick()
            val asked = shadowOf(repeat).nextStartedActivityForResult.intent
            val ends = Robolectric.buildActivity(SRTCreateSubscriptionEndsConfigurationActivity::class.java, asked).setup().get()
            ends.findViewById<EditText>(R.id.no_of_transfers_value).apply { setText(endsAfter) }.onEditorAction(EditorInfo.IME_ACTION_DONE)
            shadowOf(repeat).receiveResult(asked, shadowOf(ends).resultCode, shadowOf(ends).resultIntent)
        }
        settings.doneClickListener.onClick(null)
        form.onActivityResult(1, Activity.RESULT_OK, shadowOf(repeat).resultIntent)
        form.transferButton.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { edit.isFinishing }
        success(texts(Robolectric.buildActivity(SRTViewActivity::class.java, shadowOf(edit).nextStartedActivity).setup().pause().get().window.decorView))
        instrumentation.callActivityOnResume(transfers)
        shadowOf(transfers).receiveResult(started, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        settle { texts(transfers.window.decorView).any { it.contains(listed) } }
        act(transfers)
    }

    /** She taps the listed transfer: its details open (the Transfers screen pauses, as Android pauses it). */
    private fun openDetails(transfers: TransferActivity): Pair<ActivityController<SRTViewActivity>, Intent> {
        transfers.supportFragmentManager.fragments.filterIsInstance<ScheduledTransfersFragment>().first().recyclerView.getChildAt(0).performClick()
        val started = shadowOf(transfers).nextStartedActivityForResult.intent
        instrumentation.callActivityOnPause(transfers)
        return Robolectric.buildActivity(SRTViewActivity::class.java, started).setup() to started
    }

    private val instrumentation get() = InstrumentationRegistry.getInstrumentation()

    /** The monthly transfer is listed with its amount, frequency and accounts. */
    @Test
    fun createsAMonthlyTransfer() {
        var shown = emptyList<String>()
        scheduledTab { shown = texts(it.window.decorView) }
        assertTrue(shown.toString(), shown.any { it.contains("Every month") } && "$100.00" in shown && shown.any { it.startsWith("From account: Everyday Checking") })
    }

    /** Weekly on Monday, ending after 3 transfers: the success screen says so, the bank keeps it and the tab, reloaded from it, lists it with the day and the count. */
    @Test
    fun createsAWeeklyTransferEndingAfterThreeTransfers() {
        var shown = emptyList<String>()
        scheduledTab("Weekly", endsAfter = "3", listed = "Every week", success = { assertTrue(it.toString(), "After 3 transfers" in it) }) { shown = texts(it.window.decorView) }
        assertTrue(shown.toString(), "Every week on Monday, 3 transfers" in shown)
    }

    /** From its details she edits the amount to 150.00: the details show it and the list, reloaded from the server, too. */
    @Test
    fun changesTheAmount() {
        scheduledTab { transfers ->
            val (details, detailsIntent) = openDetails(transfers)
            details.get().findViewById<android.view.View>(R.id.edit_transfer_btn).performClick()
            val editIntent = shadowOf(details.get()).nextStartedActivityForResult.intent
            details.pause()
            val edit = Robolectric.buildActivity(SRTEditSubscriptionActivity::class.java, editIntent).setup().get()
            val form = edit.supportFragmentManager.fragments.filterIsInstance<SRTEditSubscriptionFragment>().first()
            settle { form.toAccountList.any { it is IntraFiRecipientItem } }
            form.amountInput.setText("150.00")
            form.updateFab.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { edit.isFinishing }
            details.resume()
            shadowOf(details.get()).receiveResult(editIntent, 105, shadowOf(edit).resultIntent)
            assertTrue(texts(details.get().window.decorView).toString(), "$150.00" in texts(details.get().window.decorView))
            details.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            instrumentation.callActivityOnResume(transfers)
            shadowOf(transfers).receiveResult(detailsIntent, 105, shadowOf(details.get()).resultIntent)
            settle { "$150.00" in texts(transfers.window.decorView) }
            assertTrue(texts(transfers.window.decorView).toString(), "$150.00" in texts(transfers.window.decorView))
        }
    }

    /** From its details she cancels it: the server drops it and the Scheduled tab says there are none. */
    @Test
    fun cancelsIt() {
        scheduledTab { transfers ->
            val (details, detailsIntent) = openDetails(transfers)
            details.get().findViewById<android.view.View>(R.id.terminal_button).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { details.get().isFinishing }
            instrumentation.callActivityOnResume(transfers)
            shadowOf(transfers).receiveResult(detailsIntent, 104, shadowOf(details.get()).resultIntent)
            settle { "No scheduled transfers" in texts(transfers.window.decorView) }
            assertTrue(texts(transfers.window.decorView).toString(), "No scheduled transfers" in texts(transfers.window.decorView))
        }
    }
}
