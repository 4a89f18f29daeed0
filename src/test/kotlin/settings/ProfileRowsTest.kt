package settings

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ProviderInfo
import app.push2.PulsateSetup
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.obvora.internal.PulsateProvider
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.auth.keys.PreferenceKeys
import app.login.TraditionalVault
import app.login.TraditionalVault2
import app.login.VaultManager
import app.session.SessionState
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.google.gson.Gson
import app.api.ApiClient
import business.actForBusiness
import business.leaveBusiness
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.activities.LinkPersonalProfileActivity
import com.banking.bankinglibrary.activities.ProfileLinkingConfirmationActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.mfa.MFAOptionsController
import com.banking.bankinglibrary.mfa.MFAVerifyOTPController
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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
            leaveBusiness()
            server.stop()
        }
    }

    /**
     * A business user with no linked profile links her personal one: the link screen signs bob in, a code goes to his phone, and
     * once it is verified the server links his profile to her business; the confirmation opens, and once she closes it the card shows him.
     */
    @Test
    fun linkPersonalProfile() {
        val server = BankServer().start(8080)
        try {
            val shown = link(server)
            val settings = shown.get()
            assertTrue(texts(settings.findViewById(R.id.settings_switch_profile_card)).toString(), "bob" in texts(settings.findViewById(R.id.settings_switch_profile_card)))
            assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.linked_profile_row).visibility)
        } finally {
            // the keys this test's sign-ins stored stay on this device only (a fresh one has none)
            VaultManager.getVault(TraditionalVault2::class.java).delete()
            VaultManager.getVault(TraditionalVault::class.java).delete()
            leaveBusiness()
            server.stop()
        }
    }

    /**
     * Once linked on this device, tapping her personal profile switches to it: the server starts the switch for the key bob's
     * sign-in left here, her session is logged out, the switch's one-time passcode authenticates bob and the app signs in
     * with his key; the accounts that open are his.
     */
    @Test
    fun switchToLinkedProfile() {
        val server = BankServer().start(8080)
        server.users["bob"]!!.accounts.add(BankServer.Account("B300", "Bob's Checking", "CHECKING", 310.0))
        try {
            val settings = link(server).get()
            val app = RuntimeEnvironment.getApplication()
            PulsateProvider().attachInfo(app, ProviderInfo().apply { authority = "com.banking.pulsateprovider" }) // as Android starts the SDK's provider
            PulsateSetup.manager = null // the marketing the switched sign-in starts
            settings.findViewById<View>(R.id.linked_profile_row).performClick()
            settle { shadowOf(settings).peekNextStartedActivity() != null }
            assertEquals(listOf("alice>bob"), server.profiles.switched)
            assertTrue(settings.isFinishing)
            val accounts = Robolectric.buildActivity(AccountDetailActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
            settle { "$310.00" in texts(accounts.window.decorView) }
            assertTrue(texts(accounts.window.decorView).toString(), texts(accounts.window.decorView).containsAll(listOf("BOB'S CHECKING x300", "$310.00")))
            assertTrue(texts(accounts.window.decorView).none { it.startsWith("EVERYDAY CHECKING") })
        } finally {
            VaultManager.getVault(TraditionalVault2::class.java).delete()
            VaultManager.getVault(TraditionalVault::class.java).delete()
            leaveBusiness()
            server.stop()
        }
    }

    /**
     * A business user with no linked profile links her personal one: the link screen signs bob in, a code goes to his phone, and
     * once it is verified the server links his profile to her business; the confirmation opens and Settings shows again.
     */
    private fun link(server: BankServer): org.robolectric.android.controller.ActivityController<SettingsActivity> {
        server.userConfiguration = "{\"userProfile\":{\"profileLinkingEnabled\":true,\"profileLinked\":false}," + server.userConfiguration.substring(1)
        signIn(server)
        loadCustomer()
        actForBusiness()
        Prefs.putString(PreferenceKeys.preferredLoginModeKey(), "username_login") // as her sign-in on the login screen set it
        // the bank signs in with a second factor (APX), as the linked profile must
        SessionState.getInstance().setFiConfiguration(Gson().fromJson("""{"fi":{"isOtpMfaEnabled":true,"apx":{"authentication":{"enabled":true}}}}""", FIConfigurationDataContainer::class.java))
        // the device's animations off, so the verify screen's spinner stops between frames the test runs
        android.provider.Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val shown = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = shown.get()
        settle()
        settings.findViewById<View>(R.id.link_personal_profile_row).performClick()
        shown.pause()
        val link = Robolectric.buildActivity(LinkPersonalProfileActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        settle()
        type(link, "bob", "Passw0rd!")
        click(link, "Link personal profile")
        settle { shadowOf(link).peekNextStartedActivity() != null }
        val options = Robolectric.buildActivity(MFAOptionsController::class.java, shadowOf(link).nextStartedActivity).setup()
        click(options.get(), "Text me")
        settle { server.mfa.sent.isNotEmpty() && shadowOf(options.get()).peekNextStartedActivity() != null }
        options.pause()
        val verify = Robolectric.buildActivity(MFAVerifyOTPController::class.java, shadowOf(options.get()).nextStartedActivity).setup().get()
        type(verify, server.mfa.sent.last().code)
        click(verify, Utils.getResourceString(R.string.core_dialog_ok))
        settle { shadowOf(verify).peekNextStartedActivity() != null }
        val next = shadowOf(verify).nextStartedActivity
        assertEquals(ProfileLinkingConfirmationActivity::class.java.name, next.component!!.className)
        val confirmation = Robolectric.buildActivity(ProfileLinkingConfirmationActivity::class.java, next).setup()
        assertTrue(!confirmation.get().isFinishing)
        confirmation.get().isHandled(R.id.app_header_close) // she closes the confirmation: Settings comes to the front again
        assertEquals(SettingsActivity::class.java.name, shadowOf(confirmation.get()).nextStartedActivity.component!!.className)
        confirmation.pause()
        assertTrue(server.userConfiguration, server.userConfiguration.contains("\"loginId\":\"bob\"") && server.userConfiguration.contains("\"profileLinked\":true"))
        shown.resume()
        settle()
        return shown
    }

    private fun nodes(screen: Activity): List<SemanticsNode> {
        shadowOf(Looper.getMainLooper()).idle()
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        fun find(v: View) { if (v is ViewRootForTest) walk(v.semanticsOwner.unmergedRootSemanticsNode) else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(screen.window.decorView)
        return out
    }

    /** Types [words] into the screen's text fields in turn. */
    private fun type(screen: Activity, vararg words: String) {
        nodes(screen).filter { it.config.getOrNull(SemanticsActions.SetText) != null }.zip(words).forEach { (field, word) ->
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(word))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the control that shows [label]. */
    private fun click(screen: Activity, label: String) {
        fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        nodes(screen).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in text(n) + n.children.flatMap(::text) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
