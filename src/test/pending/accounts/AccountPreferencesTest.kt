// Pending: a fresh visit after rename+hide shows no list although the server holds both (nickname and isVisible=false): the internal list loads ("Load Preferences Success") but selectedPreferenceLive stays null; also the two PUT answers race (ConcurrentModificationException in AccountPreferencesController2.onVisibilityUpdateSuccess) since Retrofit calls back off the main thread on the JVM.
package accounts

import host.settle
import host.signIn
import host.texts
import android.view.View
import android.widget.EditText
import com.banking.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** Account preferences: in edit mode the user renames one account and hides it; a fresh visit shows what the server kept. */
@RunWith(RobolectricTestRunner::class)
class AccountPreferencesTest {
    @Test
    fun renameAndHideAreSavedOnTheServer() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val screen = Robolectric.buildActivity(AccountPreferencesController::class.java).setup().get()
            val list = screen.findViewById<View>(R.id.internal_accounts_view)
            settle { "Everyday Checking" in texts(list).joinToString() }
            screen.findViewById<View>(R.id.edit_button).performClick()
            settle { list.findViewById<EditText>(R.id.pref_account_nickname)?.isEnabled == true }
            list.findViewById<EditText>(R.id.pref_account_nickname).apply { requestFocus(); setText("Holiday fund"); clearFocus() }
            list.findViewById<View>(R.id.show_hide).performClick()
            settle()
            val again = Robolectric.buildActivity(AccountPreferencesController::class.java).setup().get()
            val shown = again.findViewById<View>(R.id.internal_accounts_view)
            settle { "Holiday fund" in texts(shown).joinToString() }
            assertTrue(texts(shown).toString(), "Holiday fund" in texts(shown).joinToString())
        } finally {
            server.stop()
        }
    }
}
