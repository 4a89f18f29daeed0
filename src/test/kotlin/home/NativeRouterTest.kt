package home

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.model.request.beans.SecureConfigObj
import com.banking.home.controllers.HomePageController
import com.facebook.react.StandInReactHost
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import host.request
import host.settle
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.BankServer

/** The React home (the menu's Accounts, at a bank whose accounts are its home page): its script calls NativeRouterModule (registered by NativeRouterPackage in the app's React host). */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class NativeRouterTest {
    @Test
    fun theHomeScriptOpensAFeatureAndLogsOut() {
        val server = BankServer().start(8080)
        try {
            val app = RuntimeEnvironment.getApplication() as IFSApplication
            val network = app.getSystemService(ConnectivityManager::class.java) // the device is online (the logout worker waits for a network)
            shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
            // Adds pageType HOME_PAGE to the Accounts feature entry. The replacement only happens
            // if this exact text is present in the configuration.
            server.userConfiguration = server.userConfiguration.replace("\"featureId\":\"Accounts\",", "\"featureId\":\"Accounts\",\"pageType\":\"HOME_PAGE\",") // a bank whose accounts are its React home page
            signIn(server)
            request(SecureConfigObj()) // the user's menu, as the app loads it after sign-in
            // she taps Accounts in the menu: the home page opens
            val menu = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup()
            // With the speed bump off, the started intent is read straight from the menu activity.
            NavigationManager.navigate(NavigationRequest.Builder(menu.get()).setTargetItem(NavigationManager.findItemById("Accounts")).setShouldShowSpeedBump(false).build())
            settle { shadowOf(menu.get()).peekNextStartedActivity() != null }
            val opened = shadowOf(menu.get()).nextStartedActivity
            assertEquals(HomePageController::class.java.name, opened.component!!.className)
            // Pausing the menu before building the home page follows the same order opened uses
            // for the screen behind.
            menu.pause()
            val home = Robolectric.buildActivity(HomePageController::class.java, opened).setup().get()
            // Read after the home page is set up. Its callNativeModule calls act as the home
            // script's own calls.
            val react = app.reactNativeHost.reactInstanceManager.currentReactContext as StandInReactHost.HostContext

            // The Messages call action is expected to start MessagesActivity from the home page.
            react.callNativeModule("NativeRouterModule", "navigateToCallAction", "Messages")
            settle { shadowOf(home).peekNextStartedActivity() != null }
            assertEquals(MessagesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

            // Session count before logout. The wait below needs it to fall, showing the server
            // ended a session, and also needs a started activity, before it asserts.
            val sessions = server.sessions.size
            react.callNativeModule("NativeRouterModule", "showLogoutPrompt")
            settle { ShadowDialog.getLatestDialog() is AlertDialog }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { server.sessions.size < sessions && shadowOf(home).peekNextStartedActivity() != null }
            assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
            // The client-side session is cleared as well as the server's.
            assertFalse(SessionState.getInstance().isLoggedIn())
        } finally {
            server.stop()
        }
    }
}
