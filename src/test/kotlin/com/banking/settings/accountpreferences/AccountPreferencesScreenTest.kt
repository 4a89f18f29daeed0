/*
 * Checks that a nickname typed on the account preferences screen is saved and shown again when the
 * screen is reopened. The test opens a session for alice directly on the server, passes its id to
 * SessionState.setCurrentScreen and marks recent activity on SessionTimer. It then opens the
 * screen, switches it to edit mode, edits the second row, and waits for the saving dialog to
 * report completion. Finally it destroys and rebuilds the activity. settle moves the main looper's
 * clock forward in half-second steps, so delayed tasks run as well as posted ones.
 */
package com.banking.settings.accountpreferences

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.SessionTimer
import com.banking.core.net.Environment
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import java.time.Duration

/** Waits here for the AppComponent closure (AccountPreferencesController builds with it); passes once it lands. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class AccountPreferencesScreenTest {
    private val server = BankServer().start(0)

    @After
    fun stop() = server.stop()

    companion object {
        // @JvmStatic turns this into a static method, which JUnit 4 requires for @BeforeClass. It
        // runs once, before any test in the class.
        @JvmStatic
        @BeforeClass
        fun freshProcess() = host.signedOutProcess() // her session starts here by hand, after the app's start
    }

    /**
     * Always runs at least one pass before checking until. It ends when until holds or after ten
     * seconds, without failing, so a timeout only shows in the caller's later checks.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    /** Opens the screen signed in as alice and waits for her accounts. */
    private fun open(): Pair<org.robolectric.android.controller.ActivityController<AccountPreferencesController>, RecyclerView> {
        val screen = Robolectric.buildActivity(AccountPreferencesController::class.java).setup()
        val list = screen.get().findViewById<android.view.View>(R.id.internal_accounts_view).findViewById<RecyclerView>(R.id.recycler_reorder)
        // Waits for exactly two rows. If they never appear, the later getChildAt calls in the test
        // get null.
        settle { list.childCount == 2 }
        return screen to list
    }

    @Test
    fun renamedAccountKeepsItsNickname() {
        Prefs.init()
        Environment.baseUrl = server.baseUrl()
        SessionState.getInstance().setCurrentScreen(server.openSession(server.users["alice"]))
        SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis())
        val (screen, first) = open()
        var list = first
        val edit = list.rootView.findViewById<TextView>(R.id.edit_button)
        edit.performClick()
        // Edit mode is on once the edit button shows the Done string.
        settle { edit.text == screen.get().getString(R.string.account_preferences_button_done) }
        val nickname = list.getChildAt(1).findViewById<EditText>(R.id.pref_account_nickname)
        // Focus is taken before setText and cleared after it. The test then only waits for the
        // saving dialog, so the save has to follow the change in focus.
        nickname.requestFocus()
        nickname.setText("Holiday fund")
        nickname.clearFocus()
        val saved = screen.get().getString(R.string.account_preferences_save_complete)
        settle { screen.get().supportFragmentManager.findFragmentByTag("Saving_Dialog")?.view?.findViewById<TextView>(R.id.saving_text_id)?.text == saved }
        screen.pause().stop().destroy()
        list = open().second
        // On reopening, the second row's name line begins with the nickname followed by A200, and
        // the first row's nickname stays empty.
        assertEquals(listOf("Everyday Checking" to "", "Holiday fund A200" to "Holiday fund"), (0..1).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.pref_account_name_and_number).text.toString() to row.findViewById<EditText>(R.id.pref_account_nickname).text.toString()
        })
    }
}
