package home

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.utils.Utils
import com.banking.uas.controllers.UnifiedAccountSummaryController
import com.facebook.react.StandInReactHost
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** A user whose profiles are linked: the unified account summary is a React page; a change to her accounts reaches it as the refresh event. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class UnifiedSummaryTest {
    @Test
    fun theSummaryOpensAndHearsOfAccountChanges() {
        val server = BankServer().start(8080)
        try {
            server.userConfiguration = "{\"modernUI\":{\"modernEnrollmentOptionMobile\":\"AUTO_ENROLL\"},\"userProfile\":{\"profileLinkingEnabled\":true," +
                "\"profileLinked\":true,\"unifiedAccountSummaryEnabled\":true}," + server.userConfiguration.substring(1)
            signIn(server)
            request(SecureConfigObj())
            SessionState.getInstance().setRdcEnabled(true) // what the profile-linking confirmation's unified-accounts button leaves for the menu
            val more = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup().get()
            val intent = shadowOf(more).nextStartedActivity
            assertEquals(UnifiedAccountSummaryController::class.java.name, intent.component!!.className)
            val uas = Robolectric.buildActivity(UnifiedAccountSummaryController::class.java, intent).setup()
            val host = (RuntimeEnvironment.getApplication() as IFSApplication).reactNativeHost.reactInstanceManager as StandInReactHost.Manager
            settle { host.applications.isNotEmpty() }
            val props = host.applications.values.last()
            assertEquals("Mobile" to "unifiedAccounts", props[0] to (props[1] as Bundle).getString("feature"))
            // the page has loaded her accounts: its script takes the loading dialog away
            val react = host.currentReactContext as StandInReactHost.HostContext
            react.callNativeModule("NativeRouterModule", "dismissProgressDialog", "uas")
            settle { uas.get().supportFragmentManager.findFragmentByTag("Loading_Dialog") == null }
            assertNull(uas.get().supportFragmentManager.findFragmentByTag("Loading_Dialog"))

            // her accounts change elsewhere (as account preferences mark them); back on the summary, the page is told to refresh
            Utils.markAccountsForRefresh()
            uas.pause().resume()
            settle { react.jsCalls.isNotEmpty() }
            assertEquals(listOf("RCTDeviceEventEmitter.emit", "refreshUASAccounts"), react.jsCalls.last().let { listOf(it[0], (it[1] as Array<*>)[0]) })
        } finally {
            server.stop()
        }
    }
}
