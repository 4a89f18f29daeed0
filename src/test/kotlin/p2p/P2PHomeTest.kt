package p2p

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.test.platform.app.InstrumentationRegistry
import com.banking.bankinglibrary.activities.P2PActivity
import com.banking.bankinglibrary.activities.P2PUnregisteredActivity
import host.settle
import host.signIn
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import server.BankServer
import start.StartScreen

/** Signs alice in and opens the P2P screen as the menu's P2P item does (she has let the app read her contacts). */
fun openP2P(server: BankServer): P2PActivity {
    signIn(server)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    return Robolectric.buildActivity(P2PActivity::class.java).setup().get()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PHomeTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    /**
     * From the app's start she signs in, and her accounts screen asks for notifications (she declines); then from the menu
     * an enrolled user is asked for her contacts; she agrees, allows it in Android's dialog and sees the pay tab with her contacts from the server.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun enrolledUserAllowsContactsAndSeesThem() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        var seen = emptyList<String>()
        StartScreen().apply {
            prepare = { shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.POST_NOTIFICATIONS) } // not allowed yet
            whileRunning = { accounts ->
                val notifications = shadowOf(accounts).lastRequestedPermission
                assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), notifications.requestedPermissions.toList())
                accounts.onRequestPermissionsResult(notifications.requestCode, notifications.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(accounts)
                val screen = Robolectric.buildActivity(P2PActivity::class.java).setup().get()
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                settle { shadowOf(screen).lastRequestedPermission != null }
                val asked = shadowOf(screen).lastRequestedPermission // Android's dialog: she taps Allow
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                settle { "bob@example.com" in texts(screen.window.decorView) }
                seen = texts(screen.window.decorView)
            }
            start()
        }
        assertTrue(seen.toString(), seen.containsAll(listOf("Bob", "Miller", "bob@example.com")))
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
