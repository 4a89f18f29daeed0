/*
 * Covers turning biometric login on and signing in again with it, using Robolectric. An in-memory
 * JCA provider named "AndroidKeyStore" generates AES keys and returns them by alias, so the app's
 * key-store calls work. Shadows of the package manager, BiometricManager and BiometricPrompt play
 * the sensor and the user's finger. Inside StartScreen's whileRunning, the test turns on the
 * settings switch, passes the prompt, logs out through Settings' confirmation dialog, then taps
 * the login screen's fingerprint button and passes the prompt again. Each stage adds one entry to
 * seen, and the three entries are compared as one list once start() returns.
 */
package login

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.AccountDetailActivity
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.google.android.material.materialswitch.MaterialSwitch
import host.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import start.StartScreen
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Biometric login: alice, signed in, turns it on in the biometric settings (her finger on the prompt), logs out,
 * and her finger alone on the login screen's prompt signs her in again (the server's alternate credential).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BiometricLoginTest {
    /** The device's key store, which Robolectric lacks: AES keys kept by alias. */
    private class DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "the device's key store") {
        /**
         * Shared by the generator and the store, so a key the app generates is the one it later
         * loads by the same alias. The test also reads this map at the end.
         */
        val secrets = HashMap<String, SecretKey>()
        init {
            // newInstance is overridden, so the class name given here is never loaded by
            // reflection.
            putService(object : Service(this, "KeyGenerator", "AES", "KeyGen", null, null) {
                override fun newInstance(parameter: Any?) = object : KeyGeneratorSpi() {
                    // Only the spec overload sets the alias; the other two init overloads leave it
                    // unchanged.
                    var alias = ""
                    override fun engineInit(random: SecureRandom?) {}
                    // Any parameter spec other than a KeyGenParameterSpec fails here with a
                    // ClassCastException.
                    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
                    override fun engineInit(keysize: Int, random: SecureRandom?) {}
                    // 32 random bytes make a 256-bit AES key. It is stored under the alias as it
                    // is generated, so it can be loaded with no separate setKeyEntry call.
                    override fun engineGenerateKey(): SecretKey =
                        SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES").also { secrets[alias] = it }
                }
            })
            // Registered under the type "KeyStore" and the algorithm "AndroidKeyStore", the name a
            // KeyStore.getInstance lookup asks for.
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", "Store", null, null) {
                override fun newInstance(parameter: Any?) = object : KeyStoreSpi() {
                    override fun engineGetKey(alias: String, password: CharArray?): Key? = secrets[alias]
                    override fun engineDeleteEntry(alias: String) { secrets.remove(alias) }
                    // Nothing is read or persisted; keys live only as long as this provider
                    // object.
                    override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
                    override fun engineAliases() = Collections.enumeration(secrets.keys)
                    override fun engineContainsAlias(alias: String) = alias in secrets
                    override fun engineSize() = secrets.size
                    // Every entry is a secret key; none is a certificate, so the certificate
                    // queries below answer null or false.
                    override fun engineIsKeyEntry(alias: String) = alias in secrets
                    override fun engineIsCertificateEntry(alias: String) = false
                    override fun engineGetCertificateChain(alias: String) = null
                    override fun engineGetCertificate(alias: String) = null
                    override fun engineGetCertificateAlias(cert: java.security.cert.Certificate?) = null
                    override fun engineGetCreationDate(alias: String): Date? = null
                    // These write paths throw, so keys can enter the store only through the
                    // generator.
                    override fun engineSetKeyEntry(alias: String, key: Key?, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
                    override fun engineSetKeyEntry(alias: String, key: ByteArray?, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
                    override fun engineSetCertificateEntry(alias: String, cert: java.security.cert.Certificate?) = throw UnsupportedOperationException()
                    override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
                }
            })
        }
    }

    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
        // Security's provider list is JVM-wide; without this, the provider and its keys would stay
        // for later tests.
        Security.removeProvider("AndroidKeyStore")
    }

    @Test
    fun sheTurnsItOnAndSignsInWithHerFinger() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // the device: a fingerprint sensor with her finger enrolled, and its key store
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        // Strong biometrics can authenticate, so the app treats the sensor as usable.
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        val keyStore = DeviceKeyStore()
        // Appended to the JVM's providers, where lookups for "AndroidKeyStore" find it.
        Security.addProvider(keyStore)
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        // Gets, in order: the switch state with the server's alternate credentials, the login
        // screen's class, and the result of the biometric sign-in.
        val seen = ArrayList<Any>()
        val start = StartScreen()
        // The session count is read just before the login screen is followed. The third entry can
        // then show that the finger alone opened a new session. The started activity is read from
        // the login screen or from the application, whichever started one.
        start.whileRunning = { _ ->
            // Settings' biometric row opens the biometric settings: she turns the switch on and puts her finger on the prompt
            val menu = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settle { menu.get().findViewById<View>(R.id.biometric_settings_row)?.isShown == true }
            menu.get().findViewById<View>(R.id.biometric_settings_row).performClick()
            settle { shadowOf(menu.get()).peekNextStartedActivity() != null }
            menu.pause()
            val settings = Robolectric.buildActivity(FingerPrintSettingsActivity::class.java, shadowOf(menu.get()).nextStartedActivity).setup()
            settle { settings.get().findViewById<View>(R.id.fingerprint_switch)?.isShown == true }
            val switch = settings.get().findViewById<MaterialSwitch>(R.id.fingerprint_switch)
            switch.performClick()
            settle { ShadowBiometricPrompt.getCurrentPrompt() != null }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            settle { start.bank!!.auth.alternate.isNotEmpty() && com.banking.bankinglibrary.utils.Prefs.getString("fp_en")?.isNotEmpty() == true }
            seen.add(listOf(switch.isChecked, start.bank!!.auth.alternate.values.toList()))
            settings.pause().stop().destroy()
            // back in Settings, she logs out
            menu.resume()
            val logoutRow = menu.get().findViewById<View>(R.id.settings_logout_row)
            settle { logoutRow.isShown }
            val before = ShadowDialog.getLatestDialog()
            logoutRow.performClick()
            settle { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } } // her confirmation
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { shadowOf(menu.get()).peekNextStartedActivity() != null }
            val sessions = start.bank!!.sessions.size
            val login = start.follow(shadowOf(menu.get()).nextStartedActivity)
            seen.add(login.javaClass)
            // the login screen after a logout waits for her (no prompt of its own): she taps its fingerprint button
            (login.findViewById<View>(R.id.biometricLoginPageText).parent as View).performClick()
            settle { ShadowBiometricPrompt.getCurrentPrompt() != null }
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            settle { shadowOf(login).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null }
            val next = shadowOf(login).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            seen.add(listOf(next.component!!.className, start.bank!!.sessions.size > sessions, SessionState.getInstance().getSelectedAccountGuid()))
        }
        // Runs the whole start flow, with whileRunning inside it, and returns once it is done.
        start.start()
        assertTrue(start.shown is AccountDetailActivity)
        // Expected: the switch is checked and "alice" holds the alternate credential; logging out
        // shows LoginActivity; the biometric sign-in opens AccountDetailActivity with a new
        // session and account C1001 selected.
        assertEquals(listOf(listOf(true, listOf("alice")), LoginActivity::class.java,
            listOf(AccountDetailActivity::class.java.name, true, "C1001")), seen)
        assertTrue(keyStore.secrets.isNotEmpty())
    }
}
