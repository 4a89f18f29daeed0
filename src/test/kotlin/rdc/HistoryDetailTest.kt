/*
 * Gives the server a check whose front and back are different pictures, then opens the history
 * detail screen for that deposit by passing a RemoteDepositTransaction in the intent. The front is
 * shown first, with its button disabled. Tapping back disables the back button and swaps in a
 * bitmap that must differ by pixels. Tapping the image must start the full-image screen.
 */
package rdc

import server.BankServer
import host.settle
import host.signIn
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.RDCHistoryDetailActivity
import com.banking.bankinglibrary.activities.RDCHistoryDetailFullImageActivity
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction
import com.banking.bankinglibrary.model.datacontainer.common.Money
import device.CheckScene
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.CheckDepositEndpoints

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class HistoryDetailTest {
    /** A deposit picked from the history shows its amount and the check's front, then its back, fetched from the server. */
    @Test
    fun showsTheDepositAndBothSidesOfTheCheck() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            CheckScene.backUp = false
            // CheckScene.photo draws the side chosen by backUp, so the flag is flipped between the
            // two calls. NO_WRAP gives a single line of Base64 with no line breaks.
            val front = Base64.encodeToString(CheckScene.photo(440, 200), Base64.NO_WRAP)
            CheckScene.backUp = true
            val check = CheckDepositEndpoints.Check("7001", "A100", 120.50, front)
            check.back = Base64.encodeToString(CheckScene.photo(440, 200), Base64.NO_WRAP)
            // Keyed by user "alice" and by deposit id "7001", the same id the transaction below
            // carries.
            server.checkDeposit.checks["alice"] = linkedMapOf("7001" to check)
            val deposit = RemoteDepositTransaction().apply {
                id = "7001"; status = RemoteDepositStatus.SUBMITTED; setHasImage(true)
                submittedAmount = Money().apply { amount = "120.50" }
                accountDescription = "Everyday Checking"; displayAccountNumber = "x100"
            }
            val intent = Intent(ApplicationProvider.getApplicationContext(), RDCHistoryDetailActivity::class.java)
                .putExtra("RDC_SELECTED_TRANSACTION", deposit)
            val screen = Robolectric.buildActivity(RDCHistoryDetailActivity::class.java, intent).setup().get()
            val image = screen.findViewById<ImageView>(R.id.Img_checkImage)
            // The image is fetched from the server, so the drawable is null until it arrives.
            settle { image.drawable != null }
            assertEquals("$120.50", screen.findViewById<TextView>(R.id.rdc_deposit_amount_value).text.toString())
            val frontShown = (image.drawable as BitmapDrawable).bitmap
            assertEquals(false, screen.findViewById<android.view.View>(R.id.rdc_front_button).isEnabled)
            screen.findViewById<android.view.View>(R.id.rdc_back_button).performClick()
            assertEquals(false, screen.findViewById<android.view.View>(R.id.rdc_back_button).isEnabled)
            // sameAs compares size and pixels; both sides are 440 by 200, so only their content
            // can tell them apart.
            assertEquals(false, frontShown.sameAs((image.drawable as BitmapDrawable).bitmap))
            image.performClick()
            // takeIf yields null for any other activity class, which makes assertNotNull fail.
            assertNotNull(shadowOf(screen).nextStartedActivity.takeIf { it.component!!.className == RDCHistoryDetailFullImageActivity::class.java.name })
        } finally {
            server.stop()
        }
    }
}
