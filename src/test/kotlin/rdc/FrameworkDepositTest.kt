/*
 * Drives one check deposit from start to finish through the framework's screens, against a local
 * BankServer. A configuration flag routes the More menu's RDC item to RDCCheckDepositActivity,
 * whose fragment leads through the terms, the amount, two photos and a confirmation dialog, and
 * then on to the submit and history screens. Each screen is started by the one before it and read
 * from that screen's shadow. The test then builds it by hand from that intent, so the steps must
 * run in this order. The FI configuration and CheckScene.backUp are process-wide, so the finally
 * block puts them back for later tests.
 */
package rdc

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.alvetec.rdcframework.activities.DepositSubmitActivity
import com.alvetec.rdcframework.activities.DepositHistoryActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import com.alvetec.rdcframework.R as FR
import com.alvetec.rdcframework.activities.CameraActivity
import device.CheckScene
import org.robolectric.shadows.ShadowDialog
import host.loadCustomer
import androidx.test.core.app.ApplicationProvider
import app.navigation.NavigationManager
import app.navigation.NavigationRequest
import app.session.SessionState
import com.alvetec.rdcframework.activities.DepositFragment
import com.alvetec.rdcframework.activities.RegistrationActivity
import com.banking.bankinglibrary.activities.MoreOptionsActivity
import com.banking.bankinglibrary.activities.RDCCheckDepositActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer
import com.google.gson.Gson
import host.settle
import hostxml.AndroidSaxParserFactory
import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.BankServer
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the framework's camera reads real pixels
class FrameworkDepositTest {
    /**
     * RecyclerView creates its child views only during layout, so the list is measured and laid
     * out in a fixed 1000 by 2000 area before reading. The index counts laid-out children, not
     * adapter positions. A row outside that area, or an empty list, makes getChildAt return null
     * and the call throws.
     */
    private fun row(list: RecyclerView, index: Int, id: Int): String {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.getChildAt(index).findViewById<TextView>(id)!!.text.toString()
    }

