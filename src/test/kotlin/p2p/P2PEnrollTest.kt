package p2p

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2PRegistrationActivity
import com.banking.bankinglibrary.activities.P2PUnregisteredActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PEnrollTest {
    /** A user not yet enrolled taps Enroll: the registration page opens and this screen closes. */
    @Test
    fun enrollOpensRegistration() {
        app.session.SessionState.getInstance().setSelectedAccountGuid("customer-1")
        val controller = Robolectric.buildActivity(P2PUnregisteredActivity::class.java).setup()
        val screen = controller.get()
        screen.findViewById<android.view.View>(R.id.Btn_P2PEnroll).performClick()
        assertEquals(P2PRegistrationActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(true, screen.isFinishing)
        controller.pause().stop().destroy() // as Android ends a finished screen (left resumed, it held up the next test's P2P requests)
    }
}
