package messages

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.banking.R
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.TransferActivity
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import com.banking.bankinglibrary.utils.QuickLinkUtils
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.BankServer
import start.StartScreen

@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /** A link into the app (host "app", the menu feature as its path) opens that feature's screen for the signed-in user. */
    @Test
    fun aLinkOpensItsScreen() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer() // her menu comes with her configuration
            val link = Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java).setData(Uri.parse("banking://app/Messages"))
            val screen = Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(MessagesActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        } finally {
            server.stop()
        }
    }

    /** A link with host "app" but no path names no feature: she is told the link has expired. */
    @Test
    fun aLinkWithNoPathSaysItHasExpired() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            loadCustomer()
            val link = Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java).setData(Uri.parse("banking://app"))
            Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(QuickLinkUtils.getExpiredLinkErrorMessage2()))
        } finally {
            server.stop()
        }
    }

    /** From the app's start, alice on her accounts: a link naming the feature as its host, with her savings as the account, opens Transfers with it as To. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFeatureLinkOpensTransfersToItsAccount() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var to: String? = null
        try {
            StartScreen().apply {
                whileRunning = {
                    val link = Intent(RuntimeEnvironment.getApplication(), DeepLinkActivity::class.java)
                        .setData(Uri.parse("banking://transfers")).putExtra("pay button to Transfer", "A200")
                    val transfers = follow(link)
                    assertEquals(TransferActivity::class.java, transfers.javaClass)
                    settle { transfers.findViewById<TextView>(R.id.tr_to_account_text)?.text?.toString() == "Rainy Day Savings" }
                    to = transfers.findViewById<TextView>(R.id.tr_to_account_text)?.text?.toString()
                }
                start()
            }
        } finally {
            listOf("start.user", "start.password").forEach { System.clearProperty(it) }
        }
        assertEquals("Rainy Day Savings", to)
    }
}
