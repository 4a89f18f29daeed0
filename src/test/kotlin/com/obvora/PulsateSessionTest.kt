/*
 * Exercises the marketing SDK against the marketing side of a BankServer on port 8080. It covers
 * sessions, inbox cards and talks, in-app messages, push notifications and their buttons,
 * geofences, beacons, and screen-time records. Eight tests start a session directly for a test
 * alias through PulsateFactory in startSession. Two go through the full app start in
 * signInAndStartMarketing, where sign-in and PulsateSetup.startMarketing open the session for
 * alice's customer id. Every wait is idleUntil, which advances the main looper in 50 ms steps for
 * up to 20 seconds. The tests then check what the server recorded, what views show, or which
 * activity was started.
 */
package com.obvora

import android.app.Application
import android.app.NotificationManager
import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.Looper
import androidx.core.app.RemoteInput
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.push2.PulsateSetup
import com.banking.bankinglibrary.activities.SettingsActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.factory.PulsateFactory
import com.obvora.external.pulsate.listener.IPulsateRequestListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateConstants.CTAOrigin
import com.obvora.internal.features.fcm.PulsateFcmHandler
import com.obvora.internal.features.fcm.receiver.PulsateNotificationQuickReplyService
import com.obvora.internal.features.feed.PulsateInboxActivity
import com.obvora.internal.features.debug.ui.location.beacon.PulsateDebugBeaconActivity
import com.obvora.internal.features.location.beacon.jobs.PulsateSendBeacon
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import deeplink.MarketingUtils
import device.DevicePosition
import device.PlayServicesLocation
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import host.freshMarketingSdk
import host.signIn
import java.time.Duration
import server.BankServer

@RunWith(AndroidJUnit4::class)
class PulsateSessionTest {
    private val server = BankServer().start(8080) // the SDK's server URL setting names this port
    /**
     * Shorthand for the server's marketing side; user(alias) is where the tests read what the SDK
     * sent for that alias.
     */
    private val marketing = server.marketing

    /**
     * The server is built with the test instance, and stopping it here frees port 8080 for the
     * next test's server.
     */
    @After
    fun stop() = server.stop()

    /** Each test starts the SDK afresh for its own app, as a new process would. */
    @Before
    fun freshProcess() = freshMarketingSdk()

    /** Starts a session for [alias] the way the bank's sync() does; returns the listener's error. */
    private fun startSession(alias: String): Throwable? {
        // The SDK starts itself at process start: the system attaches its manifest provider to the app.
        PulsateProvider().attachInfo(ApplicationProvider.getApplicationContext(), ProviderInfo().apply { authority = "com.banking.pulsateprovider" })
        // done flips on either callback. An onError with a null throwable is still recorded as a
        // Throwable, so a null return means onSuccess was called or no callback came in time.
        var done = false
        var error: Throwable? = null
        // getInstance may return null; !! then fails the test at once instead of at the session
        // call.
        PulsateFactory.getInstance(PulsateAuthData("a".repeat(64), "b".repeat(64)))!!
            .startPulsateSessionForAlias(alias, object : IPulsateRequestListener {
                override fun onSuccess() { done = true }
                override fun onError(e: Throwable?) { error = e ?: Throwable("failed"); done = true }
            })
        idleUntil { done }
        return error
    }

    /** Alice's alias at the SDK's server: the account the bank's sync() selects for her. */
    private val alias get() = server.users["alice"]!!.fiCustomerId

    /** The app's start: the SDK's manifest provider, sign-in (then [afterSignIn]), then the bank's marketing setup (LoginFlowFragment.onEnd) with its session. */
    private fun signInAndStartMarketing(afterSignIn: () -> Unit = {}) {
        // Unlike startSession, this attaches the provider with the ProviderInfo the manifest
        // declares, found by class name. single throws unless exactly one provider matches.
        val app = ApplicationProvider.getApplicationContext<Application>()
        PulsateProvider().attachInfo(app, app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            .single { it.name == PulsateProvider::class.java.name })
        signIn(server)
        afterSignIn()
        // Cleared so that no manager from an earlier test is in place when startMarketing runs.
        PulsateSetup.manager = null
        PulsateSetup.startMarketing(app)
        idleUntil { marketing.user(alias).sessionsStarted > 0 }
        // check turns a timeout into an IllegalStateException whose message shows the manager and
        // the aliases the server has seen.
        check(marketing.user(alias).sessionsStarted > 0) { "no session for $alias: ${PulsateSetup.manager}, ${marketing.users.keys}" }
    }

