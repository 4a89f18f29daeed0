/*
 * Signs in through VerifyOtpCommand against a BankServer on a free port. The command receives an
 * OAuth header carrying the user name alice and the given password. A listener captures the answer
 * or the error while the main looper is pumped for up to ten seconds. The right password must
 * yield a consumer key that the server holds as a session key, and a wrong one the server's error
 * message.
 */
package com.banking.core.commands

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyOTPResponseModel
import com.banking.core.net.Environment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

/** Sign-in over the REST client: the client-credentials call with the user's name and password. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class VerifyOtpCommandTest {
    private val server = BankServer().start(0)
    private var answer: VerifyOTPResponseModel? = null
    private var error: ErrorResponse? = null

    @After
    fun stop() = server.stop()

    private fun signIn(password: String) {
        Environment.baseUrl = server.baseUrl()
        val listener = object : VerifyOtpCommand.VerifyOtpCommandListener {
            override fun onVerifyOtpError(response: ErrorResponse) { error = response }
            override fun onVerifyOtpResponse(response: VerifyOTPResponseModel) { answer = response }
        }
        VerifyOtpCommand(ApplicationProvider.getApplicationContext(), listener,
            "OAuth xoauth_username=\"alice\", xoauth_password=\"$password\"", "DI1234").execute()
        val end = System.currentTimeMillis() + 10_000
        // Exits on either callback. If neither arrives, answer!! or error!! in the test throws.
        while (answer == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun rightPasswordOpensASession() {
        signIn("Passw0rd!")
        // The consumer key in the answer must be a key of server.sessions, which ties the
        // command's result to a session the server opened.
        assertTrue(server.sessions.containsKey(answer!!.consumerKey))
    }

    @Test
    fun wrongPasswordComesBackAsTheServersError() {
        signIn("guess")
        assertEquals("The user name or password is incorrect.", error!!.message)
    }
}
