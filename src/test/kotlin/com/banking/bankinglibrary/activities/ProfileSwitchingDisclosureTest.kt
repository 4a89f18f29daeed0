/*
 * Opens the profile-switching disclosure configured through SessionState. load stores a
 * configuration that holds only the disclosure URL and checks that the WebView was asked to load
 * it. It also checks that the accept button starts disabled, then reports the page as finished
 * through the WebView's client. One test accepts and expects SettingsActivity with
 * switchingDisclosureAccepted set, and the disclosure finishing. The other uses a 404 URL and
 * expects the button to stay disabled.
 */
package com.banking.bankinglibrary.activities

import android.webkit.WebView
import android.widget.Button
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.banking.bankinglibrary.utils.Prefs
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Switching profiles starts at its disclosure: the page must load before it can be accepted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class ProfileSwitchingDisclosureTest {

    /** Opens the disclosure configured at url and lets its page finish loading. */
    private fun load(url: String): Pair<ProfileSwitchingDisclosureActivity, Button> {
        Prefs.init()
        // Gson fills FIConfigurationDataContainer from the nested keys fi, userProfile, switching,
        // disclosure and url, and the screen reads its URL from there.
        SessionState.getInstance().setFiConfiguration(Gson().fromJson(
            """{"fi":{"userProfile":{"switching":{"disclosure":{"url":"$url"}}}}}""", FIConfigurationDataContainer::class.java))
        val activity = Robolectric.buildActivity(ProfileSwitchingDisclosureActivity::class.java).setup().get()
        val web = activity.findViewById<WebView>(R.id.switch_profile_disclosure_webView)
        val accept = activity.findViewById<Button>(R.id.switch_profile_acknowledge_continue_button)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertFalse(accept.isEnabled)
        // Robolectric's WebView fetches nothing, so the finish is reported by hand. The 404 case
        // shows that this call alone does not enable the button for every URL.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        return activity to accept
    }

    @Test
    fun acceptingTheLoadedDisclosureOpensSettings() {
        val (activity, accept) = load("https://127.0.0.1/switching-disclosure.html")
        accept.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("switchingDisclosureAccepted", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMissingPageCannotBeAccepted() {
        val (_, accept) = load("https://127.0.0.1/404")
        assertFalse(accept.isEnabled)
    }
}