    private fun idleUntil(done: () -> Boolean) {
        // idleFor moves the looper's clock 50 ms per pass, so delayed SDK tasks run too. The loop
        // ends when done() holds or after 20 real seconds, without failing itself.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** The shown TextView (or Button) under [root] whose text is [text]. */
    private fun textIn(root: View, text: String): TextView? = when {
        // isShown is false for a view that is hidden or has a hidden ancestor, so text in a part
        // of the screen the user cannot see does not match.
        root is TextView && root.text.toString() == text && root.isShown -> root
        // Searches depth-first through the children in order; the first match found is returned.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textIn(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    @Config(shadows = [PlayServicesLocation::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun enteringAGeofenceSendsItsEvent() {
        marketing.addGeofence("g-1", "Branch", 51.5, -0.12, 150)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        val network = app.getSystemService(ConnectivityManager::class.java) // the device is online (Robolectric's network has no capabilities)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        DevicePosition.DEVICE.moveTo(app, 51.51, -0.12) // a kilometre north of the branch
        signInAndStartMarketing { MarketingUtils.setMarketingSettingLocal(true) } // she took marketing messages in settings
        // The registered id joins the geofence guid and name with a dot: "g-1" and "Branch" give
        // "g-1.Branch".
        idleUntil { DevicePosition.DEVICE.registeredIds() == listOf("g-1.Branch") }
        // This position is about 56 m from the point given for g-1: 0.0005° of latitude is about
        // 56 m, and 0.0001° of longitude at this latitude is about 7 m.
        DevicePosition.DEVICE.moveTo(app, 51.5005, -0.1201)
        idleUntil { marketing.user(alias).geofenceEvents.isNotEmpty() } // the receiver's send job runs through WorkManager
        // single fails if the move produced more than one event.
        val event = marketing.user(alias).geofenceEvents.single()
        assertEquals("g-1", event.get("geofence_guid").asString)
    }

    @Test
    fun cardCallToActionOpensItsBack() {
        marketing.addCard("acct-3", "Savings", "Rates from 2%")
        assertNull(startSession("acct-3"))
        val inboxScreen = Robolectric.buildActivity(PulsateInboxActivity::class.java,
            PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE)).setup()
        val inbox = inboxScreen.get()
        // The card only exists once the session has loaded the feed, so its "View more" button can
        // take several passes to appear.
        idleUntil { textIn(inbox.window.decorView, "View more") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // taps within 1 s of the last are dropped
        textIn(inbox.window.decorView, "View more")!!.performClick()
        // The back's text is checked only after the tap, since the test expects it to appear
        // because of that tap.
        idleUntil { textIn(inbox.window.decorView, "Rates from 2%") != null }
        assertEquals("Rates from 2%", textIn(inbox.window.decorView, "Rates from 2%")?.text.toString())
        inboxScreen.pause().stop().destroy() // she leaves the inbox, whose feed updates end with it (left open, they reached the next test's frames)
    }

    @Test
    fun aTalkWhoseLaterMessagesShareASenderShowsInTheInbox() {
        // The talk's last two messages share the sender "user". The inbox must still show it,
        // which is checked through the admin's "Hi".
        marketing.user("acct-7").inbox.add(JsonParser.parseString("""{"type":"talk","guid":"t-1","user_fullname":"Ann","admin":{"name":"Anna"},
            "last_messages":[{"content":"Hi","sender":"admin"},{"content":"Hello","sender":"user"},{"content":"Thanks","sender":"user"}]}""").asJsonObject)
        assertNull(startSession("acct-7"))
        val inboxScreen = Robolectric.buildActivity(PulsateInboxActivity::class.java,
            PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE)).setup()
        idleUntil { textIn(inboxScreen.get().window.decorView, "Hi") != null }
        assertEquals("Hi", textIn(inboxScreen.get().window.decorView, "Hi")?.text.toString())
        inboxScreen.pause().stop().destroy()
    }

