package com.banking.bankinglibrary.activities

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.session.SessionState
import app.ui2.BankingFragment
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen (SettingsActivity hosting SettingsFragment) without a session. */
@RunWith(AndroidJUnit4::class)
@Config(application = IFSApplication::class)
class SettingsScreenTest {
    @Test
    fun signedOutShowsNoAccountRows() {
        // What sign-in leaves behind for the title's navigation lookup and the stored preferences.
        SessionState.getInstance().setSelectedAccountGuid("device-1")
        BankingFragment.setSessionFlag(false) // signed out (an earlier sign-in in this process set it)
        Prefs.init()
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        fun shown(id: Int) = screen.findViewById<View>(id)?.visibility == View.VISIBLE
        assertEquals(listOf(false, false, false, true),
            listOf(shown(R.id.account_profile_row), shown(R.id.settings_logout_row), shown(R.id.remember_device_row), shown(R.id.settings_app_version_row)))
    }
}
