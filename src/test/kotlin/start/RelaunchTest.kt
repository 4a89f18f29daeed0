package start

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import app.session2.ModelHolder
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.activities.SplashActivity
import com.banking.bankinglibrary.widget.QuickBalanceWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The app opened again from elsewhere than the launcher: each way starts SplashActivity as the launcher does, which goes on to the login screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RelaunchTest {
    /** Starts the app, then [relaunch] from its login screen; answers the intent it started and the screen that intent leads to. */
    private fun relaunch(relaunch: (Activity) -> Unit): Pair<Intent, Activity> {
        var result: Pair<Intent, Activity>? = null
        StartScreen().apply {
            whileRunning = { login ->
                relaunch(login)
                val intent = shadowOf(login.application).nextStartedActivity
                result = intent to follow(intent)
            }
        }.start()
        return result!!
    }

    private fun assertLauncherStart(intent: Intent, shown: Activity) {
        val launcher = shown.packageManager.getLaunchIntentForPackage(shown.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(launcher.action, launcher.categories, launcher.component), listOf(intent.action, intent.categories, intent.component))
        assertTrue(shown is LoginActivity)
    }

    /** The quick balance widget, before the user turned quick balance on, offers to open the app. */
    @Test
    fun widgetOpensTheApp() {
        val (intent, shown) = relaunch { login ->
            val widgets = shadowOf(AppWidgetManager.getInstance(login))
            val id = widgets.createWidget(QuickBalanceWidgetProvider::class.java, R.layout.quick_balance_widget_layout)
            val goToApp = widgets.getViewFor(id).findViewById<View>(R.id.qb_widget_go_to_app)
            assertEquals(View.VISIBLE, goToApp.visibility)
            goToApp.performClick()
        }
        assertLauncherStart(intent, shown)
    }

    /** AppNavigator.restartApplication (IFSApplication.restart) starts the app over on a new, cleared task. */
    @Test
    fun restartStartsTheAppOver() {
        val (intent, shown) = relaunch { login -> ((login.application as IFSApplication).generatedComponent() as ModelHolder).model.restartApplication() }
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertLauncherStart(intent, shown)
    }
}
