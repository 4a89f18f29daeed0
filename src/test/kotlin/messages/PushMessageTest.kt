package messages

import host.loadCustomer
import host.settle
import host.signIn
import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ProviderInfo
import androidx.core.app.NotificationCompat
import app.session.SessionState
import androidx.test.core.app.ApplicationProvider
import com.banking.home.controllers.HomePageController
import com.banking.bankinglibrary.activities.PushNotificationLandingActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.obvora.internal.PulsateProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BankServer

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /** FCM hands a bank message to the app's service: it shows a notification that opens the app's push landing screen; its action opens the screen the message names. */
    @Test
    fun aBankPushShowsANotification() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer() // her menu, where the landing screen finds the message's screen
            SessionState.getInstance().setLoggedIn(true) // as the login screen's loading state sets it (BankingFragment.showLoadingScreen)
            Robolectric.buildActivity(HomePageController::class.java).setup().pause() // her home, with its menu, then the notification shade
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            PulsateProvider().attachInfo(app, ProviderInfo().apply { authority = "com.banking.pulsateprovider" })
            // FCM delivers to the service that answers its MESSAGING_EVENT intent
            val target = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
            assertEquals(PushNotificationMessagingService::class.java.name, target.serviceInfo.name)
            Robolectric.buildService(PushNotificationMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("payload" to "Your deposit has cleared", "actions" to "TRANSFER")).build())
            val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("Your deposit has cleared", shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
            assertEquals(PushNotificationLandingActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
            // she taps the notification's action: the landing screen opens the transfers
            val action = shown.actions.single()
            assertEquals("Transfer", action.title.toString())
            val landing = Robolectric.buildActivity(PushNotificationLandingActivity::class.java, shadowOf(action.actionIntent).savedIntent).setup().get()
            settle { shadowOf(landing).peekNextStartedActivity() != null }
            assertEquals(TransferActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
        } finally {
            SessionState.getInstance().setLoggedIn(false)
            server.stop()
        }
    }
}
