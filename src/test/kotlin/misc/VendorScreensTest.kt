package misc

import android.app.Activity
import android.view.View
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.GliaVisitorCodeActivity
import com.banking.bankinglibrary.activities.ReceiptsActivity
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.banking.home.controllers.HomePageController
import com.banking.landaro.LandaRoManager
import com.banking.landaro.controllers.LandaRoController
import com.banking.landaro.controllers.LandaRoDetailController
import com.priverio.core.CoreState
import com.priverio.core.SensibillSDK
import com.zenrolix.widgets.call.CallActivity
import com.zenrolix.widgets.chat.ChatActivity
import com.obvora.internal.features.feed.PulsateInboxActivity
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.BankServer
import start.startToMore
import start.tapRow

/** The vendors' screens the menu offers: receipts, Glia's chat and calls, the marketing feed and the card controls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class VendorScreensTest {
    /** Signs alice in and opens her menu's item [id] from the More screen as she does ([signedIn] once she is signed in); the screen it opens. */
    private fun open(server: BankServer, id: String, signedIn: () -> Unit = {}): ActivityController<out Activity> {
        val next = fromMore(server, id, signedIn = signedIn)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
    }

    /**
     * Receipts opens its screen, which asks the receipts service for her integration user and starts the receipts SDK with its id;
     * the started SDK's receipts UI takes the place of the loading frame, and no error shows.
     */
    @Test
    fun receiptsOpen() {
        val server = BankServer().start(8080)
        try {
            val screen = open(server, "15").get()
            assertEquals(ReceiptsActivity::class.java, screen.javaClass)
            val user = { SessionState.getInstance().getDataContainer(IntegrationUserDataContainer::class.java.name) as IntegrationUserDataContainer? }
            settle { user() != null }
            assertEquals(server.receipts.integrationUsers["C1001"], user()!!.integrationUserInternalId)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(CoreState.STARTED, SensibillSDK.getState())
            assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(R.id.receipts_handler_frame, R.id.receipts_sensibill_fragment_frame, R.id.receipts_error_layout).map { screen.findViewById<View>(it).visibility })
            assertEquals("WebUiFragment", (screen as ReceiptsActivity).supportFragmentManager.findFragmentByTag("RECEIPTS_FRAGMENT_TAG")?.javaClass?.simpleName)
        } finally {
            SensibillSDK.release() // as the logout does
            server.stop()
        }
    }

    /** Chat (Glia) asks the bank for its Glia configuration and opens Glia's chat on the bank's queue. */
    @Test
    fun gliaChatOpens() {
        val server = BankServer().start(8080)
        try {
            val screen = open(server, "13").get()
            assertEquals(ChatActivity::class.java to "queue-support", screen.javaClass to screen.intent.getStringExtra("queue_id"))
        } finally {
            server.stop()
        }
    }

    /**
     * Card controls: the home screen sets up the card-controls SDK with a session from the bank; the menu's item opens the card
     * hub, which asks the bank for a new session and launches the card app, whose screen opens with alice's cards.
     */
    @Test
    fun cardControlsOpen() {
        val server = BankServer().start(8080)
        try {
            var first: String? = null
            val hub = open(server, "12") {
                val home = Robolectric.buildActivity(HomePageController::class.java).setup()
                settle { server.cardControls.payloads.containsKey("alice") }
                shadowOf(android.os.Looper.getMainLooper()).idle()
                first = server.cardControls.payloads["alice"]
                home.pause().stop()
            }
            assertEquals(LandaRoController::class.java, hub.get().javaClass)
            settle { shadowOf(hub.get()).peekNextStartedActivity() != null }
            assertNotEquals(first, server.cardControls.payloads["alice"]) // the hub's own session
            val next = shadowOf(hub.get()).nextStartedActivity
            hub.pause().stop()
            val detail = Robolectric.buildActivity(LandaRoDetailController::class.java, next).setup().get()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(listOf("Card controls: ${server.users["alice"]!!.fiCustomerId}"), texts(detail.findViewById(com.banking.landaro.R.id.landaro_fragment)))
            LandaRoManager.setShowingLandaRo(false) // as the hub's back does
        } finally {
            server.stop()
        }
    }

    /** From the app's start, More's Voice Call and Video Call rows each ask the bank for its Glia configuration and open Glia's call on the bank's queue, by voice and by video. */
    @Test
    fun gliaCallsOpenFromMore() = startToMore("alice") { more ->
        val voice = tapRow(more, "Voice Call")!!
        settle { (more as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("LoadingDialogFragment") == null }
        val video = tapRow(more, "Video Call")!!
        assertEquals(listOf(CallActivity::class.java.name to "AUDIO", CallActivity::class.java.name to "VIDEO"),
            listOf(voice, video).map { it.component!!.className to it.getSerializableExtra("media_type").toString() })
        assertEquals(listOf("Banking VIDEO queue-support"), texts(follow(video).window.decorView))
    }

    /** Screen sharing (Glia) asks the bank for its Glia configuration and opens Glia's visitor-code screen, which stays open. */
    @Test
    fun gliaVisitorCodeOpens() {
        val server = BankServer().start(8080)
        try {
            val next = fromMore(server, "10", "\"featureId\":\"GliaNav\",\"type\":\"STANDARD\",\"label\":{\"en\":\"Screen Share\"}")
            assertEquals(GliaVisitorCodeActivity::class.java.name, next.component!!.className)
            val screen = Robolectric.buildActivity(GliaVisitorCodeActivity::class.java, next).setup().get()
            assertTrue(!screen.isFinishing)
        } finally {
            server.stop()
        }
    }

    /** From the app's start, More's Offers row opens the marketing SDK's feed: her inbox, with the bank's card for her. */
    @Test
    fun marketingFeedOpensFromMore() {
        host.freshMarketingSdk() // the marketing SDK and the app's manager of it as a fresh process has them (an earlier test's outlive it in this JVM)
        app.push2.PulsateSetup.manager = null
        startToMore("alice", prepare = { it.marketing.addCard(it.users["alice"]!!.fiCustomerId, "Questions?") }) { more ->
            val feed = follow(tapRow(more, "Offers")!!)
            assertEquals(PulsateInboxActivity::class.java, feed.javaClass)
            settle { "Questions?" in texts(feed.window.decorView) }
            assertTrue(texts(feed.window.decorView).toString(), "Questions?" in texts(feed.window.decorView))
        }
    }
}
