package messages

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.pushcampaign.ui.DeepLinkActivity
import host.loadCustomer
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BankServer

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
}
