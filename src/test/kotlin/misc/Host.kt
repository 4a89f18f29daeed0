package misc

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import server.BankServer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/** The device's part in these jobs beside host/Host.kt: the pre-login configuration, Play services and its map. */
object Host {
    /** The pre-login configuration as the splash screen loads it: the server's answer read by the app's parser. */
    fun preLogin(server: BankServer) {
        val body = java.net.URL(server.baseUrl() + "v1/epoxy/unsecureConfiguration").readBytes()
        configparsers.UnSecureConfigResponseParser().parse(app.network.NetworkResponse(200, 0, "application/json", emptyMap(), body))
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

/** This device's Maps: a map fragment hands its map (Host.map()) to whoever asks, once the main thread comes to it, as the Maps SDK does when ready. */
@Implements(SupportMapFragment::class)
class MapsHere {
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        android.os.Handler(android.os.Looper.getMainLooper()).post { callback.onMapReady(Host.map()) }
    }
}
