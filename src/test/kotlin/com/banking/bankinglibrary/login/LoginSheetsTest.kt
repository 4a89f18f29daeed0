/*
 * Exercises two login sheets without their usual screens. The saved-user bottom sheet is shown in
 * a bare FragmentActivity; it must label the retail button with the first user and report the
 * second user when the business button is tapped. The Compose message-of-the-day sheet is set as
 * the content of a bare ComponentActivity and checked through its semantics tree. The @Before step
 * gives both tests the app context and Prefs.
 */
package com.banking.bankinglibrary.login

import android.os.Looper
import android.widget.Button
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.banking.dialogs.ChooseUserBottomSheet
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class LoginSheetsTest {

    @Before
    fun appContext() {
        Utils.setAppContext(ApplicationProvider.getApplicationContext())
        Prefs.init()
    }

    @Test
    fun savedUserSheetPicksTheBusinessUser() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: String? = null
        // The arguments are the retail user, the business user, a callback that records the picked
        // name, and a second callback left empty here.
        ChooseUserBottomSheet("retail1", "biz2", { picked = it }, {}).show(activity.supportFragmentManager, "users")
        // Idling lets the fragment transaction commit, so findFragmentByTag can find the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("users") as ChooseUserBottomSheet
        assertEquals("retail1", sheet.requireView().findViewById<Button>(R.id.retail_user).text.toString())
        sheet.requireView().findViewById<Button>(R.id.business_user).performClick()
        assertEquals("biz2", picked)
    }

    @Test
    fun preLoginScreenShowsTheMessageTitleAndGoesOnToLogin() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var login = false
        activity.setContent {
            MessageOfDayBottomSheet(messageTitle = "Branch closed Monday", loginLabel = "Log in", onLogin = { login = true })
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Goes down two levels from the content view to the Compose host view, which implements
        // ViewRootForTest and exposes the semantics owner. If the view nesting differs, the cast
        // fails.
        val root = (activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(0) as ViewRootForTest
        val nodes = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { nodes += n; n.children.forEach(::walk) }
        // The unmerged tree keeps each text on its own node instead of folding it into a clickable
        // parent, so the walk collects every node.
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text)
        assertTrue(nodes.any { "Branch closed Monday" in texts(it) })
        // Picks the first clickable node whose own text, or its direct children's text, contains
        // "Log in", since the label can sit on a child node. Invoking its OnClick action should
        // call onLogin.
        nodes.first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && (texts(n) + n.children.flatMap(::texts)).contains("Log in") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(login)
    }
}
