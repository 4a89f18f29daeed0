package settings

import android.Manifest
import android.app.Activity
import android.view.View
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.activities.PushNotificationActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class SettingsRowsTest {
    /** After sign-in each settings row that leads somewhere opens its screen, and closes again without a crash. */
    @Test
    fun eachRowOpensItsScreen() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            request(SecureConfigObj())
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settle()
            val opened = listOf(R.id.account_preferences_row, R.id.biometric_settings_row, R.id.push_notifications_row).map { id ->
                settings.get().findViewById<View>(id).performClick()
                settle { shadowOf(settings.get()).peekNextStartedActivity() != null }
                val next = shadowOf(settings.get()).nextStartedActivity
                settings.pause()
                @Suppress("UNCHECKED_CAST")
                val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
                settle()
                screen.pause().stop().destroy() // the user goes back
                settings.resume()
                screen.get().javaClass
            }
            assertEquals(listOf(AccountPreferencesController::class.java, FingerPrintSettingsActivity::class.java, PushNotificationActivity::class.java), opened)
        } finally {
            server.stop()
        }
    }
}
