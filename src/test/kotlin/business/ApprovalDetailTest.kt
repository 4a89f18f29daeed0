/*
 * Runs the whole app from its start through fromStart as dreyes with the BmaApproval menu entry,
 * then declines one pending payment from its detail page. The detail's WebView does not fetch the
 * page under Robolectric, so the test opens the URL itself over HTTPS with the bank's socket
 * factory and the headers the WebView was given. After the confirmed decline, the detail's result
 * is handed back to the approvals list, which is resumed and must show two items. fromStart
 * returns the bank after the walk ends, so the last assertion reads the server's record once the
 * app has stopped.
 */
package business

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.test.platform.app.InstrumentationRegistry
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ApprovalDetailActivity
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApprovalDetailTest {
    /** From the app's start, the business user taps the bank's pending payment: its page loads from the bank's host; Decline there, confirmed: the bank rejects it and it leaves the list. */
    @Test
    fun decliningFromTheDetailTakesItOffTheList() {
        val server = fromStart("dreyes", "BmaApproval") { approvals, bank ->
            val list = approvals.findViewById<ListView>(R.id.approval_list)
            settle { list.childCount > 0 }
            // The list is clicked only once settle sees a child row, which is the AP-1 payment.
            list.performItemClick(list.getChildAt(0), 0, 0)
            // opened pauses the approvals screen and builds the screen it started.
            val detail = opened(approvals)
            assertTrue(detail.javaClass.name, detail is ApprovalDetailActivity)
            val web = shadowOf(detail.findViewById<WebView>(R.id.approvalDetailWebView))
            // A server URL ending in rdc loses those three letters and gets
            // app/m?appcode=BmaApprovalDetail&itemId=AP-1 appended, so the page comes from the
            // bank's own host.
            assertEquals(bank.rdc.serverUrl.removeSuffix("rdc") + "app/m?appcode=BmaApprovalDetail&itemId=AP-1", web.lastLoadedUrl)
            val page = (URL(web.lastLoadedUrl).openConnection() as HttpsURLConnection).apply {
                sslSocketFactory = bank.clientSocketFactory() // the bank's certificate, which the device trusts
                // The page is fetched with the same extra headers the WebView was told to send.
                web.lastAdditionalHttpHeaders.forEach { (name, value) -> setRequestProperty(name, value) }
            }.inputStream.use { String(it.readBytes()) }
            assertTrue(page, page.contains("<dd>Payroll to Acme Supplies</dd>"))
            detail.findViewById<View>(R.id.Btn_DeclineApprovalItem).performClick()
            // The Decline click must open an AlertDialog; the cast fails otherwise.
            val confirm = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Decline payment?", shadowOf(confirm).message.toString())
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { detail.isFinishing }
            // The detail is paused before its result reaches the approvals screen, in the order
            // Android uses.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail)
            shadowOf(approvals).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(approvals)
            // The state, the adapter count and the row texts are all checked, so the next
            // assertion reads a list that the server's answer has already refreshed.
            settle { bank.bma.approvals["C2001"]!!["AP-1"]!!.state != "PENDING" && list.adapter.count == 2 && texts(list).isNotEmpty() }
            assertEquals(listOf("Monthly rent", "DOMESTIC_WIRE"), texts(list).take(2))
        }
        // The server's record must end as REJECTED, not only leave the list.
        assertEquals("REJECTED", server.bma.approvals["C2001"]!!["AP-1"]!!.state)
    }
}
