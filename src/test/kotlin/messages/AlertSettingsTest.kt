package messages

import android.content.Intent
import android.content.pm.ProviderInfo
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.push.PushRegistrar
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PushNotificationActivity
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import com.banking.bankinglibrary.services.LoginService
import com.google.android.material.materialswitch.MaterialSwitch
import com.obvora.internal.PulsateProvider
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import misc.PlayServicesHere
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesHere::class])
class AlertSettingsTest {
    /** The first row naming the alert (her checking account's rows come first). */
    private fun row(list: ListView, name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.event_type_text)?.text?.toString() == name }

    /** Alert settings: this device becomes her push destination; a low balance alert (under 100.00) on her checking is added, listed and removed. */
    @Test
    fun lowBalanceAlertAddedAndRemoved() {
        val server = BankServer().start(8080)
        try {
            MAISCoordinator.shutdown() // no alert caches left by an earlier sign-in in this JVM (logout clears them)
            signIn(server)
            loadCustomer() // her configuration names the alerts her accounts offer
            val app = RuntimeEnvironment.getApplication()
            app.startService(Intent(app, LoginService::class.java).putExtra("KEY_GET_ACCOUNT", true)) // her accounts, as after sign-in
            settle { SessionState.getInstance().hasDataContainer(AccountDetailsDataContainer::class.java.name) }
            PulsateProvider().attachInfo(app, ProviderInfo().apply { authority = "com.banking.pulsateprovider" }) // as Android starts the SDK's provider
            // FCM hands this device's token to the app's messaging service; the app registers it on the server
            Robolectric.buildService(PushNotificationMessagingService::class.java).create().get().onNewToken("device-token-1")
            settle { PushRegistrar.hasDestination() }
            val url = server.baseUrl() + "v2/fis/DI1234/fiCustomers/C1001/"
            assertTrue(java.net.URL(url + "destinations").readText().contains("device-token-1"))
            val device = "<value>" + PushRegistrar.getDestinationId() + "</value>"
            // her checking's alerts on the server
            fun alerts() = java.net.URL(url.replace("v2", "v1") + "subscriptions").readText().split("</Subscription>").filter { "<value>A100</value>" in it }

            val screen = Robolectric.buildActivity(PushNotificationActivity::class.java).setup().get()
            val list = screen.findViewById<ListView>(R.id.notifications_settings_list)
            settle { row(list, "Low balance") != null }
            row(list, "Low balance")!!.findViewById<MaterialSwitch>(R.id.channel_switch).performClick()
            // the row shows the alert at once; the next tap waits until the app holds the server's new subscription for it
            // (an answer arriving after that tap would set the row back to the server's state)
            settle { (list.getItemAtPosition(list.getPositionForView(row(list, "Low balance")!!)) as SubscriptionLink).subscriptionId != null }
            assertTrue(alerts().single().let { "LOWBAL" in it && "<value>100.00</value>" in it && device in it })
            assertTrue(texts(row(list, "Low balance")!!).containsAll(listOf("Balance below", "$100.00")))

            row(list, "Low balance")!!.findViewById<MaterialSwitch>(R.id.channel_switch).performClick()
            settle { alerts().none { device in it } }
            assertEquals(1, alerts().size)
            assertFalse(device in alerts().single())
            assertFalse(row(list, "Low balance")!!.findViewById<MaterialSwitch>(R.id.channel_switch).isChecked)
        } finally {
            server.stop()
        }
    }
}
