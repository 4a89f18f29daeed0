package mfa

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.login.TraditionalVault2
import app.login.VaultManager
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.mfa.MFAOptionsController
import com.banking.bankinglibrary.mfa.MFAVerifyOTPController
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer
import com.banking.bankinglibrary.model.request.beans.AuthTokenInfoObj
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.net.Environment
import com.google.gson.Gson
import host.request
import host.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import android.content.pm.PackageManager
import com.obvora.internal.PulsateProvider
import server.BankServer

/** Sign-in with a second factor: bob picks his phone, a code is sent to it, a wrong code is refused with the code's message, the right one lands him on the accounts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class MfaSignInTest {

    @Test
    fun codeIsSentToThePhoneAWrongOneRefusedAndTheRightOneSignsIn() {
        val server = BankServer().start(8080)
        try {
            val app = RuntimeEnvironment.getApplication()
            Utils.setAppContext(app)
            Prefs.init()
            Environment.baseUrl = server.baseUrl()
            SessionState.getInstance().setFiConfiguration(Gson().fromJson(
                """{"fi":{"isOtpMfaEnabled":true,"apx":{"authentication":{"enabled":true}}}}""", FIConfigurationDataContainer::class.java))
            VaultManager.getVault(TraditionalVault2::class.java).apply { setVaultName("bob"); create("bob", "key", "1234"); open("key", "1234") }
            // the login screen's sign-in (request 1025)
            request(AuthTokenInfoObj().apply { userName = "bob"; password = "Passw0rd!" })
            val mfa = SessionState.getInstance().getDataContainer(MFADataContainer::class.java.name) as MFADataContainer
            assertEquals("SECONDARY_AUTHENTICATION_REQUIRED", mfa.mfaStatus)

            // the device's animations off, so the verify screen's spinner stops between frames the test runs
            android.provider.Settings.Global.putFloat(app.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
            ShadowApplication.setProcessName(app.packageName) // the marketing SDK starts with the process, through its provider
            PulsateProvider().attachInfo(app, app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
                .providers.single { it.name == PulsateProvider::class.java.name })
            SessionTimer.getInstance().resume() // the user's taps on the login screen keep the session timer going
            val shown = Robolectric.buildActivity(MFAOptionsController::class.java).setup()
            val options = shown.get()
            assertTrue(texts(options).toString(), "5550100" in texts(options))
            click(options, "Text me")
            settle { server.mfa.sent.isNotEmpty() && shadowOf(options).peekNextStartedActivity() != null }
            assertEquals("SMS", server.mfa.sent.last().protocol)

            shown.pause() // the options screen goes to the back as the verify screen opens
            val verify = Robolectric.buildActivity(MFAVerifyOTPController::class.java, shadowOf(options).nextStartedActivity).setup().get()
            assertEquals("Within a minute, you'll receive a verification code at 5550100.", texts(verify).first())
            type(verify, "000000".takeIf { it != server.mfa.sent.last().code } ?: "111111")
            click(verify, Utils.getResourceString(R.string.core_dialog_ok))
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue(Utils.getResourceString(R.string.mfa_invalid_code_error_message) in texts(ShadowDialog.getLatestDialog().window!!.decorView))

            click(ShadowDialog.getLatestDialog().window!!.decorView, Utils.getResourceString(R.string.AlertButton_OK))
            type(verify, server.mfa.sent.last().code)
            click(verify, Utils.getResourceString(R.string.core_dialog_ok))
            settle { shadowOf(verify).peekNextStartedActivity() != null }
            assertEquals(AccountDetailActivity::class.java.name, shadowOf(verify).nextStartedActivity.component!!.className)
            assertTrue("bob" in server.sessions.values)
        } finally {
            server.stop()
        }
    }

    private fun nodes(view: View): List<SemanticsNode> {
        val roots = mutableListOf<ViewRootForTest>()
        fun find(v: View) { if (v is ViewRootForTest) roots += v else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) } }
        find(view)
        val out = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { out += n; n.children.forEach(::walk) }
        roots.forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text)
    private fun texts(activity: Activity) = texts(activity.window.decorView)
    private fun texts(view: View): List<String> { shadowOf(android.os.Looper.getMainLooper()).idle(); return nodes(view).flatMap(::text) }
    private fun click(activity: Activity, label: String) = click(activity.window.decorView, label)

    private fun click(view: View, label: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        nodes(view).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && label in text(n) + n.children.flatMap(::text) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun type(activity: Activity, code: String) {
        shadowOf(android.os.Looper.getMainLooper()).idle()
        nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
