package host

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.P2POOBPollingActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/**
 * The out-of-band check that [from] started for its result ([open], the OOB screen): the screen lists her phones as [phones],
 * "Text Me" on the first texts it, the polling screen waits while [answer] plays her phone's reply, and its result goes back
 * to [from] (the OOB screen forwarded it).
 */
fun textMeAndAnswer(from: Activity, open: ShadowActivity.IntentForResult, phones: List<String>, answer: (polling: Activity) -> Unit) {
    val oob = Robolectric.buildActivity(Class.forName(open.intent.component!!.className).asSubclass(Activity::class.java), open.intent).setup()
    val rows = oob.get().findViewById<LinearLayout>(R.id.number_row_layout)
    settle { rows.childCount > 0 }
    assertEquals(phones, texts(rows))
    rows.getChildAt(0).findViewById<View>(R.id.btn_txtme).performClick()
    settle { oob.get().isFinishing }
    val polling = Robolectric.buildActivity(P2POOBPollingActivity::class.java, shadowOf(oob.get()).nextStartedActivity)
    oob.pause()
    polling.setup()
    answer(polling.get())
    settle { polling.get().isFinishing }
    polling.pause()
    shadowOf(from).receiveResult(open.intent, shadowOf(polling.get()).resultCode, shadowOf(polling.get()).resultIntent)
}
