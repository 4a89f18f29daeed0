package accounts

import host.settle
import android.view.View
import com.banking.R
import com.banking.bankinglibrary.wearplugin.activities.AndroidWearSettingsActivity
import com.banking.bankinglibrary.wearplugin.services.ApiDataStore
import com.banking.bankinglibrary.wearplugin.services.WearMessageListenerService
import com.google.android.gms.wearable.MessageEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** From the app's start, Settings, Quick Balance: she opens the Android wear row; the watch asks the signed-in phone for permission, and the phone gets a quick-balance token and answers with the balances. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WearBalanceTest {
    private fun message(path: String) = object : MessageEvent {
        override fun getRequestId() = 1
        override fun getPath() = path
        override fun getData() = ByteArray(0)
        override fun getSourceNodeId() = "watch"
    }

    @After
    fun noUser() = listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }

    @Test
    fun watchGetsTheBalances() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        System.setProperty("start.to", "Settings")
        var checked = false
        StartScreen().apply {
            whileRunning = { screen ->
                screen.findViewById<View>(R.id.quick_balance_row).performClick()
                val quickAccess = follow(shadowOf(screen).nextStartedActivity)
                quickAccess.findViewById<View>(R.id.qb_android_wear_row).performClick()
                assertEquals(AndroidWearSettingsActivity::class.java.name, shadowOf(quickAccess).nextStartedActivity?.component?.className)
                val phone = Robolectric.buildService(WearMessageListenerService::class.java).create().get()
                phone.onMessageReceived(message("/setPermission"))
                settle { runCatching { ApiDataStore.getApiDataMap() }.isSuccess }
                val accounts = ApiDataStore.getApiDataMap().getDataMapArrayList("accounts")!!
                assertEquals(listOf("Everyday Checking 1250.75", "Rainy Day Savings 5400.00"),
                    accounts.map { it.getString("displayName") + " " + it.getString("availableBalance") })
                checked = true
            }
            start()
        }
        assertTrue(checked)
    }
}
