package accounts

import host.settle
import host.signIn
import host.texts
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.banking.R
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import org.junit.Assert.assertEquals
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
            val first = Robolectric.buildActivity(AccountPreferencesController::class.java).setup()
            val screen = first.get()
            val list = screen.findViewById<View>(R.id.internal_accounts_view)
            settle { "Everyday Checking" in texts(list).joinToString() }
            screen.findViewById<View>(R.id.edit_button).performClick()
            settle { list.findViewById<EditText>(R.id.pref_account_nickname)?.isEnabled == true }
            list.findViewById<EditText>(R.id.pref_account_nickname).apply { requestFocus(); setText("Holiday fund"); clearFocus() }
            list.findViewById<View>(R.id.show_hide).performClick()
            settle()
            first.pause().stop() // as Android does when the next screen opens
            val again = Robolectric.buildActivity(AccountPreferencesController::class.java).setup().get()
            val shown = again.findViewById<View>(R.id.internal_accounts_view)
            settle { "Holiday fund" in texts(shown).joinToString() }
            val name = shown.findViewById<TextView>(R.id.pref_account_name_and_number)
            assertEquals("Holiday fund A100", name.text.toString())
            assertEquals(again.getColor(R.color.account_preferences_account_hidden_color), name.currentTextColor) // shown as hidden
        } finally {
            server.stop()
        }
    }
}
