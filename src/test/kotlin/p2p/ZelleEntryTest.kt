package p2p

import app.session.SessionState
import com.banking.bankinglibrary.activities.JackHenryZelleActivity
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import com.google.gson.Gson
import com.jha.library.zelle.mobile.sdk.ZelleSdk
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class ZelleEntryTest {
    /** The Zelle entry asks the server for a token and hands it to the Zelle SDK (its stand-in) with the FI's settings. */
    @Test
    fun zelleEntryOpensTheSdkWithAServerToken() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            server.userConfiguration = "{\"jhapaycenter\":{\"fiId\":\"JHA-FI\",\"activity\":\"send\"}," + server.userConfiguration.substring(1)
            SessionState.getInstance().putDataContainer(Gson().fromJson(server.userConfiguration, UserConfigurationDataContainer::class.java))
            ZelleSdk.lastToken = null
            Robolectric.buildActivity(JackHenryZelleActivity::class.java).setup()
            settle { ZelleSdk.lastToken != null }
            assertEquals("C1001", server.p2p.zelleTokens[ZelleSdk.lastToken])
            assertEquals("JHA-FI SEND_MONEY", "${ZelleSdk.lastFiId} ${ZelleSdk.lastScreen}")
        } finally {
            server.stop()
        }
    }
}
