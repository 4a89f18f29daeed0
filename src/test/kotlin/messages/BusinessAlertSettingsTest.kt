package messages

import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PushNotificationActivity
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
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    @Test
    fun businessUserOpensHerAlertSettings() {
        System.setProperty("start.user", "dreyes")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "Settings")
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
}
