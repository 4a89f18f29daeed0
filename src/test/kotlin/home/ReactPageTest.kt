package home

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.home.models.NativeRouterModule
import com.banking.rn.CustomReactActivity
import com.banking.rn.SearchActivity
import com.facebook.react.StandInReactHost
import com.google.gson.Gson
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer
import start.startToMore
import start.tapRow

/** React pages the menu opens (AppNavigatorImpl's React page and search routes): CustomReactActivity and SearchActivity host the "Mobile" app in the app's React host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class ReactPageTest {
    private val host get() = (RuntimeEnvironment.getApplication() as IFSApplication).reactNativeHost.reactInstanceManager as StandInReactHost.Manager

    /** Opens the menu item [id] from a signed-in screen, as the menu does, and answers the screen it starts. */
    private fun open(id: String): Intent {
        request(SecureConfigObj()) // the user's menu, as the app loads it after sign-in
        val from = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val item = NavigationManager.findItemById(id)
        NavigationManager.navigate(NavigationRequest.Builder(from).setTargetItem(item).setShouldShowSpeedBump(NavigationManager.hasSpeedBump(item)).build())
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(from).nextStartedActivity
    }

    /** The launch properties of the React app that [page]'s root view started. */
    private fun launched(page: CustomReactActivity): Bundle = host.applications.values.last().also { assertEquals("Mobile", it[0]) }[1] as Bundle

    @Test
    fun locationsOpenAsTheBanksReactPage() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // the bank's configuration (loaded at the app's start) has its locations page in React Native
            SessionState.getInstance().setFiConfiguration(Gson().fromJson("""{"fi":{"reactNative":{"enabled":true,"features":"locations"}}}""", FIConfigurationDataContainer::class.java))
            val intent = open("Locations")
            assertEquals(CustomReactActivity::class.java.name, intent.component!!.className)
            val page = Robolectric.buildActivity(CustomReactActivity::class.java, intent).setup().get()
            settle { host.applications.isNotEmpty() }
            val props = launched(page)
            assertEquals("Locations" to "MBA", props.getString("feature") to props.getString("app"))
            assertEquals(server.users["alice"]!!.fiCustomerId, props.getBundle("authInfo")!!.getString("userId"))
            assertEquals("Locations", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
            // the page's script reaches the app's native router, with the page as its activity
            val react = host.currentReactContext as StandInReactHost.HostContext
            assertTrue(react.getNativeModule("NativeRouterModule") is NativeRouterModule)
            assertEquals(page, react.currentActivity)
        } finally {
            server.stop()
        }
    }

    /**
     * From the app's start, More's Payments row opens the bank's payments page (its React page item) and its Search row the
     * React search page, where a result she picks opens its screen.
     */
    @Test
    fun paymentsAndSearchOpenFromMore() = startToMore("alice") { more ->
        val payments = tapRow(more, "Payments")!!
        val search = tapRow(more, "Search")!!
        val page = follow(payments) as CustomReactActivity
        settle { host.applications.isNotEmpty() }
        assertEquals("NPM" to "Payments", launched(page).getString("feature") to page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val results = follow(search)
        assertEquals(SearchActivity::class.java, results.javaClass)
        settle { host.applications.values.last()[1].let { (it as Bundle).getString("feature") } == "Search" }
        // the user picks "Messages" among the page's results: its script asks the native router to open it
        (host.currentReactContext as StandInReactHost.HostContext).callNativeModule("NativeRouterModule", "navigateToFeature", "Messages")
        settle { shadowOf(results).peekNextStartedActivity() != null }
        assertEquals(MessagesActivity::class.java.name, shadowOf(results).nextStartedActivity.component!!.className)
    }
}
