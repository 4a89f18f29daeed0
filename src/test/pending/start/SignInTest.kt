package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Sign-in from the start (waits here: the run does not yet reach the signed-in screen every time, see the report). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignInTest {
    @After
    fun noUser() {
        System.clearProperty("start.user")
        System.clearProperty("start.password")
    }

    @Test
    fun splashOpensTheLoginScreen() {
        val run = StartScreen().apply { start() }
        assertTrue(run.shown is LoginActivity)
    }

    @Test
    fun signingInLeavesTheLoginScreen() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "Passw0rd!")
        val run = StartScreen().apply { start() }
        assertFalse(run.shown is LoginActivity)
    }

    @Test
    fun aWrongPasswordShowsTheCodesMessage() {
        System.setProperty("start.user", "alice")
        System.setProperty("start.password", "wrong")
        val run = StartScreen().apply { start() }
        assertTrue(run.shown is LoginActivity)
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), RuntimeEnvironment.getApplication().getString(R.string.AUTH_10001) in texts)
    }
}
