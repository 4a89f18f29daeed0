package p2p

import business.fromStart
import com.banking.bankinglibrary.activities.FiservZelleActivity
import com.banking.bankinglibrary.activities.JackHenryZelleActivity
import com.jha.library.zelle.mobile.sdk.ZelleSdk
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import zelle.ZelleLauncher

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZelleEntryTest {
    /** From the app's start, the menu's Zelle (JHA's): the entry asks the bank for a token and starts the Zelle SDK with it and the bank's settings for it. */
    @Test
    fun jackHenryZelleOpensTheSdkWithATokenTheBankIssuedHer() {
        ZelleSdk.lastToken = null
        val server = fromStart("alice", "JackHenryZelle") { screen, _ ->
            assertTrue(screen.javaClass.name, screen is JackHenryZelleActivity)
            settle { ZelleSdk.lastToken != null }
        }
        assertEquals("C1001", server.p2p.zelleTokens[ZelleSdk.lastToken])
        assertEquals("JHA-FI SEND_MONEY", "${ZelleSdk.lastFiId} ${ZelleSdk.lastScreen}")
    }

    /** From the app's start, the menu's Zelle (Fiserv): the entry asks the bank for a token and shows the Zelle screens started with it for the bank's institution. */
    @Test
    fun fiservZelleOpensTheZelleScreensWithATokenTheBankIssuedHer() {
        var token: String? = null
        var shown = emptyList<String>()
        val server = fromStart("alice", "FiservZelle") { screen, _ ->
            assertTrue(screen.javaClass.name, screen is FiservZelleActivity)
            val zelle = { (screen as FiservZelleActivity).supportFragmentManager.fragments.filterIsInstance<ZelleLauncher.PlaceholderFragment>().firstOrNull() }
            settle { zelle()?.view?.isShown == true }
            token = zelle()!!.requireArguments().getString("token")
            shown = texts(screen.window.decorView)
        }
        assertEquals("C1001", server.p2p.zelleTokens[token])
        assertTrue(shown.toString(), shown.contains("Zelle (Zelle, FISERV-FI)"))
    }
}
