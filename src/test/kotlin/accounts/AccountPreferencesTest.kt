package accounts

import host.settle
import host.signIn
import host.texts
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

    /** In edit mode she drags her first account by its handle below the second; a fresh visit lists them in the order the server kept. */
    @Test
    fun reorderIsSavedOnTheServer() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val first = Robolectric.buildActivity(AccountPreferencesController::class.java).setup()
            val screen = first.get()
            val rows = screen.findViewById<View>(R.id.internal_accounts_view).findViewById<RecyclerView>(R.id.recycler_reorder)
            settle { rows.childCount == 2 }
            screen.findViewById<View>(R.id.edit_button).performClick()
            settle { rows.findViewById<EditText>(R.id.pref_account_nickname)?.isEnabled == true }
            drag(screen, rows.getChildAt(0).findViewById(R.id.ic_reorder), rows.getChildAt(1).height * 1.5f)
            settle { texts(rows).indexOf("Rainy Day Savings") < texts(rows).indexOf("Everyday Checking") }
            settle()
            first.pause().stop()
            val again = Robolectric.buildActivity(AccountPreferencesController::class.java).setup()
            val shown = again.get().findViewById<View>(R.id.internal_accounts_view)
            settle { "Everyday Checking" in texts(shown).joinToString() }
            val names = texts(shown).filter { it == "Everyday Checking" || it == "Rainy Day Savings" }
            again.pause().stop()
            assertEquals(listOf("Rainy Day Savings", "Everyday Checking"), names)
        } finally {
            server.stop()
        }
    }

    /**
     * A finger's press on [handle], moved [by] pixels down and lifted. The list takes the gesture over at the first move (which
     * only cancels the handle's touch), so the finger moves twice; it lifts at once, as a finger held past the list's edge keeps it scrolling.
     */
    private fun drag(screen: Activity, handle: View, by: Float) {
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val x = at[0] + handle.width / 2f
        val y = at[1] + handle.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, dy: Float) = screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy, 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        settle { true }
        touch(MotionEvent.ACTION_MOVE, 1f)
        touch(MotionEvent.ACTION_MOVE, by)
        touch(MotionEvent.ACTION_UP, by)
    }
}
