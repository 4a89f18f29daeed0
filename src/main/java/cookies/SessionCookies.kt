package cookies

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * The session's cookies as the server set them, the JSON serializer of the REST client, and the
 * demo (HttpSim) switch.
 */
object SessionCookies {
    private val cookies = LinkedHashMap<String, String>()

    /**
     * With the demo flag on, REST calls are answered by the HttpSim parser instead of the server.
     */
    @JvmStatic
    var httpSimEnabled: Boolean = false

    @JvmStatic
    val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    @JvmStatic
    fun isHttpSimEnabled(): Boolean = httpSimEnabled

    @JvmStatic
    fun serializer(): Moshi = moshi

    /**
     * Keeps each Set-Cookie's name and value; a later cookie of the same name replaces the earlier.
     */
    @JvmStatic
    @Synchronized
    fun saveCookies(headers: Headers) {
        for (header in headers.values("Set-Cookie")) {
            val pair = header.substringBefore(';')
            val name = pair.substringBefore('=').trim()
            if (name.isNotEmpty()) cookies[name] = pair.substringAfter('=', "").trim()
        }
    }

    @JvmStatic
    @Synchronized
    fun getCookieHeader(): String = cookies.entries.joinToString("; ") { "${it.key}=${it.value}" }

    /** The authorization token the server set as the "Authorization" cookie, or null. */
    @JvmStatic
    @Synchronized
    fun getAuthorizationToken(): String? = cookies["Authorization"]

    @JvmStatic
    @Synchronized
    fun clearCookies() = cookies.clear()

    /** A user is signed in: the session the cookies belong to is open. */
    @JvmStatic
    fun isSessionValid(): Boolean = app.session.SessionState.getInstance().isLoggedIn()

    /** The server marked the signed-in user for auto-enrolment (its "autoEnrollEligible" cookie). */
    @JvmStatic
    @Synchronized
    fun isAutoEnrollEligible(): Boolean = cookies["autoEnrollEligible"] == "true"

    /**
     * An XML body rewritten as the JSON the REST models are read from: each element holding text
     * becomes a field named by its local name.
     */
    @JvmStatic
    fun xmlResponseBody(xml: String): ResponseBody {
        val json = JSONObject()
        val parser = android.util.Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(xml))
        var name: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> name = parser.name
                XmlPullParser.TEXT -> if (name != null && parser.text.isNotBlank()) json.put(name, parser.text.trim())
                XmlPullParser.END_TAG -> name = null
            }
        }
        return json.toString().toResponseBody("application/json".toMediaType())
    }
}
