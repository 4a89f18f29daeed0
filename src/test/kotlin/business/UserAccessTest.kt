package business

import android.app.AlertDialog
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.UserAccessActivity
import com.banking.bankinglibrary.activities.UserDetailActivity
import com.google.android.material.materialswitch.MaterialSwitch
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.net.URL
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserAccessTest {
    /**
     * From the app's start, dreyes's business users: Lee's options make an access code (the bank's shows) and, with no phone on
     * file, can't reset his password; Kim, locked out, is unlocked, then her password reset sends a temporary one to her phone;
     * switching Lee off holds him, and his options open his detail.
     */
    @Test
    fun supportOptionsReachTheBankAndSwitchingAUserOffHoldsThem() {
        fromStart("dreyes", "BmaUserAccess") { screen, server ->
            assertTrue(screen.javaClass.name, screen is UserAccessActivity)
            val users = server.bma.users["C2001"]!!
            val list = screen.findViewById<ListView>(R.id.user_list)
            settle { (list.adapter?.count ?: 0) == 3 && list.childCount == 3 }
            assertEquals(listOf("Dana Reyes", "Administrator", "Active", "Kim Park", "Locked", "Options", "Lee Moss", "Active", "Options"), texts(list))
            val row = { name: String -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { name in texts(it) } }
            val options = { name: String -> row(name)!!.findViewById<Button>(R.id.user_options_menu).performClick(); ShadowPopupMenu.getLatestPopupMenu().menu }
            val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty() }
            val shows = { text: String -> dialog().any { text in it } }
            // Lee: a new access code
            val lee = options("Lee Moss")
            assertEquals(listOf("Access details", "Reset password", "Create access code"), (0 until lee.size()).map { lee.getItem(it).title.toString() })
            lee.performIdentifierAction(8, 0)
            settle { shows("Access Code for Lee Moss") }
            assertTrue(dialog().toString(), dialog().containsAll(listOf("Access Code for Lee Moss", users["U2"]!!["accessCode"].asString + "\n\nIt expires in 5 minutes.")))
            ShadowDialog.getLatestDialog().dismiss()
            // Lee has no phone on file for a temporary password
            options("Lee Moss").performIdentifierAction(2, 0)
            settle { shows("The user could not be loaded.") }
            assertTrue(dialog().toString(), dialog().contains("The user could not be loaded."))
            ShadowDialog.getLatestDialog().dismiss()
            // Kim: unlocked
            val kim = options("Kim Park")
            assertEquals(listOf("Access details", "Reset password and unlock", "Unlock"), (0 until kim.size()).map { kim.getItem(it).title.toString() })
            kim.performIdentifierAction(4, 0)
            settle { shows("Kim Park is unlocked.") }
            assertEquals("ACTIVE", users["U3"]!!["status"].asString)
            assertTrue(dialog().toString(), dialog().contains("Kim Park is unlocked."))
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { list.childCount == 3 && row("Kim Park")?.let { texts(it)[1] } == "Active" }
            // Kim: a temporary password by text
            options("Kim Park").performIdentifierAction(2, 0)
            val phones = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(1, phones.listView.adapter.count)
            shadowOf(phones).clickOnItem(0)
            settle { shows("A temporary password was sent to ") }
            assertEquals("5550188", users["U3"]!!["passwordSentTo"].asString)
            assertTrue(dialog().toString(), dialog().any { it.startsWith("A temporary password was sent to ") && it.endsWith("(SMS).") })
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Lee: switched off, on hold
            settle { list.childCount == 3 }
            row("Lee Moss")!!.findViewById<MaterialSwitch>(R.id.user_access_switch).performClick()
            settle { users["U2"]!!["status"].asString == "ON_HOLD" && row("Lee Moss")?.let { texts(it)[1] } == "On hold" }
            assertEquals("On hold", texts(row("Lee Moss")!!)[1])
            assertEquals(false, users["U2"]!!["access"].asBoolean)
            options("Lee Moss").performIdentifierAction(1, 0)
            assertEquals(UserDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        }
    }

    /**
     * From the app's start, Kim has an email address on file before her phone: her reset offers only the phone, and the
     * temporary password goes to the phone she picks.
     */
    @Test
    fun aPasswordResetGoesToThePhonePickedWhenAnEmailComesFirst() {
        fromStart("dreyes", "BmaUserAccess", prepare = { bank ->
            bank.bma.users["C2001"]!!["U3"]!!.add("destinations", com.google.gson.JsonParser.parseString("{\"destination\":[{\"id\":{\"value\":\"D4\"},"
                    + "\"contactInfo\":\"kim@example.com\",\"protocol\":\"EMAIL\",\"activated\":true},{\"id\":{\"value\":\"D3\"},\"contactInfo\":\"5550188\",\"protocol\":\"SMS\",\"activated\":true}]}"))
        }) { screen, server ->
            val list = screen.findViewById<ListView>(R.id.user_list)
            settle { list.childCount == 3 }
            val kim = (0 until list.childCount).map { list.getChildAt(it) }.first { "Kim Park" in texts(it) }
            kim.findViewById<Button>(R.id.user_options_menu).performClick()
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(2, 0)
            val phones = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(1, phones.listView.adapter.count)
            shadowOf(phones).clickOnItem(0)
            val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) }.orEmpty() }
            settle { dialog().any { it.startsWith("A temporary password was sent to ") } }
            assertEquals("5550188", server.bma.users["C2001"]!!["U3"]!!["passwordSentTo"].asString)
            assertTrue(dialog().toString(), dialog().any { it.startsWith("A temporary password was sent to ") && it.endsWith("(SMS).") })
        }
    }

    /**
     * From the app's start, Kim's Access details, then Lee's: each time the screen loads the page from the bank's
     * host with the cookies it holds, which sends it on so that the screen's client sets the cookie naming the user; then the
     * page is that user's.
     */
    @Test
    fun accessDetailsShowTheUsersPage() {
        fromStart("dreyes", "BmaUserAccess") { screen, bank ->
            val list = screen.findViewById<ListView>(R.id.user_list)
            settle { list.childCount == 3 }
            val url = bank.rdc.serverUrl.removeSuffix("rdc") + "app/m?appcode=BBEntitlementsPrintView.Page"
            for (name in listOf("Kim Park", "Lee Moss")) {
                (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }.findViewById<Button>(R.id.user_options_menu).performClick()
                ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
                val view = opened(screen).findViewById<WebView>(R.id.userDetailWebView)
                val web = shadowOf(view)
                assertEquals(url, web.lastLoadedUrl)
                val fetch = { at: String ->
                    (URL(at).openConnection() as HttpsURLConnection).apply {
                        sslSocketFactory = bank.clientSocketFactory() // the bank's certificate, which the device trusts
                        instanceFollowRedirects = false
                        web.lastAdditionalHttpHeaders.forEach { (header, value) -> setRequestProperty(header, value) }
                        CookieManager.getInstance().getCookie(at)?.let { setRequestProperty("Cookie", it) } // the cookies the WebView holds
                    }
                }
                val first = fetch(url)
                assertEquals(302, first.responseCode)
                val next = first.getHeaderField("Location")
                web.webViewClient.shouldOverrideUrlLoading(view, next) // the WebView asks its client on the redirect
                val page = fetch(next).inputStream.use { String(it.readBytes()) }
                assertTrue(page, page.contains("<h1>$name</h1>"))
            }
        }
    }
}
