package p2p

import android.webkit.WebView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PRegistrationActivity
import com.banking.bankinglibrary.activities.P2PRegistrationErrorActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PRegistrationTest {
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
}