    /** The user taps the check inside the camera's frame. */
    private fun tap(view: View) {
        // Renders the view once into a bitmap of its own size before touching it. A view with zero
        // width or height makes createBitmap throw, so the view must already be laid out.
        view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))
        val t = android.os.SystemClock.uptimeMillis()
        // A DOWN then an UP at the view's centre, both stamped with the same time t, make up a
        // single tap.
        for (action in intArrayOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, view.width / 2f, view.height / 2f, 0))
    }

    /** With the bank's new deposit framework on, the RDC menu opens its screen: terms accepted, 120.50 to checking, both sides, submitted and listed in its history. */
    @Test
    fun depositsThroughTheFrameworkAndListsItInItsHistory() {
        val server = BankServer().start(8080)
        // Kept before the test replaces it, so the finally block can restore it.
        val fi = SessionState.getInstance().fiConfiguration
        try {
            server.startHttps()
            com.alvetec.rdcframework.network.NetworkQueue.clearInstance() // the deposit queue a fresh process starts with (an earlier test's unfinished operation still counted, so the submit waited for it)
            AndroidSaxParserFactory.install() // the device's XML parser
            HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory()) // the device trusts the deposit server
            // Only rdc.newAlvetecUIEnabled is set; every other field keeps Gson's default.
            SessionState.getInstance().setFiConfiguration(Gson().fromJson("""{"rdc":{"newAlvetecUIEnabled":true}}""", FIConfigurationDataContainer::class.java))
            signIn(server)
            loadCustomer()
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            // Grants the camera permission and declares a camera feature, so the device looks like
            // one that has and allows a camera.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
            touched()
            val menu = Robolectric.buildActivity(MoreOptionsActivity::class.java).setup()
            val more = menu.get()
            // The request is built with the speed bump off; the test then waits until the menu's
            // shadow holds a started activity.
            NavigationManager.navigate(NavigationRequest.Builder(more).setTargetItem(NavigationManager.findItemForFeature("RDC")).setShouldShowSpeedBump(false).build())
            settle { shadowOf(more).peekNextStartedActivity() != null }
            val opened = shadowOf(more).nextStartedActivity
            assertEquals(RDCCheckDepositActivity::class.java.name, opened.component!!.className)
            touched()
            menu.pause().stop() // the deposit screen comes to the front
            // Builds the deposit screen from the exact intent the menu started, so its extras
            // reach it.
            val deposit = Robolectric.buildActivity(RDCCheckDepositActivity::class.java, opened).setup()
            val screen = deposit.get()
            // The fragment attaches after setup. Only once it is attached does it start the terms
            // screen for a result, which the next wait looks for.
            settle { screen.supportFragmentManager.fragments.any { it is DepositFragment } }
            settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
            val terms = shadowOf(screen).nextStartedActivityForResult.intent
            assertEquals(RegistrationActivity::class.java.name, terms.component!!.className)
            touched()
            val registration = Robolectric.buildActivity(RegistrationActivity::class.java, terms).setup().get()
            val accept = registration.findViewById<View>(FR.id.buttonAccept)
            settle { accept.isEnabled }
            accept.performClick()
            settle { registration.isFinishing }
            // Once registration finishes, the server's registered set must hold exactly alice's FI
            // customer id.
            assertEquals(setOf(server.users["alice"]!!.fiCustomerId), server.rdc.registered)
            settle { screen.findViewById<EditText>(FR.id.editAmount)?.isShown == true }
            val amount = screen.findViewById<EditText>(FR.id.editAmount)
            amount.setText("120.50")
            // Sends IME_ACTION_DONE as the keyboard would; the test then waits for the take-photos
            // button to show.
            amount.onEditorAction(EditorInfo.IME_ACTION_DONE)
            settle { screen.findViewById<View>(FR.id.buttonTakePhotos)?.isShown == true }
            screen.findViewById<View>(FR.id.buttonTakePhotos).performClick()
            settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
            val cameraIntent = shadowOf(screen).nextStartedActivityForResult.intent
            assertEquals(CameraActivity::class.java.name, cameraIntent.component!!.className)
            CheckScene.backUp = false
            touched()
            val camera = Robolectric.buildActivity(CameraActivity::class.java, cameraIntent).setup().get()
            // cameraOverlay is set after setup, and tap needs it laid out, so the test waits for
            // it first.
            settle { camera.cameraOverlay != null }
            tap(camera.cameraOverlay!!)
            val preview = camera.findViewById<View>(FR.id.imageZoom)
            settle { preview.isShown }
            // The front photo's preview must be accepted before the title changes to "Back of
            // check".
            camera.findViewById<View>(FR.id.buttonAcceptPreview).performClick()
            val title = camera.findViewById<TextView>(FR.id.textLabel)
            settle { title.text.toString() == "Back of check" }
            CheckScene.backUp = true // the user turns the check over
            touched()
            // For the back, no preview is accepted here; the test only waits for the camera screen
            // to finish.
            tap(camera.cameraOverlay!!)
            settle { camera.isFinishing }
            settle { screen.findViewById<View>(FR.id.buttonSubmit)?.isEnabled == true }
            screen.findViewById<View>(FR.id.buttonSubmit).performClick()
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            // The confirmation dialog's positive button sends the deposit on to the submit screen.
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
            val submitIntent = shadowOf(screen).nextStartedActivityForResult.intent
            touched()
            val submit = Robolectric.buildActivity(DepositSubmitActivity::class.java, submitIntent).setup().get()
            settle { submit.title == "Deposit processed" }
            val results = submit.findViewById<RecyclerView>(FR.id.listDepositSubmit)
            // single() throws if the server holds zero deposits or more than one.
            val kept = server.rdc.deposits.values.single() // one deposit on the server for the check, sent and submitted
            // 120.50 is a Double here, so the item's amount must equal it exactly.
            assertEquals(listOf("Accepted", "A100", 120.50), listOf(kept.status, kept.account, kept.items.values.single().amount))
            assertTrue(kept.items.values.single().let { it.front.isNotEmpty() && it.back.isNotEmpty() })
            assertEquals("Accepted", row(results, 0, FR.id.textLabel))
            assertTrue(row(results, 1, FR.id.textView).startsWith("Deposit reference #${kept.id}"))

            // the deposit screen's history button lists it
            submit.finish()
            // Rebuilds the options menu so the shadow's menu holds the history item.
            screen.invalidateOptionsMenu()
            shadowOf(screen).optionsMenu.findItem(1101).actionView!!.performClick()
            val history = shadowOf(screen).nextStartedActivityForResult.intent
            assertEquals(DepositHistoryActivity::class.java.name, history.component!!.className)
            touched()
            val list = Robolectric.buildActivity(DepositHistoryActivity::class.java, history).setup().get().findViewById<RecyclerView>(FR.id.listDeposits)
            // runCatching covers the moments before the list has a first child, when row throws.
            settle { runCatching { row(list, 0, FR.id.textLabel) }.getOrNull() == "Accepted #${kept.id}" }
            // A $ followed by a digit is not a Kotlin template, so "$120.50" is literal text.
            assertEquals(listOf("Accepted #${kept.id}", "$120.50"), listOf(row(list, 0, FR.id.textLabel), row(list, 0, FR.id.valueLabel)))
            deposit.pause().stop().destroy() // she leaves the deposit screens (its session timer pause ends)
            menu.destroy()
        } finally {
            // Restores the shared flag even when an assertion fails, so a later test starts with
            // the front up.
            CheckScene.backUp = false
            SessionState.getInstance().fiConfiguration = fi
            server.stop()
        }
    }
}
