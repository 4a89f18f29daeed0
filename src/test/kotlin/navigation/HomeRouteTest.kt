package navigation

import android.content.Intent
import android.view.View
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.P2PRegistrationErrorActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.home.controllers.HomePageController
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** A bank whose Accounts item is the home page: a screen's way back to the accounts (here P2P registration's error) goes through the app's navigator (AppNavigatorImpl) to the home page, which shows her accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class HomeRouteTest {
    @Test
    fun goToSummaryOpensTheHomePage() {
        val server = BankServer().start(8080)
        try {
            // The replace inserts pageType right after the Accounts featureId. If the
            // configuration text no longer contains that exact pattern, replace changes nothing
            // and the test runs against the default menu.
            server.userConfiguration = server.userConfiguration.replace("\"featureId\":\"Accounts\",", "\"featureId\":\"Accounts\",\"pageType\":\"HOME_PAGE\",")
            signIn(server)
            request(SecureConfigObj())
            val from = Robolectric.buildActivity(P2PRegistrationErrorActivity::class.java).setup()
            from.get().findViewById<View>(R.id.Btn_verifyTosummary).performClick()
            settle { shadowOf(from.get()).peekNextStartedActivity() != null }
            val next = shadowOf(from.get()).nextStartedActivity
            assertEquals(HomePageController::class.java.name, next.component!!.className)
            // The flags are compared for equality, so any flag set beyond these two fails the
            // test.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.flags)
            // The error screen is paused before the home page is set up, so only one screen is in
            // the foreground at a time.
            from.pause()
            val home = Robolectric.buildActivity(HomePageController::class.java, next).setup().get()
            // The accounts load from the server after setup, so the test waits for the account's
            // name before asserting.
            settle { "Everyday Checking" in texts(home.window.decorView) }
            assertTrue(texts(home.window.decorView).toString(), "Everyday Checking" in texts(home.window.decorView))
        } finally {
            server.stop()
        }
    }
}
