/*
 * Exercises the locations screen against the bank server on port 8080. The first test installs the
 * PlayServicesHere and MapsHere shadows, so Play services report success and the map is handed
 * over on the main looper; it then searches, reads the list rows and opens a detail screen from
 * the intent the list started. The second test runs without those shadows, and the screen hands
 * over at once to DispAttributionActivity, whose dialog is checked and dismissed. Both tests stop
 * the server in finally so port 8080 is free for the next test.
 */
package misc

import host.settle
import host.signIn
import android.app.AlertDialog
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TextView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.DispAttributionActivity
import com.banking.bankinglibrary.activities.LocationActivity
import com.banking.bankinglibrary.activities.LocationDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class, instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.maps"])
class LocationsTest {
    /** A search lists the stand-in's branches and ATMs nearest first; a row opens its detail with the week's hours. */
    @Test
    @Config(shadows = [PlayServicesHere::class, MapsHere::class])
    fun searchListsTheBranchesAndARowOpensItsDetail() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            val screen = Robolectric.buildActivity(LocationActivity::class.java, Intent(app, LocationActivity::class.java)).setup().get()
            // With no condition, settle only runs pending work, here the onMapReady call that
            // MapsHere posts to the main looper.
            settle() // the map comes
            // onEditorAction with IME_ACTION_SEARCH starts the search as the keyboard's search key
            // would.
            screen.findViewById<EditText>(R.id.map_action_location_search).apply { setText("Springfield") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            val list = screen.findViewById<ListView>(R.id.map_locations_list)
            // The adapter may be null or empty until the results arrive, so the count defaults to
            // 0.
            settle { (list.adapter?.count ?: 0) > 1 }
            // Each row view is built fresh through getView with no view to reuse, so its texts
            // reflect the adapter's data at position i.
            fun row(i: Int, id: Int) = list.adapter.getView(i, null, list).findViewById<TextView>(id).text.toString()
            // Footer views are counted by the adapter but hold no location, so they are cut off;
            // for example 3 items with one footer read rows 0 and 1.
            val rows = (0 until list.adapter.count - list.footerViewsCount).map { row(it, R.id.Txt_address) + " " + row(it, R.id.Txt_distance) }
            assertEquals(listOf("Main Street Branch 0.0 mi", "Capitol Square ATM 0.3 mi"), rows)

            // Position 0 is the nearest location, the branch at 0.0 mi.
            list.performItemClick(null, 0, 0)
            settle { shadowOf(screen).peekNextStartedActivity() != null }
            val detail = Robolectric.buildActivity(LocationDetailActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            assertEquals("Main Street Branch", detail.findViewById<TextView>(R.id.location_name_text).text.toString())
            assertEquals("Springfield, IL 62701", detail.findViewById<TextView>(R.id.location_city_text).text.toString())
            val hours = detail.findViewById<TableLayout>(R.id.hours_list_table)
            // One table row per day of the week; the seventh row's timing reads Closed.
            assertEquals(7, hours.childCount)
            assertEquals("Closed", (hours.getChildAt(6).findViewById<TextView>(R.id.timing)).text.toString())
        } finally {
            server.stop()
        }
    }

    /** On a device without Play services the locations screen gives way to the Play services check, which tells her the map needs them; its OK closes it. */
    @Test
    fun withoutPlayServicesTheCheckSaysSo() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            val app = RuntimeEnvironment.getApplication()
            val screen = Robolectric.buildActivity(LocationActivity::class.java, Intent(app, LocationActivity::class.java)).setup().get()
            // No shadows are installed here, so the hand-over to the Play services check has
            // already happened during setup.
            val next = shadowOf(screen).nextStartedActivity
            // Both facts are compared as one pair: the started screen and that the locations
            // screen finished itself.
            assertEquals(DispAttributionActivity::class.java.name to true, next.component!!.className to screen.isFinishing)
            val check = Robolectric.buildActivity(DispAttributionActivity::class.java, next).setup().get()
            settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(app.getString(R.string.AlertTitle_Sorry) to app.getString(R.string.AlertMessage_gmapv2), shadowOf(dialog).title.toString() to shadowOf(dialog).message.toString())
            // The dialog's only OK is its neutral button, and clicking it finishes the check
            // screen.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
            assertTrue(check.isFinishing)
        } finally {
            server.stop()
        }
    }
}
