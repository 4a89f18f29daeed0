package misc

import android.content.Intent
import android.os.Looper
import android.os.Message
import app.auth.keys.getDefaultProfileKey
import app.auth.keys.getDefaultProfileSecret
import app.login.TraditionalVault2
import app.login.VaultManager
import app.model.HandlerCallback
import app.session.SessionState
import com.banking.bankinglibrary.activities.fragment.LoginFlowFragment
import com.banking.bankinglibrary.interfaces.NetworkEventListener
import com.banking.bankinglibrary.services.LoginService
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.BankServer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.time.Duration

/** The device's part in these jobs: sign-in as the login screen starts it, started services run, Play services and its map. */
object Host {
    private val services = HashMap<String, org.robolectric.android.controller.ServiceController<out android.app.Service>>()
    private var starts = 0

    /** Signs alice in through LoginService and NetworkService against the server, as the login screen does. */
    fun signIn(server: BankServer) {
        val app = RuntimeEnvironment.getApplication()
        Utils.setAppContext(app)
        Prefs.init()
        SessionState.getInstance().setPendingFlag(false)
        VaultManager.getVault(TraditionalVault2::class.java).apply {
            setVaultName("alice")
            create("alice", "key", "1234")
            open("key", "1234")
            putValue(getDefaultProfileKey(), server.openSession(server.users["alice"]))
            putValue(getDefaultProfileSecret(), "secret")
        }
        val events = mutableListOf<String>()
        SessionState.getInstance().addNetworkListener(LoginFlowFragment.launchTimeMillis, object : NetworkEventListener, HandlerCallback {
            override fun onNetworkEvent(msg: Message) {}
            override fun onBegin() {}
            override fun onMessage(message: Message) { events += "error ${message.arg1}" }
            override fun onReset() { events += "signed in" }
            override fun onEnd() {}
        })
        app.startService(Intent(app, LoginService::class.java).putExtra("username", "alice").putExtra("password", "Passw0rd!"))
        run { events.isNotEmpty() }
        assertEquals(listOf("signed in"), events)
    }

    /** The pre-login configuration as the splash screen loads it: the server's answer read by the app's parser. */
    fun preLogin(server: BankServer) {
        val body = java.net.URL(server.baseUrl() + "v1/epoxy/unsecureConfiguration").readBytes()
        configparsers.UnSecureConfigResponseParser().parse(app.network.NetworkResponse(200, 0, "application/json", emptyMap(), body))
    }

    /** Runs the main looper and the services the app starts until done() (ten seconds at most). */
    fun run(done: () -> Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                val name = intent.component!!.className
                services.getOrPut(name) {
                    Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service::class.java), intent).create()
                }.withIntent(intent).startCommand(0, ++starts)
            }
            Thread.sleep(20)
        }
    }

    /** The map the Maps SDK hands over once ready: its camera stays where the app puts the search, the rest answers with defaults. */
    fun map(): GoogleMap {
        CameraUpdateFactory.zza(answer(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(answer(com.google.android.gms.internal.maps.zzk::class.java))
        return GoogleMap(answer(IGoogleMapDelegate::class.java))
    }

    private fun <T> answer(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), Defaults))

    private object Defaults : InvocationHandler {
        override fun invoke(proxy: Any, m: Method, args: Array<out Any?>?): Any? = when (m.returnType) {
            CameraPosition::class.java -> CameraPosition(LatLng(39.799, -89.644), 14f, 0f, 0f)
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            java.lang.Long.TYPE -> 0L
            java.lang.Double.TYPE -> 0.0
            else -> if (m.returnType.isInterface) answer(m.returnType) else null
        }
    }
}

/** This device has Play services. */
@Implements(GoogleApiAvailability::class)
class PlayServicesHere {
    @Implementation
    fun isGooglePlayServicesAvailable(context: android.content.Context): Int = ConnectionResult.SUCCESS
}
