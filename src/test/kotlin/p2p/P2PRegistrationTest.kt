package p2p

import android.app.Activity
import android.view.View
import android.webkit.WebView
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.P2PRegistrationActivity
import com.banking.bankinglibrary.activities.P2PRegistrationErrorActivity
import com.banking.bankinglibrary.activities.P2PUnregisteredActivity
import com.banking.bankinglibrary.notifications.mais.MAISCoordinator
import host.sendPageForm
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.StartScreen

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PRegistrationTest {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** The registration page reports a failure through its cma:// link: the error screen opens in its place. */
    @Test
    fun failedRegistrationOpensTheErrorScreen() {
        app.session.SessionState.getInstance().setSelectedAccountGuid("customer-1")
        val screen = Robolectric.buildActivity(P2PRegistrationActivity::class.java).setup().get()
        shadowOf(screen).clearNextStartedActivities()
        val web = screen.findViewById<WebView>(R.id.p2p_registration_view)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "cma://P2PReg-Fail")
        assertEquals(P2PRegistrationErrorActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val error = Robolectric.buildActivity(P2PRegistrationErrorActivity::class.java).setup().get()
        assertEquals(true, error.findViewById<android.view.View>(R.id.Btn_verifyTosummary).isShown)
    }

    /**
     * Carol, not enrolled, opens P2P from the app's start: Enroll opens the bank's registration page (it knows her by the
     * screen's headers); she accepts its terms, the page's answer enrols her, and P2P opens with her contacts, nothing over it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [misc.PlayServicesHere::class, start.TabsHere::class, start.TabSpecsHere::class]) // her phone's Play services and tabs, as the start command has them
    fun herAcceptanceOnTheBanksPageEnrolsHer() {
        var seen = emptyList<List<String>>()
        listOf("start.user" to "carol", "start.password" to "Passw0rd!", "start.to" to "P2P").forEach { (k, v) -> System.setProperty(k, v) }
        StartScreen().apply {
            prepare = { MAISCoordinator.shutdown(); SessionState.getInstance().setCustomerId(null) } // as a new process
            whileRunning = { screen ->
                assertTrue(screen.javaClass.name, screen is P2PUnregisteredActivity)
                screen.findViewById<View>(R.id.Btn_P2PEnroll).performClick()
                val registration = follow(started(screen), screen)
                val view = registration.findViewById<WebView>(R.id.p2p_registration_view)
                val page = shadowOf(view)
                assertEquals("${bank!!.baseUrl()}p2p/registration", page.lastLoadedUrl.substringBefore('?'))
                // she ticks the page's terms and continues: the page's answer goes to the screen
                page.webViewClient.shouldOverrideUrlLoading(view, sendPageForm(page, "accept=yes"))
                val p2p = follow(started(registration), registration)
                assertTrue(p2p.javaClass.name, p2p is P2PActivity)
                assertEquals("You are registered.", ShadowToast.getTextOfLatestToast())
                settle { "bob@example.com" in texts(p2p.window.decorView) }
                seen = listOf(texts(p2p.window.decorView)) + dialogs(p2p).map { texts(it.window.decorView) }
                endScreens()
            }
            start()
            assertEquals("ACTIVE", bank!!.p2p.status["C1003"])
        }
        assertEquals(1, seen.size)
        assertTrue(seen.toString(), seen[0].containsAll(listOf("Bob", "Miller", "bob@example.com")))
    }

    /**
     * Alice has not accepted the P2P terms yet: P2P opens the bank's page for them as for an enrolled user (newUser=false); the
     * phone turns, and the page it loads again asks the same.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [misc.PlayServicesHere::class, start.TabsHere::class, start.TabSpecsHere::class]) // her phone's Play services and tabs, as the start command has them
    fun termsPageAsksTheSameAfterThePhoneTurns() {
        val asked = ArrayList<String?>()
        listOf("start.user" to "alice", "start.password" to "Passw0rd!", "start.to" to "P2P").forEach { (k, v) -> System.setProperty(k, v) }
        StartScreen().apply {
            prepare = { bank -> MAISCoordinator.shutdown(); SessionState.getInstance().setCustomerId(null); bank.p2p.status["C1001"] = "TC_INCOMPLETE" }
            whileRunning = { screen ->
                assertTrue(screen.javaClass.name, screen is P2PRegistrationActivity)
                asked += newUser(screen)
                asked += newUser(recreate())
                endScreens()
            }
            start()
        }
        assertEquals(listOf("false", "false"), asked)
    }

    /** Carol, not enrolled, opens P2P from the app's start: a row of dollar signs fades in one after another, and only the last stays. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = [misc.PlayServicesHere::class, start.TabsHere::class, start.TabSpecsHere::class]) // her phone's Play services and tabs, as the start command has them
    fun onlyTheLastDollarSignStays() {
        var shown = emptyList<Int>()
        listOf("start.user" to "carol", "start.password" to "Passw0rd!", "start.to" to "P2P").forEach { (k, v) -> System.setProperty(k, v) }
        StartScreen().apply {
            prepare = { MAISCoordinator.shutdown(); SessionState.getInstance().setCustomerId(null) } // as a new process
            whileRunning = { screen ->
                val signs = screen.findViewById<android.view.ViewGroup>(R.id.p2p_anim_holder)
                shown = (0 until signs.childCount).map { signs.getChildAt(it).visibility }
                endScreens()
            }
            start()
        }
        assertTrue(shown.toString(), shown.size > 1)
        assertEquals(List(shown.size - 1) { View.INVISIBLE } + View.VISIBLE, shown)
    }

    /** What the registration page [screen] loaded asks of her: newUser. */
    private fun newUser(screen: Activity) =
        android.net.Uri.parse(shadowOf(screen.findViewById<WebView>(R.id.p2p_registration_view)).lastLoadedUrl).getQueryParameter("newUser")

    /** The screen [from] started. */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
