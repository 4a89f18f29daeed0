package accounts

import host.settle
import host.signIn
import host.texts
import android.appwidget.AppWidgetManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.FrameLayout
import app.widget.balance.BalanceWidgetFactory
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountDataContainer
import com.banking.bankinglibrary.widget.QuickBalanceWidgetProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.session.SessionState
import com.banking.R
import com.banking.bankinglibrary.activities.QuickBalanceActivity
import com.banking.bankinglibrary.activities.QuickBalanceSettingsActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.banking.bankinglibrary.utils.Prefs
import com.google.gson.Gson
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** Signed in, the user turns quick balance on in its settings; signed out, the quick balance and the home-screen widget show the accounts' balances. */
@RunWith(RobolectricTestRunner::class)
class QuickBalanceTest {
    @Test
    fun quickBalanceTurnedOnShowsBalancesBeforeLoginAndInTheWidget() {
        val server = BankServer().start(8080)
        try {
            val app = RuntimeEnvironment.getApplication()
            signIn(server)
            SessionState.getInstance().setLoggedIn(true) // as WearBalanceTest: plain sign-in leaves the flag unset
            SessionState.getInstance().putDataContainer(Gson().fromJson("{\"fi\":{\"quickBalance\":{\"enabled\":true,\"widget\":{\"enabled\":true}}}}", FIConfigurationDataContainer::class.java))
            val settings = Robolectric.buildActivity(QuickBalanceSettingsActivity::class.java).setup().get()
            settle { settings.findViewById<View>(R.id.btn_qb_switch) != null }
            settings.findViewById<View>(R.id.btn_qb_switch).performClick()
            settle { Prefs.getBoolean("is_quickbalance_on") }
            assertTrue(Prefs.getBoolean("is_quickbalance_on"))

            SessionState.getInstance().setLoggedIn(false)
            val quick = Robolectric.buildActivity(QuickBalanceActivity::class.java).setup().get()
            settle { "Rainy Day Savings" in texts(quick.window.decorView).joinToString() }
            val shown = texts(quick.window.decorView).joinToString()
            assertTrue(shown, "Everyday Checking" in shown && "Rainy Day Savings" in shown && "1,250.75" in shown)

            // the home-screen widget fetches them too and lists one row per account
            val cm = app.getSystemService(ConnectivityManager::class.java) // the device is online (the widget checks first)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
            shadowOf(AppWidgetManager.getInstance(app)).createWidget(QuickBalanceWidgetProvider::class.java, R.layout.quick_balance_widget_layout)
            settle { SessionState.getInstance().getDataContainer(BalanceWidgetAccountDataContainer::class.java.name) != null }
            val rows = BalanceWidgetFactory(app, null).apply { onDataSetChanged() }
            val widget = (0 until rows.count).map { texts(rows.getViewAt(it).apply(app, FrameLayout(app))).joinToString() }
            assertTrue(widget.toString(), widget.size == 2 && "Everyday Checking" in widget[0] && "1,250.75" in widget[0])
        } finally {
            server.stop()
        }
    }
}
