package messages

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.push.PushRegistrar
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import com.google.android.material.materialswitch.MaterialSwitch
import host.settle
import host.texts
import misc.PlayServicesHere
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

/** From the app's start alice opens Settings, then Notifications: her alert settings. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesHere::class]) // her phone has Play services
class AlertSettingsTest {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** Signs alice in from the app's start, opens Settings, then Notifications, and runs [check] on its screen; [noToken]: FCM gives none. */
    private fun alertSettings(noToken: Boolean, check: StartScreen.(Activity) -> Unit) {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "Settings")
        var checked = false
        StartScreen().apply {
            if (noToken) deviceToken = null
            prepare = { MAISCoordinator.shutdown() } // no alert caches left by an earlier test's sign-in in this JVM (a new process has none)
            whileRunning = { settings ->
                settings.findViewById<View>(R.id.push_notifications_row).performClick()
                check(follow(shadowOf(settings).nextStartedActivity))
                checked = true
            }
            start()
        }
        assertTrue(checked)
    }

    /** The first row naming the alert (her checking account's rows come first). */
    private fun row(list: ListView, name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.event_type_text)?.text?.toString() == name }

    /** Her alerts under the screen's title; a low balance alert (under 100.00) on her checking is held by the bank for this device, then removed. */
    @Test
    fun lowBalanceAlertAddedAndRemoved() = alertSettings(noToken = false) { screen ->
        assertEquals("Alerts", (screen as AppCompatActivity).supportActionBar!!.title.toString())
        val list = screen.findViewById<ListView>(R.id.notifications_settings_list)
        settle { row(list, "Low balance") != null }
        // her checking's alerts on the server, and this device's push destination there
        fun alerts() = java.net.URL(bank!!.baseUrl() + "v1/fis/DI1234/fiCustomers/C1001/subscriptions").readText()
            .split("</Subscription>").filter { "<value>A100</value>" in it }
        val device = "<value>" + PushRegistrar.getDestinationId() + "</value>"

        row(list, "Low balance")!!.findViewById<MaterialSwitch>(R.id.channel_switch).performClick()
        // the next tap waits until the app holds the server's new subscription for it (an answer after that tap would set the row back)
        settle { (list.getItemAtPosition(list.getPositionForView(row(list, "Low balance")!!)) as SubscriptionLink).subscriptionId != null }
        assertTrue(alerts().single().let { "LOWBAL" in it && "<value>100.00</value>" in it && device in it })
        assertTrue(texts(row(list, "Low balance")!!).containsAll(listOf("Balance below", "$100.00")))

        row(list, "Low balance")!!.findViewById<MaterialSwitch>(R.id.channel_switch).performClick()
        settle { alerts().none { device in it } }
        assertFalse(device in alerts().single())
        assertFalse(row(list, "Low balance")!!.findViewById<MaterialSwitch>(R.id.channel_switch).isChecked)
    }

    /** Where no token comes, the screen says that notifications are unavailable instead of waiting for ever. */
    @Test
    fun withoutATokenTheScreenShowsItsError() = alertSettings(noToken = true) { screen ->
        val unavailable = screen.getString(R.string.notification_service_unavailable)
        fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty()
        settle { unavailable in dialog() }
        assertTrue(dialog().toString(), unavailable in dialog())
    }
}
