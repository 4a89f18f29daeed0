package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import host.settle
import host.texts
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the app's start (the start command's run), [user] signs in and opens More; [onMore] runs on the More screen while the
 * bank still serves ([prepare] readies the bank first).
 */
fun startToMore(user: String, prepare: (server.BankServer) -> Unit = {}, onMore: StartScreen.(Activity) -> Unit) {
    System.setProperty("start.user", user)
    System.setProperty("start.password", "Passw0rd!")
    System.setProperty("start.to", "More")
    com.banking.bankinglibrary.utils.Utils.setCurrentLabel(null) // no menu item an earlier run's More screen still holds to replay (a fresh process has none)
    var ran = false
    try {
        StartScreen().apply {
            this.prepare = prepare
            whileRunning = { more -> onMore(more); ran = true }
            start()
        }
    } finally {
        listOf("start.user", "start.password", "start.to").forEach { System.clearProperty(it) }
    }
    assertTrue(ran)
}

/** Her tap on the More screen's row labelled [label] (scrolled to); the screen it asks for, once asked for ([done]: or whatever else shows). */
fun tapRow(more: Activity, label: String, done: () -> Boolean = { false }): Intent? {
    val list = more.findViewById<RecyclerView>(R.id.more_recycler_view)
    list.scrollToPosition(0)
    shadowOf(Looper.getMainLooper()).idle()
    var row: View? = null
    for (turn in 0 until 40) {
        row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it) == listOf(label) } ?: run {
            list.scrollBy(0, list.height / 2)
            shadowOf(Looper.getMainLooper()).idle()
            null
        }
        if (row != null) break
    }
    (row ?: error("More shows no row $label")).performClick()
    val app = RuntimeEnvironment.getApplication()
    settle { shadowOf(more).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null || done() }
    return shadowOf(more).nextStartedActivity ?: shadowOf(app).nextStartedActivity
}
