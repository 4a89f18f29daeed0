package business

import android.view.View
import android.widget.TextView
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj
import com.banking.bankinglibrary.utils.Utils
import host.request
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class MobileCashTest {
    /** A user new to mobile cash sets it up for her checking account and asks for a code: the code the vendor made for her order shows. */
    @Test
    fun settingUpAndAskingForACodeShowsTheCode() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            // the session token the login screen makes as it signs in (LoginManager.buildAuthTokenInfo)
            SessionState.getInstance().currentScreen = java.util.UUID.randomUUID().toString()
            // her accounts, as the accounts screen she lands on loads them
            request(AccountDetailsInfoObj().apply { setFIID(Utils.getResourceString(R.string.fiid)); setFICustomerId(SessionState.getInstance().selectedAccountGuid) })
            val screen = Robolectric.buildActivity(PelnoViaActivity::class.java).setup().get()
            settle { screen.findViewById<View>(R.id.pelnoViaWelcomeBtnSetupAccount)?.isShown == true }
            screen.findViewById<View>(R.id.pelnoViaWelcomeBtnSetupAccount).performClick()
            settle { screen.findViewById<View>(R.id.pelnoViaRequestCodeBtnGetCode)?.isEnabled == true }
            screen.findViewById<View>(R.id.pelnoViaRequestCodeBtnGetCode).performClick()
            val code = { screen.findViewById<TextView>(R.id.pelnoViaRequestCodeTxtCode) }
            settle { code().isShown && server.mobileCash.orders.isNotEmpty() }
            assertFalse(texts(screen.window.decorView).contains("The code could not be requested. Try again."))
            assertEquals(server.mobileCash.orders[0]["accessCode"].asString, code().text.toString().replace("\uFEFF", ""))
        } finally {
            server.stop()
        }
    }
}
