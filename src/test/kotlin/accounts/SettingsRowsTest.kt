package accounts

import android.view.View
import com.banking.R
import com.banking.bankinglibrary.activities.QuickAccessActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.model.request.beans.UnSecureConfigInfoObj
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BankServer

/** Settings offers the stand-in bank's account preferences and quick balance; quick balance's screen offers the watch. */
@RunWith(RobolectricTestRunner::class)
class SettingsRowsTest {
    @Test
    fun settingsOfferAccountPreferencesQuickBalanceAndTheWatch() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            request(UnSecureConfigInfoObj())
            request(SecureConfigObj())
            val opened = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settle()
            val rows = listOf(R.id.account_preferences_row, R.id.quick_balance_row).map { opened.get().findViewById<View>(it) }
            assertEquals(listOf(View.VISIBLE, View.VISIBLE), rows.map { it.visibility })
            rows[1].performClick()
            val next = shadowOf(opened.get()).nextStartedActivity
            opened.pause() // as Android does when the next screen opens
            val quickAccess = Robolectric.buildActivity(QuickAccessActivity::class.java, next).setup().get()
            settle()
            assertEquals(View.VISIBLE, quickAccess.findViewById<View>(R.id.qb_android_wear_row).visibility)
        } finally {
            server.stop()
        }
    }
}
