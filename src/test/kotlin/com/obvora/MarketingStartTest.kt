package com.obvora

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import app.push2.PulsateSetup
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.pushcampaign.impl.PulsateMarketingNotificationsManager
import com.google.firebase.messaging.RemoteMessage
import com.obvora.internal.PulsateProvider
import com.obvora.internal.features.fcm.helper.PulsateNotificationClickActivity
import com.obvora.internal.features.feed.PulsateInboxActivity
import host.freshMarketingSdk
import host.loadCustomer
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import server.BankServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MarketingStartTest {
    /** The SDK starts with the process through its manifest provider; after sign-in the bank's setup starts a session for the customer. */
    @Test
    fun afterSignInTheSdkStartsASessionForTheCustomer() {
        val server = BankServer().start(8080)
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            ShadowApplication.setProcessName(app.packageName)
            freshMarketingSdk()
            PulsateSetup.manager = null
            val provider = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
                .single { it.name == PulsateProvider::class.java.name }
            PulsateProvider().attachInfo(app, provider)
            signIn(server)
            PulsateSetup.startMarketing(app) // what LoginFlowFragment.onEnd does
            assertTrue(PulsateSetup.requireManager() is PulsateMarketingNotificationsManager)
            val customer = server.users["alice"]!!.fiCustomerId
            settle { server.marketing.user(customer).sessionsStarted > 0 }
            assertEquals(1, server.marketing.user(customer).sessionsStarted)
        } finally {
            server.stop()
        }
    }

    /** From the app's start: FCM hands the SDK's card push to the bank's messaging service; its notification's tap opens the inbox with the card, where her reply goes to the card's thread; her menu's marketing feed opens the inbox too. */
    @Test
    fun aMarketingPushThroughTheBanksServiceOpensTheInboxWhereSheReplies() {
        val server = BankServer().start(8080)
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            ShadowApplication.setProcessName(app.packageName)
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            freshMarketingSdk()
            PulsateSetup.manager = null
            PulsateProvider().attachInfo(app, app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
                .single { it.name == PulsateProvider::class.java.name })
            // the FI lists the marketing feed in her menu
            server.userConfiguration = server.userConfiguration.replace("\"featureId\":\"Locations\",\"type\":\"STANDARD\"}",
                "\"featureId\":\"Locations\",\"type\":\"STANDARD\"},{\"id\":\"10\",\"featureId\":\"MarketingFeed\",\"type\":\"STANDARD\"}")
            signIn(server)
            loadCustomer() // her menu comes with her configuration
            val customer = server.users["alice"]!!.fiCustomerId
            val guid = server.marketing.addCard(customer, "Questions?")
            PulsateSetup.startMarketing(app) // what LoginFlowFragment.onEnd does
            // the bank's sync has heard that her session started (it then sets her push preference): a session start for a new
            // alias clears the notification bar, so a push must come after it
            settle { server.marketing.user(customer).profile.containsKey("opt_out") }
            // FCM delivers to the service that answers its MESSAGING_EVENT intent: the bank's, which hands the SDK its own messages
            val target = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
            assertEquals(PushNotificationMessagingService::class.java.name, target.serviceInfo.name)
            Robolectric.buildService(PushNotificationMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("cg" to guid, "message" to "Questions?", "ea" to "0")).build())
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            settle { notifications.allNotifications.isNotEmpty() }
            val shown = notifications.allNotifications.single()
            assertEquals("Questions?", shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
            // her tap: the SDK's click screen opens the inbox on the card
            Robolectric.buildActivity(PulsateNotificationClickActivity::class.java, shadowOf(shown.contentIntent).savedIntent).create()
            val inbox = Robolectric.buildActivity(PulsateInboxActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val root = inbox.window.decorView
            settle { textIn(root, "Questions?") != null && textIn(root, "Reply") != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps within 1 s of the last are dropped
            textIn(root, "Reply")!!.performClick()
            settle { textIn(root, "Send") != null }
            (textIn(root, "Send")!!.parent as ViewGroup).getChildAt(0).let { (it as TextView).text = "When do you open?" }
            textIn(root, "Send")!!.performClick()
            settle { server.marketing.user(customer).threads[guid] != null }
            assertEquals("When do you open?", server.marketing.user(customer).threads[guid]!!.single().get("content").asString)
            // her menu's marketing feed item (here reached by a link into the app) opens the inbox as well
            while (shadowOf(app).nextStartedActivity != null) continue
            Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(app, DeepLinkActivity::class.java).setData(Uri.parse("banking://app/MarketingFeed"))).setup()
            val started = mutableListOf<String?>()
            settle { started += generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }; PulsateInboxActivity::class.java.name in started }
            assertTrue(started.toString(), PulsateInboxActivity::class.java.name in started)
        } finally {
            server.stop()
        }
    }

    /** The shown TextView (or Button) under [root] whose text is [text]. */
    private fun textIn(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textIn(root.getChildAt(it), text) }
        else -> null
    }
}
