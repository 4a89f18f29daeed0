package rdc

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositCheckActivity
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositConfirmationActivity
import com.banking.bankinglibrary.activities.MiSnapActivity
import com.banking.bankinglibrary.activities.RDCGetStartedActivity
import com.banking.bankinglibrary.activities.ReviewSnapActivity
import com.banking.bankinglibrary.utils.SessionTimer
import device.CheckScene
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class EnsentaDepositTest {
    /** The user's taps keep the session going (the activity's onUserInteraction, which performClick skips). */
    private fun touched() = SessionTimer.getInstance().setLastActivityTime(System.currentTimeMillis())

    /** The camera the deposit screen opened: its tips closed, a tap takes the photo, review keeps it. */
    private fun captureAndKeep(deposit: ActivityController<EnsentaModernUIDepositCheckActivity>, backUp: Boolean) {
        val opened = shadowOf(deposit.get()).nextStartedActivityForResult.intent
        assertEquals(MiSnapActivity::class.java.name, opened.component!!.className)
        CheckScene.backUp = backUp
        val camera = Robolectric.buildActivity(MiSnapActivity::class.java, opened).setup().get()
        closeCaptureTips(camera)
        (camera.supportFragmentManager.findFragmentById(R.id.misnapOverlayFragment)!!.requireView()).performClick()
        settle { shadowOf(camera).peekNextStartedActivity()?.component?.className == ReviewSnapActivity::class.java.name }
        touched()
        val review = Robolectric.buildActivity(ReviewSnapActivity::class.java, shadowOf(camera).nextStartedActivity).setup().get()
        settle { review.findViewById<ImageView>(R.id.Img_reviewImage)?.drawable != null }
        review.findViewById<View>(R.id.Btn_use).performClick()
        touched()
        val back = shadowOf(review).nextStartedActivity
        assertEquals(EnsentaModernUIDepositCheckActivity::class.java.name, back.component!!.className)
        deposit.newIntent(back)
        settle()
    }

    /** With the bank's modern UI on auto-enroll, get-started opens the modern deposit screen: 120.50 to checking, both sides, deposited and confirmed. */
    @Test
    fun depositsThroughTheModernScreen() {
        val server = BankServer().start(8080)
        try {
            server.userConfiguration = "{\"modernUI\":{\"modernEnrollmentOptionMobile\":\"AUTO_ENROLL\"}," + server.userConfiguration.substring(1)
            signIn(server)
            loadCustomer()
            server.checkDeposit.registered += "alice"
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.CAMERA)
            val start = Robolectric.buildActivity(RDCGetStartedActivity::class.java).setup().get()
            settle { shadowOf(start).peekNextStartedActivity() != null }
            val opened = shadowOf(start).nextStartedActivity
            assertEquals(EnsentaModernUIDepositCheckActivity::class.java.name, opened.component!!.className)
            val deposit = Robolectric.buildActivity(EnsentaModernUIDepositCheckActivity::class.java, opened).setup()
            val screen = deposit.get()
            settle { screen.findViewById<View>(R.id.check_deposit_ok_button)?.isShown == true }
            screen.findViewById<EditText>(R.id.check_deposit_amount_ctrl).setText("120.50")
            screen.findViewById<View>(R.id.check_deposit_front_row).performClick()
            captureAndKeep(deposit, backUp = false)
            screen.findViewById<View>(R.id.check_deposit_back_row).performClick()
            captureAndKeep(deposit, backUp = true)
            screen.findViewById<View>(R.id.check_deposit_ok_button).performClick()
            settle { shadowOf(screen).peekNextStartedActivity()?.component?.className == EnsentaModernUIDepositConfirmationActivity::class.java.name }
            val check = server.checkDeposit.checksOf("alice").single()
            val account = server.users["alice"]!!.accounts.first { it.type == "CHECKING" }
            assertEquals(listOf(account.id, "120.50"), listOf(check.account, "%.2f".format(check.amount)))
            touched()
            val done = Robolectric.buildActivity(EnsentaModernUIDepositConfirmationActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            val shown = texts(done.window.decorView)
            assertTrue(shown.toString(), shown.contains(check.id) && shown.any { "120.50" in it })
        } finally {
            server.stop()
        }
    }
}
