/*
 * Runs the account-preferences commands directly against a BankServer, with no screen involved.
 * The base URL and session for alice are set first, then a nickname update for A200 is sent and
 * the preferences are loaded again. Each listener callback writes its argument into the shared
 * result field, and await polls the main looper until that field is set, then clears it. This
 * requires each command to be followed by exactly one await.
 */
package app.accountpreferences

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.banking.core.commands.ResponseCache
import com.banking.core.commands.TestApp
import com.banking.core.models.request.settings.accountpreferences.AccountPreferenceUpdateNicknameRequestBody
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.settings.accountpreferences.AccountPreferencesResponseModel
import com.banking.core.net.Environment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AccountPreferencesCommandsTest {
    /**
     * Port 0 is used rather than the fixed 8080 of other tests; the address is read back through
     * baseUrl.
     */
    private val server = BankServer().start(0)
    private val app = ApplicationProvider.getApplicationContext<TestApp>()
    private var result: Any? = null

    @After
    fun stop() = server.stop()

    /**
     * This polls for up to 10 seconds, idling the main looper so posted callbacks run. It returns
     * the result and resets it to null; on timeout it returns null. A success delivered with a
     * null response also leaves the result null, so it looks the same as a timeout.
     */
    private fun await(): Any? {
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.also { result = null }
    }

    private fun load(): Any? {
        // A single object serves as both listeners, so any of the four callbacks ends the wait.
        val listener = object : GetAccountPreferencesCommand.InternalListener, GetAccountPreferencesCommand.ExternalListener {
            override fun onInternalError(response: ErrorResponse) { result = response }
            override fun onInternalSuccess(response: AccountPreferencesResponseModel?) { result = response }
            override fun onExternalError(response: ErrorResponse) { result = response }
            override fun onExternalSuccess(response: AccountPreferencesResponseModel?) { result = response }
        }
        // The cache is cleared so the load does not come from an answer held before the rename.
        ResponseCache.clear()
        GetAccountPreferencesCommand(app, listener, listener, false).execute()
        return await()
    }

    @Test
    fun renamedAccountComesBackWithItsNickname() {
        Environment.baseUrl = server.baseUrl()
        app.sessionId = server.openSession(server.users["alice"])
        val body = AccountPreferenceUpdateNicknameRequestBody(listOf(AccountPreferenceUpdateNicknameRequestBody.NicknameUpdate("A200", "Holiday fund")))
        PutNicknameUpdateCommand(app, body, object : PutNicknameUpdateCommand.NicknameUpdateListener {
            override fun onNicknameUpdateError(errorResponseModel: ErrorResponse) { result = errorResponseModel }
            override fun onNicknameUpdateSuccess() { result = true }
        }).execute()
        // Only the success callback stores true; an error stores its ErrorResponse, which fails
        // this equality.
        assertEquals(true, await())
        // The cast fails if the load ended in an error or timed out with null.
        val prefs = (load() as AccountPreferencesResponseModel).accountPreferences!!
        // A100 keeps its description with an empty nickname. A200's description becomes the
        // nickname followed by its id, giving "Holiday fund A200".
        assertEquals(listOf("Everyday Checking" to "", "Holiday fund A200" to "Holiday fund"), prefs.map { it!!.description to it.nickname })
    }
}
