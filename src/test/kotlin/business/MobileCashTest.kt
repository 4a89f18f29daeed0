package business

import android.view.View
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.PelnoViaActivity
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MobileCashTest {
    /** From the app's start, the menu's Mobile Cash: new to it, she sets it up for her checking account and asks for a code: the code the vendor made for her order shows. */
    @Test
    fun settingUpAndAskingForACodeShowsTheCode() {
        var shown = ""
        val server = fromStart("alice", "MobileCash") { screen, server ->
            assertTrue(screen.javaClass.name, screen is PelnoViaActivity)
            settle { screen.findViewById<View>(R.id.pelnoViaWelcomeBtnSetupAccount)?.isShown == true }
            screen.findViewById<View>(R.id.pelnoViaWelcomeBtnSetupAccount).performClick()
            settle { screen.findViewById<View>(R.id.pelnoViaRequestCodeBtnGetCode)?.isEnabled == true }
            screen.findViewById<View>(R.id.pelnoViaRequestCodeBtnGetCode).performClick()
            val code = { screen.findViewById<TextView>(R.id.pelnoViaRequestCodeTxtCode) }
            settle { code()?.isShown == true && server.mobileCash.orders.isNotEmpty() }
            assertFalse(texts(screen.window.decorView).contains("The code could not be requested. Try again."))
            shown = code().text.toString().replace("\uFEFF", "")
        }
        assertEquals(server.mobileCash.orders[0]["accessCode"].asString, shown)
    }
}
