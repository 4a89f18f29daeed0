package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (see README): the host creates the application, starts the launcher activity,
 * follows the screens it opens, prints the last one's texts and controls and saves
 * target/start/screen.png. -Dstart.to=ITEM (e.g. SETTINGS) then opens that menu item through the app's navigation.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("application: ${app.javaClass.name}")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        var screen: Activity? = null
        var hops = 0
        while (intent != null && hops++ < 8) {
            screen = open(intent)
            intent = shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        }
        System.getProperty("start.to")?.takeIf { it.isNotBlank() }?.let { to ->
            navigate(screen!!, to)
            settle()
            shadowOf(screen).nextStartedActivity?.let { screen = open(it) }
        }
        show(screen!!)
    }

    private fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        println("opens: ${cls.name}")
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return activity
    }

    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    /** Opens a menu item (e.g. SETTINGS) as the app does: NavigationHelper's item, then NavigationManager.navigate. */
    private fun navigate(from: Activity, to: String) {
        val item = Class.forName("app.navigation.NavigationHelper").getMethod("getStaticItem", String::class.java).invoke(null, to)
            ?: error("no menu item $to")
        val manager = Class.forName("app.navigation.NavigationManager")
        val instance = manager.getField("instance").get(null)
        val builder = Class.forName("app.navigation.NavigationRequest\$Builder")
        val itemClass = Class.forName("com.banking.bankinglibrary.model.JSON.navigation.item.Item")
        var b = builder.constructors.first().newInstance(from)
        b = builder.getMethod("setTargetItem", itemClass).invoke(b, item)
        val bump = manager.getMethod("hasSpeedBump", itemClass).invoke(instance, item)
        b = builder.getMethod("setShouldShowSpeedBump", Boolean::class.javaPrimitiveType).invoke(b, bump)
        val request = builder.getMethod("build").invoke(b)
        manager.getMethod("navigate", request.javaClass).invoke(instance, request)
    }

    private fun show(activity: Activity) {
        println("screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        walk(root)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        when {
            view is ViewRootForTest -> semantics(view.semanticsOwner.unmergedRootSemanticsNode)
            view is EditText -> println("  field ${view.javaClass.simpleName}: '${view.text}' hint '${view.hint ?: ""}'")
            view is CompoundButton -> println("  control ${view.javaClass.simpleName}: '${view.text}' checked=${view.isChecked}")
            view is TextView && view.isClickable -> println("  control ${view.javaClass.simpleName}: '${view.text}'")
            view is TextView && view.text.isNotBlank() -> println("  text: '${view.text}'")
            view !is ViewGroup && view.isClickable -> println("  control ${view.javaClass.simpleName}: '${view.contentDescription ?: ""}'")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }

    private fun semantics(node: SemanticsNode) {
        val c = node.config
        val text = (c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: "") +
            (c.getOrNull(SemanticsProperties.EditableText)?.let { " '$it'" } ?: "")
        val desc = c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
        when {
            c.getOrNull(SemanticsActions.OnClick) != null || c.getOrNull(SemanticsActions.SetText) != null ->
                println("  control: '${text.ifBlank { desc ?: "" }}'")
            text.isNotBlank() -> println("  text: '$text'")
        }
        node.children.forEach { semantics(it) }
    }
}
