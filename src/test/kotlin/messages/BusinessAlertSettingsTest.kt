/*
 * Signs the business user dreyes in from the app's start straight to Settings and taps its
 * notifications row. The alert settings screen is then built from the intent that tap started,
 * because Robolectric only records a started activity and does not launch it. The first test
 * checks that the business locations bar is visible. The second opens the locations sheet, takes
 * the screen through pause, stop, state save and destroy, and rebuilds it from the saved Bundle as
 * a rotation would. Results are copied out of whileRunning and asserted after start().
 */
package messages

import android.os.Bundle
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PushNotificationActivity
import host.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.StartScreen

/** From the app's start the business user opens Settings' notifications: her alert settings open with the bar of her business locations. */
@RunWith(RobolectricTestRunner::class)
class BusinessAlertSettingsTest {
    /**
     * Clears all three properties after each test so none of them carries over to later tests in
     * the JVM.
     */
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    @Test
    fun businessUserOpensHerAlertSettings() {
        System.setProperty("start.user", "dreyes")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "Settings")
        // Stays null unless whileRunning reaches the screen, in which case the assertion fails
        // against VISIBLE.
        var bar: Int? = null
        StartScreen().apply {
            whileRunning = { settings ->
                settings.findViewById<View>(R.id.push_notifications_row).performClick()
                val screen = Robolectric.buildActivity(PushNotificationActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
                bar = screen.findViewById<View>(R.id.push_notification_tin_layout).visibility
            }
            start()
        }
        assertEquals(View.VISIBLE, bar)
    }

    /** The phone turns while her business locations' sheet is open: the sheet closes and her alert settings, with the bar, stay in use. */
    @Test
    fun theLocationsSheetClosesWhenThePhoneTurns() {
        System.setProperty("start.user", "dreyes")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "Settings")
        // Pairs the sheet fragment found after the rebuild with the bar's visibility. The expected
        // pair is no fragment and VISIBLE.
        var left: Pair<Any?, Int>? = null
        StartScreen().apply {
            whileRunning = { settings ->
                settings.findViewById<View>(R.id.push_notifications_row).performClick()
                val screen = Robolectric.buildActivity(PushNotificationActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
                screen.get().findViewById<View>(R.id.push_notification_tin_layout).performClick()
                settle { screen.get().supportFragmentManager.findFragmentByTag("TIN_CHOICE_DIALOG")?.view != null }
                val state = Bundle()
                screen.pause().stop().saveInstanceState(state).destroy()
                val turned = Robolectric.buildActivity(PushNotificationActivity::class.java, screen.intent).setup(state).get()
                settle { true }
                left = turned.supportFragmentManager.findFragmentByTag("TIN_CHOICE_DIALOG") to turned.findViewById<View>(R.id.push_notification_tin_layout).visibility
            }
            start()
        }
        // A null fragment means the sheet tagged TIN_CHOICE_DIALOG did not come back from the
        // saved state. VISIBLE shows that the settings screen itself did.
        assertEquals(null to View.VISIBLE, left)
    }
}
