package p2p

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.P2PUnregisteredActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import server.BankServer

/** Signs alice in and opens the P2P screen as the menu's P2P item does (she has let the app read her contacts). */
fun openP2P(server: BankServer): P2PActivity {
    signIn(server)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    return Robolectric.buildActivity(P2PActivity::class.java).setup().get()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PHomeTest {
    /** From the menu an enrolled user is asked for her contacts; she agrees, allows it in Android's dialog and sees the pay tab with her contacts from the server. */
    @Test
    fun enrolledUserAllowsContactsAndSeesThem() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = Robolectric.buildActivity(P2PActivity::class.java).setup().get()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle { shadowOf(screen).lastRequestedPermission != null }
            val asked = shadowOf(screen).lastRequestedPermission // Android's dialog: she taps Allow
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            settle { "bob@example.com" in texts(screen.window.decorView) }
            assertTrue(texts(screen.window.decorView).toString(), texts(screen.window.decorView).containsAll(listOf("Bob", "Miller", "bob@example.com")))
        } finally {
            server.stop()
        }
    }

    /** A user not enrolled is sent to the enrolment screen and the P2P screen closes. */
    @Test
    fun userNotEnrolledIsSentToEnrol() {
        val server = BankServer().start(8080)
        try {
            server.p2p.status["C1001"] = "UNREGISTERED"
            val screen = openP2P(server)
            settle { shadowOf(screen).peekNextStartedActivity() != null }
            assertEquals(P2PUnregisteredActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            assertTrue(screen.isFinishing)
        } finally {
            server.stop()
        }
    }
}
