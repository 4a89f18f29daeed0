package transfers

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionConfigurationActivity
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.activities.fragment.SRTCreateSubscriptionConfigurationFragment
import com.banking.bankinglibrary.activities.fragment.SRTEditSubscriptionFragment
import com.banking.bankinglibrary.activities.fragment.ScheduledTransfersFragment
import com.banking.home.controllers.HomePageController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import host.settle
import host.loadCustomer
import host.signIn
import host.texts
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class RecurringTransferTest {
    /** A monthly 100.00 transfer from checking to savings is set up, listed among the scheduled transfers, then cancelled. */
    @Test
    fun createsAMonthlyTransfer() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer() // her configuration offers recurring transfers
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val home = Robolectric.buildActivity(HomePageController::class.java).setup() // the home loads her accounts
            settle { "Everyday Checking" in texts(home.get().window.decorView) }
            home.get().loadEntitledLocations("{\"entitledLocations\":[]}")
            home.pause()
            val edit = Robolectric.buildActivity(SRTEditSubscriptionActivity::class.java, Intent(app, SRTEditSubscriptionActivity::class.java)).setup().get()
            val form = edit.supportFragmentManager.fragments.filterIsInstance<SRTEditSubscriptionFragment>().first()
            form.onItemSelected(100, 0)
            form.onItemSelected(101, 1)
            form.amountInput.setText("100.00")
            form.transferButton.performClick()
            val repeat = Robolectric.buildActivity(SRTCreateSubscriptionConfigurationActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
            val settings = repeat.supportFragmentManager.fragments.filterIsInstance<SRTCreateSubscriptionConfigurationFragment>().first()
            settings.frequencyClickListener.onClick(null)
            settings.onOptionSelected("Monthly", SRTCreateSubscriptionConfigurationFragment.BottomSheetTypes.FREQUENCY)
            settings.doneClickListener.onClick(null)
            form.onActivityResult(1, Activity.RESULT_OK, shadowOf(repeat).resultIntent)
            form.transferButton.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { edit.isFinishing }
            val transfers = Robolectric.buildActivity(TransferActivity::class.java, Intent(app, TransferActivity::class.java)).setup().get()
            val opened = System.currentTimeMillis()
            settle { System.currentTimeMillis() - opened > 1500 } // she reads the transfer tab while its accounts load
            transfers.findViewById<com.google.android.material.tabs.TabLayout>(com.banking.bankinglibrary.R.id.common_tab_layout).getTabAt(1)!!.select() // the scheduled tab
            settle { texts(transfers.window.decorView).any { it.contains("Every month") } }
            val shown = texts(transfers.window.decorView)
            assertTrue(shown.toString(), shown.any { it.contains("Every month") } && "$100.00" in shown && shown.any { it.startsWith("From account: Everyday Checking") })
            val tab = transfers.supportFragmentManager.fragments.filterIsInstance<ScheduledTransfersFragment>().first()
            tab.onRemoveClick(tab.items[0]) // she cancels it with the row's remove button
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { texts(transfers.window.decorView).none { it.contains("Every month") } }
            assertTrue(texts(transfers.window.decorView).toString(), "No scheduled transfers" in texts(transfers.window.decorView))
        } finally {
            server.stop()
        }
    }
}
