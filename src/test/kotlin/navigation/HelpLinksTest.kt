package navigation

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.banking.dialogs.SpeedBumpDialogFragment
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import start.startToMore
import start.tapRow

/** The bank's links in More's Help section: its phone, e-mail and web site (public and custom links), and its card app (an app link). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpLinksTest {
    /** Her phone's app that answers [intent], as an installed app declares it. */
    private fun installed(intent: Intent, pkg: String) = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().packageManager)
        .addResolveInfoForIntent(intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } })

    private fun ok(view: View): View? = if (view is TextView && view.text == "OK") view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { ok(group.getChildAt(it)) } }

    /** Call us on this phone (no telephony) shows the bank's number; Email us opens her mail app's composer, addressed to the bank; Our website opens the bank's page in her browser. */
    @Test
    fun helpLinksShowTheNumberMailAndBrowse() = startToMore("alice") { more ->
        assertNull(tapRow(more, "Call us") { ShadowDialog.getLatestDialog()?.isShowing == true })
        val number = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals(listOf("Call us", "18005550100", "OK"), texts(number))
        ok(number)!!.performClick() // she reads it and taps OK
        installed(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.mail")
        val mail = tapRow(more, "Email us")!!
        val compose = mail.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SENDTO, "help@bank.example", "Help"),
            listOf(mail.action, compose.action, compose.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single(), compose.getStringExtra(Intent.EXTRA_SUBJECT)))
        val web = tapRow(more, "Our website")!!
        assertEquals(Intent.ACTION_VIEW to bank!!.baseUrl() + "about", web.action to web.dataString)
    }

    /** Card app: with the card app not on her phone, its store page; once she has installed it, the app itself. */
    @Test
    fun appLinkOpensTheStorePageThenTheApp() = startToMore("alice") { more ->
        val store = tapRow(more, "Card app")!!
        assertEquals(Intent.ACTION_VIEW to "https://play.google.com/store/apps/details?id=com.bank.cards", store.action to store.dataString)
        installed(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.bank.cards"), "com.bank.cards")
        val app = tapRow(more, "Card app")!!
        assertEquals("com.bank.cards/com.bank.cards.Main", app.component!!.flattenToString())
    }

    /** The bank puts a speed bump before its web site; the phone turns while it shows: it closes, and More, tapped again, shows it again. */
    @Test
    fun theSpeedBumpClosesWhenThePhoneTurns() = startToMore("alice", { server ->
        server.userConfiguration = server.userConfiguration.replace("\"label\":{\"en\":\"Our website\"}", "\"label\":{\"en\":\"Our website\"},\"speedBumpText\":\"You are leaving the app.\"")
    }) { more ->
        val bumps = { screen: Activity -> (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SpeedBumpDialogFragment>() }
        assertNull(tapRow(more, "Our website") { bumps(more).isNotEmpty() })
        val turned = recreate()
        assertEquals(0, bumps(turned).size)
        assertNull(tapRow(turned, "Our website") { bumps(turned).isNotEmpty() })
        assertEquals("You are leaving the app.", (bumps(turned).single().dialog as android.app.AlertDialog).findViewById<TextView>(android.R.id.message).text.toString())
    }
}