    @Test
    fun beaconEnterIsSentAndLoggedOnTheDebugScreen() {
        val uuid = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"
        marketing.addBeacon(uuid, "1", "2")
        assertNull(startSession("acct-5"))
        // Only a true result from isValidBeacon ends the wait. runBlocking on Dispatchers.IO keeps
        // the lookup and its blockingGet off the main thread the loop runs on.
        idleUntil { runBlocking(Dispatchers.IO) { PulsateProvider.getDI().dataManager().isValidBeacon(uuid, "1", "2")?.blockingGet() == true } }
        var sent = false
        // Sends an ENTER for the beacon directly, subscribed on an RxJava io thread. sent flips
        // only on success, and an error is rethrown on that thread.
        PulsateSendBeacon(ApplicationProvider.getApplicationContext(), "", uuid, "1", "2", "ENTER", 0L, PulsateConstants.SendDataMethod.NONE)
            .sendRequest(false).subscribeOn(Schedulers.io()).subscribe({ sent = true }, { throw it })
        idleUntil { sent }
        assertEquals(uuid, marketing.user("acct-5").beaconEvents.single().getAsJsonObject("beacon").get("uuid").asString)
        // The debug screen is opened after the send. The test waits for its "SENT" entry and then
        // checks that "ENTER" is shown too.
        val debug = Robolectric.buildActivity(PulsateDebugBeaconActivity::class.java).setup().get()
        idleUntil { textIn(debug.window.decorView, "SENT") != null }
        assertEquals("ENTER", textIn(debug.window.decorView, "ENTER")?.text.toString())
    }

    @Test
    fun customEventShowsTheServersInAppMessageOnTheCurrentScreen() {
        marketing.addInApp("opened_offers", "Your new card is ready")
        assertNull(startSession("acct-4"))
        val manager = PulsateFactory.getInstance(PulsateAuthData("a".repeat(64), "b".repeat(64)))!!
        // In-app display is switched on before the event, and the inbox activity is opened so
        // there is a current screen for the message.
        manager.setInAppNotificationEnabled(true)
        val inboxScreen = Robolectric.buildActivity(PulsateInboxActivity::class.java,
            PulsateInboxActivity.createIntent("", "", "0", CTAOrigin.NONE)).setup()
        val screen = inboxScreen.get()
        manager.createEvent("opened_offers")
        idleUntil { textIn(screen.window.decorView, "Your new card is ready") != null }
        // The server must have recorded the event exactly once, and the message text must be found
        // in the inbox's window.
        assertEquals("opened_offers", marketing.user("acct-4").customEvents.single())
        assertEquals("Your new card is ready", textIn(screen.window.decorView, "Your new card is ready")?.text.toString())
        inboxScreen.pause().stop().destroy() // she leaves the inbox, whose feed updates end with it (left open, they reached the next test's frames)
    }

    @Test
    fun theSessionsBigInAppShowsOnTheCurrentScreen() {
        // The server holds a "big" in-app message for alice's alias, tied to her session, which
        // the next step starts.
        marketing.addSessionInApp(alias, "big", "Your new card is ready")
        lateinit var screen: ActivityController<SettingsActivity>
        // SettingsActivity is opened after sign-in but before marketing starts, so it is the
        // current screen when the session's message arrives.
        signInAndStartMarketing { screen = Robolectric.buildActivity(SettingsActivity::class.java).setup() }
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Your new card is ready", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(marketing.user(alias).inApp) // delivered
        screen.pause()
    }

