/*
 * Drives the login screen on a device with a fingerprint sensor and two saved user names, then
 * checks the choose-user sheet, the filled name field, that no dialog is showing, and the screen
 * reached after login. StartScreen runs prepare first, which seeds Prefs and
 * SecurePreferenceUtils, and then runs whileRunning with the login activity. Every observation
 * goes into seen in order, so one equality at the end checks the whole path.
 */
package login

import android.content.pm.PackageManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.auth.keys.PreferenceKeys
import app.banking.dialogs.ChooseUserBottomSheet
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.SecurePreferenceUtils
import host.settle
import host.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.StartScreen

/** Two users saved on this device (her own and her business's): the login screen offers both, she picks hers and signs in to her accounts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChooseUserTest {
    /**
     * Clears the sign-in system properties that other tests set, so a later test in the same JVM
     * does not start with them. This test never sets them, so its login screen waits for input.
     */
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun sheChoosesHerSavedNameAndSignsIn() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true) // a device with a sensor
        // Holds, in order: the two button labels, the user-id text, the showing dialog's texts or
        // null, and the class of the screen opened after login. Its type is nullable so the dialog
        // slot can hold null.
        val seen = ArrayList<Any?>()
        val start = StartScreen()
        // Prefs.init must come before the Prefs.putBoolean calls. Key false is alice and key true
        // is acmebiz, matching the retail_user and business_user labels that the assertion expects
        // in that order.
        start.prepare = {
            // the users earlier sign-ins with "remember me" saved on this device: alice, and her business's user
            Prefs.init()
            SecurePreferenceUtils.putStringForKey(PreferenceKeys.savedUsernameKey(false), "alice")
            SecurePreferenceUtils.putStringForKey(PreferenceKeys.savedUsernameKey(true), "acmebiz")
            Prefs.putBoolean(PreferenceKeys.userSavedKey(false), true)
            Prefs.putBoolean(PreferenceKeys.userSavedKey(true), true)
        }
        // The sheet is looked up by tag and cast, so a renamed tag or a missing sheet fails at the
        // cast. The second settle waits for a started activity on either the activity or the
        // application, and follow takes the login activity's intent first.
        start.whileRunning = { login ->
            // the login screen offers both; she picks hers, types her password and logs in
            val sheet = (login as FragmentActivity).supportFragmentManager.findFragmentByTag("ChooseUserBottomSheetDialogFragment") as ChooseUserBottomSheet
            seen.add(listOf(sheet.requireView().findViewById<Button>(R.id.retail_user).text.toString(), sheet.requireView().findViewById<Button>(R.id.business_user).text.toString()))
            sheet.requireView().findViewById<Button>(R.id.retail_user).performClick()
            settle()
            seen.add(login.findViewById<EditText>(R.id.Edt_UserId).text.toString())
            seen.add(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) })
            login.findViewById<EditText>(R.id.Edt_Password).setText("Passw0rd!")
            login.findViewById<View>(R.id.Btn_Login).performClick()
            settle { shadowOf(login).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
            val accounts = start.follow(shadowOf(login).nextStartedActivity ?: shadowOf(app).nextStartedActivity)
            seen.add(accounts.javaClass)
        }
        start.start()
        // The assertion expects shown to remain the login activity even after follow opened the
        // accounts screen.
        assertTrue(start.shown is LoginActivity)
        // The null in the third place means that after the pick, getLatestDialog was null or its
        // dialog was not showing.
        assertEquals(listOf(listOf("alice", "acmebiz"), "alice", null, AccountDetailActivity::class.java), seen)
        // sessions values map to user names; a value set of only alice shows that the picked
        // retail name signed in, not acmebiz.
        assertEquals(setOf("alice"), start.bank!!.sessions.values.toSet())
    }
}
