/*
 * Robolectric tests of the Settings screen's rows. The first test signs in against a BankServer on
 * port 8080, loads both configurations, builds SettingsActivity and clicks four rows in turn. For
 * each row it captures the started intent, builds the activity that intent names, records what it
 * sees, then tears that screen down and resumes Settings before the next click. The second test
 * runs the whole app through StartScreen and, inside its whileRunning callback, walks from her
 * accounts to Settings and then to account preferences. There it renames one account, hides
 * another and replays the lifecycle calls that bring the accounts screen back.
 */
package settings

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import business.opened
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.activities.PushNotificationActivity
import com.banking.bankinglibrary.activities.QuickAccessActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.bankinglibrary.model.request.beans.UnSecureConfigInfoObj
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import host.request
import host.settle
import host.signIn
import host.texts
import misc.PlayServicesHere
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import start.StartScreen

/**
 * Every test in the class runs with IFSApplication as the application and with the
 * PlayServicesHere shadow installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class, shadows = [PlayServicesHere::class])
class SettingsRowsTest {
    /**
     * After sign-in Settings shows the stand-in bank's rows; each opens its screen, which stays open until the user goes back
     * (quick balance's screen offers the watch).
     */
    @Test
    fun eachRowOpensItsScreen() {
        // The server is started before sign-in, and the finally block stops it whether the test
        // passes or fails.
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // Both configuration requests run after sign-in and before SettingsActivity is built,
            // so the activity is created only once they have completed.
            request(UnSecureConfigInfoObj())
            request(SecureConfigObj())
            // The notification permission is granted on the application's shadow before any row is
            // clicked, so the push notifications screen finds it already held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // setup() drives create, start, resume and visible, and settle() follows each step
            // that may leave work pending.
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settle()
            // The order matters: the expected classes at the assertion are listed in this same
            // order and compared position by position.
            val rows = listOf(R.id.account_preferences_row, R.id.biometric_settings_row, R.id.push_notifications_row, R.id.quick_balance_row)
            // Each row maps to a four-item list: whether the row is visible, the opened activity's
            // class, whether that activity is still not finishing, and whether a visible watch row
            // exists on it.
            val opened = rows.map { id ->
                val row = settings.get().findViewById<View>(id)
                row.performClick()
                // peekNextStartedActivity leaves the start recorded, and nextStartedActivity then
                // removes it, so the next row's click is read as a new start rather than this one.
                settle { shadowOf(settings.get()).peekNextStartedActivity() != null }
                val next = shadowOf(settings.get()).nextStartedActivity
                settings.pause() // as Android does when the next screen opens
                @Suppress("UNCHECKED_CAST")
                val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
                settle()
                // Screens without the watch row return null here, which `?.` turns into false.
                val watch = screen.get().findViewById<View>(R.id.qb_android_wear_row)?.visibility == View.VISIBLE
                val seen = listOf(row.visibility == View.VISIBLE, screen.get().javaClass, !screen.get().isFinishing, watch)
                // Settings is resumed only after the opened screen is fully destroyed, so every
                // row is clicked on a resumed Settings.
                screen.pause().stop().destroy() // the user goes back
                settings.resume()
                seen
            }
            // For each class the expected list is [true, class, true, class is
            // QuickAccessActivity], so only the fourth row expects the watch row visible.
            assertEquals(listOf(AccountPreferencesController::class.java, FingerPrintSettingsActivity::class.java, PushNotificationActivity::class.java,
                QuickAccessActivity::class.java).map { listOf(true, it, true, it == QuickAccessActivity::class.java) }, opened)
        } finally {
            server.stop()
        }
    }

    /**
     * From the app's start: in Settings' account preferences she renames her checking account and hides her savings account; back
     * on her accounts screen the card bears the new name and the hidden account is gone.
     */
    @Test
    fun aRenamedAndAHiddenAccountShowSoOnHerAccounts() {
        // The credentials are passed to the run as system properties and cleared in the finally
        // block, so they don't carry over to other tests in the same JVM.
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        // The text is captured inside the callback and asserted only after start() returns and the
        // properties are cleared.
        var shown = emptyList<String>()
        try {
            StartScreen().apply {
                // The callback waits for the savings account to appear, taps the shown view
                // described "Settings", and stops the accounts screen. In account preferences it
                // waits for two rows and enters edit mode. It then renames row 0 (focus is taken
                // and released around setText), toggles row 1's show/hide, and taps edit again.
                // Finally it finishes both screens and replays restart, start and resume on the
                // accounts screen.
                whileRunning = { accounts ->
                    val instrumentation = InstrumentationRegistry.getInstrumentation()
                    accounts.findViewById<View>(R.id.listAccountList).let { list -> settle { "RAINY DAY SAVINGS x200" in texts(list) } }
                    accounts.window.decorView.let { root -> ArrayList<View>().also { root.findViewsWithText(it, "Settings", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) } }
                        .first { it.isShown }.performClick()
                    val settings = opened(accounts)
                    instrumentation.callActivityOnStop(accounts) // as Android stops it under Settings
                    settle()
                    settings.findViewById<View>(R.id.account_preferences_row).performClick()
                    val preferences = opened(settings)
                    val rows = preferences.findViewById<View>(R.id.internal_accounts_view).findViewById<RecyclerView>(R.id.recycler_reorder)
                    settle { rows.childCount == 2 }
                    preferences.findViewById<View>(R.id.edit_button).performClick()
                    settle { rows.findViewById<EditText>(R.id.pref_account_nickname)?.isEnabled == true }
                    rows.getChildAt(0).findViewById<EditText>(R.id.pref_account_nickname).apply { requestFocus(); setText("Bills Fund"); clearFocus() }
                    rows.getChildAt(1).findViewById<View>(R.id.show_hide).performClick()
                    preferences.findViewById<View>(R.id.edit_button).performClick() // Done
                    settle()
                    preferences.finish() // back to Settings, and back to her accounts
                    instrumentation.callActivityOnPause(preferences)
                    settings.finish()
                    instrumentation.callActivityOnRestart(accounts)
                    instrumentation.callActivityOnStart(accounts)
                    instrumentation.callActivityOnResume(accounts)
                    val list = accounts.findViewById<View>(R.id.listAccountList)
                    settle { "BILLS FUND x100" in texts(list) }
                    shown = texts(list)
                }
                start()
            }
        } finally {
            System.clearProperty("start.user")
            System.clearProperty("start.password")
        }
        // The list itself is the failure message. The savings name was waited for at the start, so
        // its absence here shows the hide took effect.
        assertTrue(shown.toString(), "BILLS FUND x100" in shown && shown.none { it.startsWith("RAINY DAY SAVINGS") })
    }
}
