package settings

import androidx.recyclerview.widget.RecyclerView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LandingPageActivity
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.google.android.material.bottomnavigation.BottomNavigationView
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import start.startToMore
import start.tapRow

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class LandingPageTest {
    /** A menu group on the bank's tab bar opens its landing page: the group's description over its rows; a row opens its screen. */
    @Test
    fun menuGroupTabOpensItsLandingPage() {
        val server = BankServer().start(8080)
        try {
            server.userConfiguration = server.userConfiguration.replace("\"tabBarItemIds\":[\"1\",\"2\",\"3\",\"4\"]", "\"tabBarItemIds\":[\"1\",\"2\",\"3\",\"10\",\"4\"]")
                .replace("{\"id\":\"9\",", "{\"id\":\"10\",\"featureId\":\"Help\",\"type\":\"MENU_GROUP\",\"label\":{\"en\":\"Help\"},\"description\":{\"en\":\"Find us and set up the app\"},\"itemIds\":[\"8\",\"9\"]},{\"id\":\"9\",")
            signIn(server)
            request(SecureConfigObj()) // the user's configuration, with the menu, as the app loads it after sign-in
            IFSActivityController.selectedNavItemId = 0 // no tab chosen yet, as in a fresh process (an earlier test's choice stays in the class)
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            settle()
            val tabs = settings.get().findViewById<BottomNavigationView>(R.id.bottom_nav_include)
            tabs.selectedItemId = (0 until tabs.menu.size()).first { tabs.menu.getItem(it).title == "Help" }
            settle { shadowOf(settings.get()).peekNextStartedActivity() != null }
            val intent = shadowOf(settings.get()).nextStartedActivity
            settings.pause()
            assertEquals(LandingPageActivity::class.java.name, intent.component!!.className)
            val landing = Robolectric.buildActivity(LandingPageActivity::class.java, intent).setup()
            settle()
            val rows = landing.get().findViewById<RecyclerView>(R.id.landing_page_recycler_view)
            assertEquals(listOf("Find us and set up the app", "Settings", "Locations"), texts(landing.get().findViewById(R.id.landing_page_fragment)))
            rows.getChildAt(1).performClick()
            settle { shadowOf(landing.get()).peekNextStartedActivity() != null }
            assertEquals(LocationActivity::class.java.name, shadowOf(landing.get()).nextStartedActivity.component!!.className)
            landing.pause()
        } finally {
            server.stop()
        }
    }

    /** From the app's start, More's Help section holds the bank's Contact us group: its row opens the group's landing page, its description over its items. */
    @Test
    fun menuGroupOnMoreOpensItsLandingPage() = startToMore("alice") { more ->
        val landing = follow(tapRow(more, "Contact us")!!)
        assertEquals(LandingPageActivity::class.java, landing.javaClass)
        assertEquals(listOf("Chat with us or find a branch", "Chat", "Locations"), texts(landing.findViewById(R.id.landing_page_fragment)))
    }
}
