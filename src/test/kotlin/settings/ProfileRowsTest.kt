package settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import app.api.ApiClient
import business.actForBusiness
import business.leaveBusiness
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LinkPersonalProfileActivity
import com.banking.bankinglibrary.activities.SettingsActivity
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
import org.robolectric.shadows.ShadowDialog
import server.BankServer
import sun.misc.Unsafe
import java.util.concurrent.Executor

/** The profile card of Settings for a business user of an FI that links personal profiles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class ProfileRowsTest {
    /** Her linked personal profile shows on the card; switching to it first asks her to sign in to it (the link screen), as this device has none of its keys; she unlinks it and confirms: the server drops the link and the card offers linking instead, which opens the link screen. */
    @Test
    fun unlinkPersonalProfile() {
        val server = BankServer().start(8080)
        try {
            answersOnMainThread()
            server.userConfiguration = "{\"userProfile\":{\"profileLinkingEnabled\":true,\"profileLinked\":true,\"linkedUserProfiles\":{\"linkedUserProfile\":" +
                "[{\"id\":\"P7\",\"displayName\":\"Alice at home\",\"loginId\":\"alice.home\",\"customerType\":\"RETAIL\"}]}}," + server.userConfiguration.substring(1)
            signIn(server)
            actForBusiness()
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            settle()
            val card = settings.findViewById<View>(R.id.settings_switch_profile_card)
            val shown = { listOf(R.id.linked_profile_row, R.id.unlink_profile_row, R.id.link_personal_profile_row).map { settings.findViewById<View>(it).visibility == View.VISIBLE } }
            assertTrue(texts(card).toString(), texts(card).containsAll(listOf("Alice at home", "Unlink personal profile")))
            assertEquals(listOf(true, true, false), shown())
            settings.findViewById<View>(R.id.linked_profile_row).performClick() // switching: this device holds no keys of that profile yet
            assertEquals(LinkPersonalProfileActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
            settings.findViewById<View>(R.id.unlink_profile_row).performClick()
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle { !server.userConfiguration.contains("alice.home") }
            settle()
            assertEquals(listOf(false, false, true), shown())
            assertTrue(server.userConfiguration.contains("\"profileLinked\":false"))
            settings.findViewById<View>(R.id.link_personal_profile_row).performClick()
            assertEquals(LinkPersonalProfileActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        } finally {
            answersOnMainThread(null)
            leaveBusiness()
            server.stop()
        }
    }
}

/**
 * Retrofit hands the server's answers to the main thread, as on Android (in the JVM its platform has no callback executor and
 * answers on OkHttp's thread, where the screen may not be touched); the app's client is rebuilt with it. null: as before.
 */
fun answersOnMainThread(executor: Executor? = Handler(Looper.getMainLooper()).let { main -> Executor { main.post(it) } }) {
    val field = Class.forName("retrofit2.Platform").getDeclaredField("callbackExecutor")
    val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), executor)
    ApiClient.invalidate()
}
