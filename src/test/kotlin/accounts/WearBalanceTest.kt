package accounts

import host.settle
import host.signIn
import app.session.SessionState
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.banking.bankinglibrary.wearplugin.services.ApiDataStore
import com.banking.bankinglibrary.wearplugin.services.WearMessageListenerService
import com.google.android.gms.wearable.MessageEvent
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** The watch asks the signed-in phone for permission: the phone gets a quick-balance token and answers with the balances. */
@RunWith(RobolectricTestRunner::class)
class WearBalanceTest {
    private fun message(path: String) = object : MessageEvent {
        override fun getRequestId() = 1
        override fun getPath() = path
        override fun getData() = ByteArray(0)
        override fun getSourceNodeId() = "watch"
    }

    @Test
    fun watchGetsTheBalances() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            SessionState.getInstance().setLoggedIn(true)
            SessionState.getInstance().putDataContainer(Gson().fromJson("{\"fi\":{\"quickBalance\":{\"enabled\":true}}}", FIConfigurationDataContainer::class.java))
            val phone = Robolectric.buildService(WearMessageListenerService::class.java).create().get()
            phone.onMessageReceived(message("/setPermission"))
            settle { runCatching { ApiDataStore.getApiDataMap() }.isSuccess }
            val accounts = ApiDataStore.getApiDataMap().getDataMapArrayList("accounts")!!
            assertEquals(listOf("Everyday Checking 1250.75", "Rainy Day Savings 5400.00"),
                accounts.map { it.getString("displayName") + " " + it.getString("availableBalance") })
        } finally {
            server.stop()
        }
    }
}