    @Test
    fun quickReplyToACardPushIsSentToTheCardsThread() {
        val guid = marketing.addCard("acct-6", "Ask us")
        assertNull(startSession("acct-6"))
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Hands the push data straight to the SDK's FCM handler, without the bank's messaging
        // service in between.
        PulsateFcmHandler.onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("cg" to guid, "message" to "Ask us", "ea" to "0", "ar" to "true")).build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        // The reply action is the one with remote inputs; single fails unless there is exactly
        // one.
        val reply = notifications.allNotifications[0].actions.single { it.remoteInputs != null }
        val intent = shadowOf(reply.actionIntent).savedIntent
        // Adds "Call me" under key_text_reply to the action's intent, as the system does for typed
        // reply text. The intent is then delivered to the quick-reply receiver directly.
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("key_text_reply").build()), intent, Bundle().apply { putString("key_text_reply", "Call me") })
        PulsateNotificationQuickReplyService().onReceive(app, intent)
        idleUntil { marketing.user("acct-6").threads[guid] != null }
        assertEquals("Call me", marketing.user("acct-6").threads[guid]!!.single().get("content").asString)
    }

    @Test
    fun screenTimeIsStoredAndSentWhenTheSessionEnds() {
        assertNull(startSession("acct-2"))
        // A plain AppCompatActivity is resumed and then paused, so the SDK can keep a screen-time
        // record for it.
        Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().pause()
        // Waits until the record is in the SDK's local storage before logging out. The server only
        // checks for it after logoutCurrentAlias.
        idleUntil { runBlocking(Dispatchers.IO) { PulsateProvider.getDI().dataManager().getAllScreenRecords() }.isNotEmpty() }
        PulsateFactory.getInstance(PulsateAuthData("a".repeat(64), "b".repeat(64)))!!.logoutCurrentAlias(null)
        idleUntil { marketing.user("acct-2").screenRecords.isNotEmpty() }
        // The record sent carries the activity's simple class name.
        assertEquals("AppCompatActivity", marketing.user("acct-2").screenRecords.single().get("name").asString)
    }

    @Test
    fun pushButtonOpensTheCardsThread() {
        val guid = marketing.addCard("acct-1", "Need help?")
        assertNull(startSession("acct-1"))
        val app = ApplicationProvider.getApplicationContext<Application>()
        PulsateFcmHandler.onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("cg" to guid, "message" to "Need help?", "ea" to "0",
            "b" to """[{"l":"Ask us","d":"card_thread","dt":"card_thread","iae":[],"on":"1"}]""")).build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        var intent = shadowOf(notifications.allNotifications[0].actions.single { it.title == "Ask us" }.actionIntent).savedIntent
        // Builds each click screen in turn and takes the next activity it starts, until one
        // targets PulsateInboxActivity. peekNextStartedActivity waits without taking the intent
        // off the queue.
        while (intent.component!!.className != PulsateInboxActivity::class.java.name) { // the SDK's click screens hand on
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).create()
            idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            intent = shadowOf(app).nextStartedActivity
        }
        val inboxScreen = Robolectric.buildActivity(PulsateInboxActivity::class.java, intent).setup()
        idleUntil { textIn(inboxScreen.get().window.decorView, "Send") != null }
        // mOpenThreadGuid equal to the card's guid shows that the inbox opened that card's thread.
        assertEquals(guid, PulsateProvider.getDI().inboxManager().mOpenThreadGuid)
        inboxScreen.pause().stop().destroy() // she leaves the inbox, whose feed updates end with it (left open, they reached the next test's frames)
    }

    @Test
    fun pushLinkButtonWithoutSchemeOpensItOverHttps() {
        val guid = marketing.addCard("acct-7", "New rates")
        assertNull(startSession("acct-7"))
        val app = ApplicationProvider.getApplicationContext<Application>()
        PulsateFcmHandler.onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("cg" to guid, "message" to "New rates", "ea" to "0",
            "b" to """[{"l":"See rates","d":"httprates.example/savings","dt":"link","iae":[],"on":"1"}]""")).build())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        val intent = shadowOf(notifications.allNotifications[0].actions.single { it.title == "See rates" }.actionIntent).savedIntent
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).create()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("https://httprates.example/savings", shadowOf(app).nextStartedActivity.dataString)
    }
}
