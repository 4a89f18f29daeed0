/*
 * Signs alice in from the app's start with the bank's PUSH_MKT_SETTING disclosure set for her
 * customer, so the run shows PostLoginConditionsActivity with its location priming. allow taps an
 * allow button, records the permissions the screen then requested, grants them, and hands the
 * screen a granted result. This is needed because Robolectric records a permission request without
 * answering it. The test taps the foreground button and then the background one. It then checks
 * the order of the requests, the bank's PUSH_MKT_ACCEPTED disclosure and the accounts screen
 * started next.
 */
package messages

import android.Manifest
import android.app.Activity
import android.view.View
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.PostLoginConditionsActivity
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** Alice has marketing pushes on at the bank: after sign-in the priming screen asks for the location the offers use. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PermissionPrimingTest {
    /**
     * Clears both properties after each test so no sign-in carries over to later tests in the JVM.
     */
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun sheAllowsLocationAndSeesHerAccounts() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        // Collects the requested permissions in request order across both taps, so the assertion
        // also checks the order.
        val asked = ArrayList<String>()
        var seen = emptyList<String>()
        var next: String? = null
        val start = StartScreen().apply {
            // Disclosure keys are the customer's fiCustomerId, a slash, then the disclosure name,
            // as read back below for PUSH_MKT_ACCEPTED.
            prepare = { it.auth.disclosures[it.users["alice"]!!.fiCustomerId + "/PUSH_MKT_SETTING"] = true }
            whileRunning = { screen ->
                seen = texts(screen.window.decorView)
                allow(screen, R.id.give_foreground_location_access_button, asked)
                allow(screen, R.id.give_background_location_access_button, asked)
                settle { shadowOf(screen).peekNextStartedActivity() != null }
                next = shadowOf(screen).nextStartedActivity?.component?.className
            }
            start()
        }
        assertTrue(start.shown is PostLoginConditionsActivity)
        assertTrue(seen.toString(), "Allow" in seen && "Not Now" in seen)
        // Fine location must be asked first and background location second. The assertion fails on
        // a missing, repeated or swapped request.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), asked)
        val alice = start.bank!!.users["alice"]!!.fiCustomerId
        // The acceptance may reach the bank after the next screen has already started, so the test
        // waits for the entry before checking that it is true.
        settle { start.bank!!.auth.disclosures["$alice/PUSH_MKT_ACCEPTED"] != null }
        assertEquals(true, start.bank!!.auth.disclosures["$alice/PUSH_MKT_ACCEPTED"])
        assertEquals(AccountDetailActivity::class.java.name, next)
    }

    /** Her tap on the screen's allow button, then her yes to the permission Android asks for. */
    private fun allow(screen: Activity, button: Int, asked: MutableList<String>) {
        screen.findViewById<View>(button).performClick()
        // The request made by this tap. Its code and permissions are echoed back to the screen
        // below.
        val request = shadowOf(screen).lastRequestedPermission
        asked += request.requestedPermissions.toList()
        // Granting on the application makes later permission checks pass. The result call below
        // tells the screen that its own request was answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // A fresh IntArray is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        // what she sees next: the background step's allow button, or the next screen
        settle { screen.findViewById<View>(R.id.give_background_location_access_button).isShown || shadowOf(screen).peekNextStartedActivity() != null }
    }
}
