package accounts

import android.net.Uri
import com.banking.bankinglibrary.model.request.IntegrationUserRequest
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** After sign-in the requests that name the signed-in customer (here the receipts' integration user) carry her id. */
@RunWith(RobolectricTestRunner::class)
class SignedInCustomerTest {
    @Test
    fun requestsNameTheSignedInCustomer() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val url = Uri.parse(IntegrationUserRequest().getURL())
            assertEquals(server.users["alice"]!!.fiCustomerId, url.getQueryParameter("institutionUserId"))
        } finally {
            server.stop()
        }
    }
}
