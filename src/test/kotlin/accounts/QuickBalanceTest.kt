package accounts

import host.settle
import host.texts
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import app.widget.balance.BalanceWidgetFactory
import com.banking.bankinglibrary.model.datacontainer.BalanceWidgetAccountDataContainer
import com.banking.bankinglibrary.widget.QuickBalanceWidgetProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.session.SessionState
import com.banking.R
import com.banking.bankinglibrary.activities.QuickBalanceActivity
import com.banking.bankinglibrary.utils.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.banking.bankinglibrary.wearplugin.activities.AndroidWearSettingsActivity
import com.banking.bankinglibrary.wearplugin.services.ApiDataStore
import com.banking.bankinglibrary.wearplugin.services.WearMessageListenerService
import com.google.android.gms.wearable.MessageEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** From the app's start, Settings, Quick Balance: its current device's row and its Android wear row. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QuickBalanceTest {
    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    /** Signs alice in from the app's start, opens Settings, then Quick Balance, and runs [check] on its screen. */
    private fun quickAccess(check: StartScreen.(Activity) -> Unit) {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "Settings")
        var checked = false
        StartScreen().apply {
            whileRunning = { screen ->
                screen.findViewById<View>(R.id.quick_balance_row).performClick()
                check(follow(shadowOf(screen).nextStartedActivity))
                checked = true
            }
            start()
        }
        assertTrue(checked)
    }

    /** She turns quick balance on; signed out, the quick balance and the home-screen widget show the accounts' balances. */
    @Test
    fun quickBalanceTurnedOnShowsBalancesBeforeLoginAndInTheWidget() = quickAccess { quickAccess ->
        quickAccess.findViewById<View>(R.id.qb_current_device_row).performClick()
        val settings = follow(shadowOf(quickAccess).nextStartedActivity ?: error("no screen opened from ${texts(quickAccess.window.decorView)}"))
        settle { settings.findViewById<View>(R.id.btn_qb_switch) != null }
        settings.findViewById<View>(R.id.btn_qb_switch).performClick()
        settle { Prefs.getBoolean("is_quickbalance_on") }
        assertTrue(Prefs.getBoolean("is_quickbalance_on"))

        val app = RuntimeEnvironment.getApplication()
        SessionState.getInstance().setLoggedIn(false)
        val quick = Robolectric.buildActivity(QuickBalanceActivity::class.java).setup().get()
        settle { "Rainy Day Savings" in texts(quick.window.decorView).joinToString() }
        val shown = texts(quick.window.decorView).joinToString()
        assertTrue(shown, "Everyday Checking" in shown && "Rainy Day Savings" in shown && "1,250.75" in shown)

        // the home-screen widget fetches them too and lists one row per account
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(QuickBalanceWidgetProvider::class.java, R.layout.quick_balance_widget_layout)
        settle { SessionState.getInstance().getDataContainer(BalanceWidgetAccountDataContainer::class.java.name) != null }
        val rows = BalanceWidgetFactory(app, null).apply { onDataSetChanged() }
        val widget = (0 until rows.count).map { texts(rows.getViewAt(it).apply(app, FrameLayout(app))).joinToString() }
        assertTrue(widget.toString(), widget.size == 2 && "Everyday Checking" in widget[0] && "1,250.75" in widget[0])
    }

    /** She opens the Android wear row; the watch asks the signed-in phone for permission, and the phone gets a quick-balance token and answers with the balances. */
    @Test
    fun watchGetsTheBalances() = quickAccess { quickAccess ->
        quickAccess.findViewById<View>(R.id.qb_android_wear_row).performClick()
        assertEquals(AndroidWearSettingsActivity::class.java.name, shadowOf(quickAccess).nextStartedActivity?.component?.className)
        val phone = Robolectric.buildService(WearMessageListenerService::class.java).create().get()
        phone.onMessageReceived(object : MessageEvent {
            override fun getRequestId() = 1
            override fun getPath() = "/setPermission"
            override fun getData() = ByteArray(0)
            override fun getSourceNodeId() = "watch"
        })
        settle { runCatching { ApiDataStore.getApiDataMap() }.isSuccess }
        val accounts = ApiDataStore.getApiDataMap().getDataMapArrayList("accounts")!!
        assertEquals(listOf("Everyday Checking 1250.75", "Rainy Day Savings 5400.00"),
            accounts.map { it.getString("displayName") + " " + it.getString("availableBalance") })
    }

    /** Her session has ended on the server when she turns the watch on: no token comes, so the watch switch falls back off. */
    @Test
    fun watchStaysOffWithoutAToken() = quickAccess { quickAccess ->
        quickAccess.findViewById<View>(R.id.qb_android_wear_row).performClick()
        val wear = follow(shadowOf(quickAccess).nextStartedActivity)
        bank!!.sessions.clear()
        settle { wear.findViewById<View>(R.id.btn_qb_switch) != null }
        val switch = wear.findViewById<CompoundButton>(R.id.btn_qb_switch)
        switch.performClick()
        settle { !switch.isChecked || Prefs.getBoolean("isWearPermissionEnabled") }
        assertFalse(switch.isChecked || Prefs.getBoolean("isWearPermissionEnabled"))
    }
}
