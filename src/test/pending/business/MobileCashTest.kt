// Waits: the mobile-cash vendor calls need the session's di_member_number header (SessionHeaderInterceptor), which the stand-in server's sign-in answers don't send yet, and checking accounts in the session.
package business

import android.view.View
import android.widget.TextView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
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
            app.session.SessionState.getInstance().currentScreen = java.util.UUID.randomUUID().toString()
            println("checking: " + com.banking.bankinglibrary.data.AccountRepository().getOpenAccountsByType(com.banking.bankinglibrary.model.datacontainer.common.Account.AccountTypeEnum.CHECKING).size)
            val screen = Robolectric.buildActivity(PelnoViaActivity::class.java).setup().get()
            settle { screen.findViewById<View>(R.id.pelnoViaWelcomeBtnSetupAccount)?.isShown == true }
            println("welcome: " + texts(screen.window.decorView))
            screen.findViewById<View>(R.id.pelnoViaWelcomeBtnSetupAccount).performClick()
            settle { screen.findViewById<View>(R.id.pelnoViaRequestCodeBtnGetCode)?.isEnabled == true }
            println("request: " + texts(screen.window.decorView))
            screen.findViewById<View>(R.id.pelnoViaRequestCodeBtnGetCode).performClick()
            val code = { screen.findViewById<TextView>(R.id.pelnoViaRequestCodeTxtCode) }
            settle { code().isShown && server.mobileCash.orders.isNotEmpty() }
            println("code: " + texts(screen.window.decorView) + " orders=" + server.mobileCash.orders)
            assertEquals(server.mobileCash.orders[0]["accessCode"].asString, code().text.toString().replace("\u200B", ""))
        } finally {
            server.stop()
        }
    }
}
