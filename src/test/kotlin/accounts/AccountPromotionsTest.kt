package accounts

import host.settle
import android.Manifest
import android.app.Activity
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.banking.R
import com.banking.bankinglibrary.notifications.PushNotificationMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.BankServer
import start.StartScreen

/** From the app's start, her accounts after sign-in: the promotions pager shows what the bank serves, and the message badge counts a push. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountPromotionsTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    /** Signs alice in with the bank as [prepareBank] leaves it and runs [check] on the screen she lands on. */
    private fun accounts(prepareBank: (BankServer) -> Unit, check: (Activity) -> Unit) {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var checked = false
        StartScreen().apply {
            prepare = prepareBank
            whileRunning = { check(it); checked = true }
            start()
        }
        assertTrue(checked)
    }

    /** The HTML the pager's pages show, in page order. */
    private fun pages(screen: Activity): List<String> {
        val pager = screen.findViewById<ViewPager>(R.id.accounts_pager_xsell_top)
        settle { (pager.adapter?.count ?: 0) > 0 && pager.childCount > 0 }
        settle { pager.childCount == (pager.adapter?.count ?: -1) } // the pager lays its pages out
        return (0 until pager.childCount).map {
            val data = shadowOf(pager.getChildAt(it).findViewById<WebView>(R.id.promotionsWebviewTop)).lastLoadData.data
            String(Base64.decode(data, Base64.DEFAULT))
        }
    }

    @Test
    fun thePromotionsPagerShowsTheBanksPromotionsAndTheBadgeCountsAPush() = accounts({ bank ->
        // a bank message came by push before she opened the app
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Robolectric.buildService(PushNotificationMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("to").setData(mapOf("payload" to "Your deposit has cleared")).build())
        bank.userConfiguration = bank.userConfiguration.replace("\"accounts\":{}", "\"accounts\":{},\"crossSell\":{\"enabled\":true}")
    }) { screen ->
        val shown = pages(screen)
        assertEquals(shown.toString(), 2, shown.size)
        assertTrue(shown.toString(), "Earn 2.5% on a new savings account." in shown[0] && "Auto loans from 5.9% APR." in shown[1])
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.promotionsTopFrame).visibility)
        val counter = screen.findViewById<TextView>(R.id.counter)
        assertEquals(View.VISIBLE, counter.visibility)
        assertEquals("1", counter.text.toString())
    }

    /** She closes a promotion (its opt-out goes to the bank): her accounts stay listed when the bank answers. */
    @Test
    fun closingAPromotionKeepsHerAccountsListed() = accounts({ bank ->
        bank.userConfiguration = bank.userConfiguration.replace("\"accounts\":{}", "\"accounts\":{},\"crossSell\":{\"enabled\":true}")
    }) { screen ->
        pages(screen)
        val list = screen.findViewById<View>(R.id.listAccountList)
        assertEquals(View.VISIBLE, list.visibility)
        screen.findViewById<ViewPager>(R.id.accounts_pager_xsell_top).getChildAt(0).findViewById<View>(R.id.promotionDeleteButton).performClick()
        settle()
        assertEquals(View.VISIBLE, list.visibility)
    }

    /** The bank's offers zone (Segmint) on her accounts screen right after sign-in: the pager holds as many of the zone's offers as the configuration asks. */
    @Test
    fun theOffersZoneShowsTheZonesOffers() = accounts({ bank ->
        bank.userConfiguration = bank.userConfiguration.replace("\"accounts\":{}",
            "\"accounts\":{},\"segmint\":{\"enabled\":true,\"accountsPageMap\":{\"zoneId\":\"accounts-top\",\"maxCount\":2}}")
    }) { screen ->
        val shown = pages(screen)
        assertEquals(shown.toString(), 2, shown.size) // the zone holds three; the bank's configuration asks for two
        assertTrue(shown.toString(), "Cash back on groceries this month." in shown[0] && "Refinance your car loan." in shown[1])
    }
}
