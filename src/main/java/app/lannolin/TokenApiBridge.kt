/*
 * Exposes two methods to web page JavaScript and works on the shared BankingFragment.webViews
 * list. sizeAndLocation copies aspect locations from a JSON message onto matching web views.
 * tokenApiDetails parses request details, turns them into an OkHttp request with
 * buildTokenRequest, and runs it synchronously. It then gives the escaped response body to every
 * registered web view as window.dbk.tokenResponse and fires an apiToken:ready event. If building
 * or sending the request fails, the failure is logged and the page never gets the event.
 */
package app.lannolin

import android.net.Uri
import android.webkit.JavascriptInterface
import logging.Logger
import app.ui2.BankingFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.aspects.AspectWebView
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.TokenApiDetailsModel
import com.google.gson.Gson
import java.io.IOException
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class TokenApiBridge {

    private fun runJavascript(view: AspectWebView, script: String) {
        view.evaluateJavascript(script, null)
    }

    /**
     * Each session parameter entry is written by its own toString and the entries are joined with
     * "; ", so standard map entries a=1 and b=2 give "a=1; b=2".
     */
    fun buildCookieHeader(): String {
        return Utils.getSessionParams().entries.joinToString("; ")
    }

    /**
     * Builds the token API request without performing I/O.
     *
     * Returns `null` if [details] is missing or has no URL. Cookies are only injected when the caller
     * supplies a `cookie` header whose value is blank AND the key matches `cookie` case-insensitively, and only
     * for a URL on the app's own host (the base URL's); to any other host the header goes blank.
     */
    fun buildTokenRequest(details: TokenApiDetailsModel?): Request? {
        val url = details?.url ?: return null

        val requestBuilder = Request.Builder()
        // OkHttp throws IllegalArgumentException here for a URL that is not http or https;
        // tokenApiDetails catches it.
        requestBuilder.url(url)

        val body = details.body?.let {
            val bodyJson = Gson().toJson(it)
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            bodyJson.toRequestBody(mediaType)
        }
        // With no method the builder stays GET; OkHttp also throws IllegalArgumentException for
        // mismatches such as GET with a body or POST without one.
        details.method?.let {
            requestBuilder.method(it, body)
        }

        // addHeader appends, so every repeated key reaches the request.
        details.headers?.forEach { (key, value) ->
            if (key.lowercase(Locale.ROOT) == "cookie" && value.isNullOrBlank()) {
                val ownHost = Uri.parse(url).host.equals(Uri.parse(Utils.getResourceString(R.string.base_url)).host, ignoreCase = true)
                requestBuilder.addHeader(key, if (ownHost) buildCookieHeader() else "")
            } else {
                requestBuilder.addHeader(key, value)
            }
        }

        return requestBuilder.build()
    }

    @JavascriptInterface
    fun sizeAndLocation(message: String) {
        val data = JSONObject(message)
        // Without mobileAspectId every web view gets the locations; with it, only views whose id
        // equals that value do.
        for (webView: AspectWebView in BankingFragment.webViews) {
            if (data.has("mobileAspectId") && webView.mobileAspectId != data.get(
                    "mobileAspectId"
                )
            ) {
                continue
            }
            webView.location = data.getJSONArray("aspectLocations")
        }
    }

    @JavascriptInterface
    fun tokenApiDetails(message: String) {
        // Malformed JSON becomes null, which buildTokenRequest turns into a null request, and the
        // method returns quietly.
        val details = try {
            Gson().fromJson(
                message,
                TokenApiDetailsModel::class.java
            )
        } catch (ignore: Exception) {
            null
        }

        val request = try {
            buildTokenRequest(details)
        } catch (e: IllegalArgumentException) {
            Logger.instance.log(
                "Failed to build request:%s",
                e.message
            )
            null
        } ?: return

        val okHttpClient = OkHttpClient()
        try {
            val call = okHttpClient.newCall(request)

            // JavascriptInterface methods run on a WebView background thread, so this blocking
            // call stays off the UI thread.
            val response = call.execute()

            // A missing body is written into the script as the text null, so the page runs
            // JSON.parse("null") and gets null.
            val responseBody = response.body?.string()

            Logger.instance.log(
                "Response received with code:%s",
                response.code
            )

            // Escaped so the body stays inside the JavaScript string literal below
            val escapedBody = responseBody
                ?.replace("\\", "\\\\")
                ?.replace("\"", "\\\"")
                ?.replace("\n", "\\n")
                ?.replace("\r", "\\r")
            for (webView: AspectWebView in BankingFragment.webViews) {
                val result = """ 
                            window.dbk = window.dbk ?? {};
                            window.dbk.tokenResponse = JSON.parse("$escapedBody");
                            window.dispatchEvent(new Event('apiToken:ready'));
                        """
                // evaluateJavascript has to run on the view's UI thread, which is why the call is
                // posted.
                webView.post {
                    runJavascript(webView, result)
                }
            }
        } catch (e: IOException) {
            Logger.instance.log(
                "Failed to send request:%s",
                e.message
            )
        }
    }
}
