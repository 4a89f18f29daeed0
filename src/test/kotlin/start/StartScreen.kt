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
 * follows the screens it opens, prints the last one's texts and controls, and the dialogs left over it, and saves
 * target/start/screen.png. -Dstart.user=NAME -Dstart.password=WORD sign in on the login screen first (typed into
 * its own fields, its own button pressed); the run then follows the screens the app opens after sign-in. -Dstart.to=ITEM (e.g. TRANSFER) then taps the control the screen shows for that menu item (bottom navigation, More's row, toolbar icon).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = [misc.PlayServicesHere::class, misc.MapsHere::class, device.PlayServicesLocation::class, TabsHere::class, TabSpecsHere::class], // the device's Play services, Maps, position and tabs
    instrumentedPackages = ["com.google.android.gms.maps", "com.google.android.gms.location"]) // not gms.common: Robolectric's rewrite of its R8 constructors (Api.ApiOptions.NoOptions) fails verification
class StartScreen {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        if (System.getProperty("start.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out
            timber.log.Timber.plant(timber.log.Timber.DebugTree())
        }
        println("application: ${app.javaClass.name}")
        // the process and its name, as Android gives them (Robolectric leaves the application's process name empty)
        org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        online(app)
        deeplink.DeviceUtils.setLandaRoActive(true) // her phone's card hub was set up at an earlier sign-in (its permission priming is behind her)
        // what she allows on first use of P2P, its contacts (the run answers no dialog: the app's question and Android's come only while they are denied)
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        // and her notifications, which she allows when the app first asks (Settings opens her alerts only then)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // the phone's camera (Robolectric's device has none), which the check deposit menu looks for
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true)
        // its fingerprint sensor, which Robolectric's biometric manager already reports ready (Settings labels its unlock row by the sensor)
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true)
        host.freshWorkManager(app) // as a fresh process's start makes it (an earlier test's, bound to its application, held the splash's work back)
        com.banking.bankinglibrary.controller.IFSActivityController.selectedNavItemId = 0 // a fresh process's bottom navigation selection (a static an earlier test's taps left set)
        host.answersOnMainThread() // the server's answers reach the screens on the main thread, as on Android
        installProviders(app)
        // frames come with the clock (settle), as on a device: a splash that holds its frame can't stall the looper
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        val server = server.BankServer().start(8080).also { bank = it; prepare(it) }
        try {
            var screen = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("the manifest names no launcher activity"))
            val user = System.getProperty("start.user")
            if (user != null && screen.javaClass.simpleName == "LoginActivity") {
                beforeSignIn(screen)
                signIn(screen, user, System.getProperty("start.password") ?: "")
                next(screen)?.let { screen = follow(it, screen) }
            }
            deviceToken?.let { newToken(app, it) }
            System.getProperty("start.to")?.takeIf { it.isNotBlank() }?.let { to -> screen = navigate(screen, to) }
            show(screen)
            whileRunning(screen)
        } finally {
            server.stop()
        }
    }

    /** Opens the screen and each one it opens in turn (up to eight); answers the last, or [from] where the first is another app's. */
    fun follow(first: Intent, from: Activity? = null): Activity {
        var intent: Intent? = first
        var screen: Activity? = null
        var hops = 0
        while (intent != null && hops++ < 8) {
            if (intent.component == null) { println("asks for (no screen of the app): ${asked(intent)}"); break }
            screen = open(intent)
            intent = next(screen)
        }
        return screen ?: from ?: error("no screen of the app opened")
    }

    /** What an intent for another app asks: its action and data, and those of the intent a chooser offers. */
    private fun asked(intent: Intent): String = listOfNotNull(intent.action, intent.dataString,
        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { "(${asked(it)})" }).joinToString(" ")

    private fun next(screen: Activity): Intent? =
        shadowOf(screen).nextStartedActivity ?: shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    /** Types the user name and password into the login screen's first two fields and presses the button after them. */
    private fun signIn(screen: Activity, user: String, password: String) {
        println("signs in as: $user")
        val views = ArrayList<View>().also { collect(screen.window.decorView, it) }
        val fields = views.filterIsInstance<EditText>()
        if (fields.size >= 2) {
            tap(screen, fields[1]) // the user's finger on the field (the screen counts touches as activity)
            fields[0].setText(user)
            fields[1].setText(password)
            views.drop(views.indexOf(fields[1])).first { it is android.widget.Button && it !is CompoundButton }.performClick()
        } else {
            val nodes = ArrayList<SemanticsNode>()
            views.filterIsInstance<ViewRootForTest>().forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode, nodes) }
            val edits = nodes.filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            check(edits.size >= 2) { "the login screen shows no user name and password fields" }
            edits[0].config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString(user))
            edits[1].config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString(password))
            settle()
            nodes.drop(nodes.indexOf(edits[1]) + 1).first { it.config.getOrNull(SemanticsActions.OnClick) != null }
                .config[SemanticsActions.OnClick].action!!()
        }
        // the server's answers come on other threads: wait (up to ~30 s) for the next screen, a dialog (not the app's loading
        // indicator, IFSActivityController's Loading_Dialog, which shows while the sign-in's requests run), or the screen asking for an empty field
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        repeat(8) {
            settle()
            val loading = ((screen as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.findFragmentByTag("Loading_Dialog") as? androidx.fragment.app.DialogFragment)?.dialog
            if (shadowOf(screen).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedActivity() != null ||
                org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it !== loading }?.isShowing == true ||
                (screen.window.decorView.findFocus() as? EditText)?.text?.isEmpty() == true) return
        }
    }

    /** A tap on the view through the activity, as a finger's touch reaches it. */
    private fun tap(screen: Activity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }

    private fun collect(view: View, into: MutableList<View>) {
        if (view.visibility != View.VISIBLE) return
        into += view
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }

    private fun collect(node: SemanticsNode, into: MutableList<SemanticsNode>) {
        into += node
        node.children.forEach { collect(it, into) }
    }

    /** The screen in front; Android pauses it before the next one resumes, stops it after, and destroys it then if it finished. */
    private var front: org.robolectric.android.controller.ActivityController<out Activity>? = null

    /** The screens the run opened, in order. */
    private val screensOpened = ArrayList<org.robolectric.android.controller.ActivityController<out Activity>>()

    /** Ends the screens the run opened, last first, as Android does when the process ends (a later run in this JVM would otherwise share the app's listeners with them). */
    fun endScreens() = screensOpened.asReversed().forEach { it.close() }

    private fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        println("opens: ${cls.name}")
        front?.pause()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        front?.stop()?.takeIf { it.get().isFinishing }?.destroy()
        front = controller
        screensOpened += controller
        settle()
        return controller.get()
    }

    /** Back from the screen in front, once it finished: Android pauses it, starts and resumes the one it came from, then stops and destroys it; answers the screen come back. */
    fun back(): Activity {
        val left = front!!.pause()
        screensOpened -= left
        front = screensOpened.last().restart().resume()
        left.stop().destroy()
        settle()
        return front!!.get()
    }

    /** The screen in front re-created, as Android does when the phone turns (its state saved, then restored); answers the new one. */
    fun recreate(): Activity {
        val turned = front!!
        val state = android.os.Bundle()
        turned.pause().stop().saveInstanceState(state).destroy()
        front = Robolectric.buildActivity(turned.get().javaClass, turned.intent).setup(state)
        screensOpened[screensOpened.indexOf(turned)] = front!!
        settle()
        return front!!.get()
    }

    /** This machine's network, as a connected device sees it (Robolectric's default network lacks capabilities). */
    private fun online(app: android.app.Application) {
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Creates the manifest's content providers on the application, as Android does at process start (Robolectric waits for first use). */
    private fun installProviders(app: android.app.Application) {
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS or android.content.pm.PackageManager.GET_META_DATA)
        info.providers?.forEach { p ->
            (Class.forName(p.name).getDeclaredConstructor().newInstance() as android.content.ContentProvider).attachInfo(app, p)
        }
    }

    /**
     * FCM's part on a device with Play services: hands the messaging service that the manifest names for FCM's events
     * this device's token, as FCM does after the app starts (a signed-in app registers it as her push destination).
     */
    private fun newToken(app: android.app.Application, token: String) {
        val service = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            ?: error("the manifest names no messaging service")
        println("device token to: ${service.serviceInfo.name}")
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(com.google.firebase.messaging.FirebaseMessagingService::class.java))
            .create().get().onNewToken(token)
        settle()
    }

    private var starts = 0
    private val services = HashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()

    /** Ten seconds of the app's clock and about four of the wall clock (the splash times itself by both); the services it starts run as Android would run them. */
    private fun settle() = repeat(50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val controller = services.getOrPut(intent.component!!.className) {
                Robolectric.buildService(Class.forName(intent.component!!.className).asSubclass(android.app.Service::class.java), intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++starts)
        }
        Thread.sleep(80)
    }

    /**
     * Opens a menu item (NavigationHelper's key, e.g. TRANSFER, or any item id the navigation offers) as she does: taps the
     * control the screen shows for it (its bottom navigation item, a toolbar icon or a row labelled so), else the bottom
     * navigation's item that holds it (More, a menu group) and then its row there; follows the screens each tap opens.
     */
    private fun navigate(from: Activity, to: String): Activity {
        val manager = Class.forName("app.navigation.NavigationManager")
        val instance = manager.getField("instance").get(null)
        val item = Class.forName("app.navigation.NavigationHelper").getMethod("getStaticItem", String::class.java).invoke(null, to)
            ?: listOf("findItemById", "findSecondaryItemById", "findAdditionalItemById").firstNotNullOfOrNull { manager.getMethod(it, String::class.java).invoke(instance, to) }
            ?: error("no menu item $to")
        val label = item.javaClass.getMethod("fetchLabel").invoke(item) as String
        var screen = from
        repeat(3) {
            val control = control(screen, label)
            val holder = control ?: (manager.getMethod("indexOfLabel", String::class.java).invoke(instance, label) as Int).let { tabItem(screen, it) }
                ?: error("no menu item $to")
            println("taps: ${holder.contentDescription ?: (holder as? android.widget.TextView)?.text ?: label} (${holder.javaClass.simpleName})")
            holder.performClick()
            settle()
            val opened = next(screen)?.let { follow(it, screen) }?.takeIf { it !== screen } // that screen, and those it goes on to (crypto opens its sign-up for a new user)
            if (control != null || opened == null) return opened ?: screen
            screen = opened
        }
        error("no menu item $to")
    }

    /** The shown control labelled so (by its text or description): the bottom navigation's first, then the screen's others (its lists scrolled down as she would). */
    private fun control(screen: Activity, label: String): View? {
        val nav = (screen as? com.banking.bankinglibrary.controller.IFSActivityController)?.bottomNav?.takeIf { it.isShown }
        repeat(10) {
            val views = ArrayList<View>().also { collect(screen.window.decorView, it) }
            val labelled = views.filter { it.contentDescription?.toString() == label || (it as? android.widget.TextView)?.text?.toString() == label }
                .mapNotNull { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.isClickable } }
            (labelled.firstOrNull { nav != null && it.parent?.parent == nav } ?: labelled.firstOrNull())?.let { return it }
            val list = views.filterIsInstance<androidx.recyclerview.widget.RecyclerView>().firstOrNull { it.canScrollVertically(1) } ?: return null
            list.scrollBy(0, list.height / 2)
            settle()
        }
        return null
    }

    /** The shown bottom navigation's item at this position (its menu item id), or null. */
    private fun tabItem(screen: Activity, position: Int): View? {
        val nav = (screen as? com.banking.bankinglibrary.controller.IFSActivityController)?.bottomNav?.takeIf { it.isShown } ?: return null
        return (nav.getChildAt(0) as ViewGroup).takeIf { position in 0 until it.childCount }?.getChildAt(position)
    }

    /** The bank's data before the app starts (a test's user, configuration, earlier attempts). */
    var prepare: (server.BankServer) -> Unit = {}

    /** What the user does on the login screen before typing her name and password (e.g. turns "remember me" on). */
    var beforeSignIn: (Activity) -> Unit = {}

    /** What the user does on the last screen while the server still runs. */
    var whileRunning: (Activity) -> Unit = {}

    /** The stand-in server of the run (stopped at its end; its data stay readable). */
    var bank: server.BankServer? = null

    /** The token FCM gives this device; null where none comes (no Play services). */
    var deviceToken: String? = "start-device-token"

    /** The screen the run ended on. */
    var shown: Activity? = null

    private fun show(activity: Activity) {
        shown = activity
        println("screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        walk(root)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap).also { root.draw(it) }
        for (dialog in dialogs(activity)) { // over the screen, dimmed behind, in the middle as Android lays them
            println("dialog:")
            val view = dialog.window!!.decorView.also { walk(it) }
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        val file = File("target/start/screen.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /** The dialogs still showing over the screen (its own, and those of its fragments). */
    fun dialogs(activity: Activity): List<android.app.Dialog> = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === activity }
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

/** The device's tab hosts and tabs, as Android builds them (Robolectric's shadow lays each tab's label over the whole host, and the screenshot shows only the last). */
@org.robolectric.annotation.Implements(android.widget.TabHost::class)
class TabsHere : org.robolectric.shadows.ShadowViewGroup()

@org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec::class)
class TabSpecsHere
