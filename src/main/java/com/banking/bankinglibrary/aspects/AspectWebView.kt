/*
 * Shows an aspect's HTML or script in a WebView, runs the aspect script after each page load, and
 * opens every link the page navigates to in a child WebView under a Back bar. Touches are handled
 * only inside rectangles listed in location. Callers set aspect, mobileAspectId, location and
 * lastPageIndex, then call setupWebView, which reads the aspect's description JSON and installs
 * the client. The client keeps the parsed description and rootLayout for later link taps, and
 * fling gestures move currentPage between firstPageIndex and lastPageIndex.
 */
package com.banking.bankinglibrary.aspects

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import app.session.SessionState
import app.lannolin.TokenApiBridge

import com.banking.bankinglibrary.tab.components.TextView
import com.banking.bankinglibrary.utils.PlatformUtils
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AspectsDescriptionModel
import com.banking.core.models.response.AspectsResponseModel
import com.google.gson.Gson

import org.json.JSONArray

import text.TextHelper
import logging.Logger

import kotlin.math.abs

class AspectWebView : WebView {
    var aspect: AspectsResponseModel.AspectModel? = null
    var mobileAspectId: String? = null
    /**
     * Stays 0 and is the lower clamp for currentPage in the fling listener.
     */
    private var firstPageIndex = 0
    /**
     * Upper clamp for currentPage; with the default 0, any forward fling from page 1 clamps the
     * page to 0.
     */
    var lastPageIndex = 0
    /**
     * Element 0 must hold webHeight and webWidth, and every element holds x, y, width and height
     * as strings with an optional "px" suffix. While null, onTouchEvent handles nothing.
     */
    var location: JSONArray? = null
    var classContext: Context? = null
    var gestureDetector: GestureDetector? = null
    /**
     * Starts at 1 and is changed only by the fling listener below.
     */
    private var currentPage = 1
    /**
     * Replaced in setupWebView by the description's value, so it becomes null when the description
     * fails to parse.
     */
    var showOnlyOnHomePage: Boolean? = false

    var aspectListener: GestureDetector.SimpleOnGestureListener = object : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 1000
        // Reports the down event as unhandled to the detector that onTouchEvent feeds.
        override fun onDown(e: MotionEvent): Boolean {
            return false
        }

        // The first argument is the starting event, so diffX is start minus end: a start rawX of
        // 500 and an end of 300 gives diffX 200, which raises currentPage by one.
        override fun onFling(
            e: MotionEvent?, e1: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            e?.let {
                val diffX: Float = e.rawX - e1.rawX
                val diffY: Float = e.rawY - e1.rawY
                // A vertical travel of at least 100 px picks the direction from the sign of diffX.
                // For example, diffY 120 and diffX -50 lowers the page, but never below
                // firstPageIndex.
                if(abs(diffY) >= SWIPE_THRESHOLD) {
                    if (diffX > 0) {
                        currentPage++
                        if (currentPage > lastPageIndex)
                            currentPage = lastPageIndex
                    } else if (diffX < 0) {
                        currentPage--
                        if (currentPage < firstPageIndex)
                            currentPage = firstPageIndex
                    }
                } else {
                    // With less vertical travel, velocity decides: above 1000 and positive raises
                    // the page. The decrement pairs with the outer if, so it runs only when the
                    // speed is at most 1000 and negative, and a fast negative fling changes
                    // nothing.
                    if(abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if(velocityX > 0) {
                            currentPage++
                            if (currentPage > lastPageIndex)
                                currentPage = lastPageIndex
                        }
                    } else if(velocityX < 0) {
                        currentPage--
                        if (currentPage < firstPageIndex)
                            currentPage = firstPageIndex
                    }
                }
            }
            // Reports the fling as handled even when the start event is null.
            return true
        }
    }

    /**
     * Each constructor calls initialize, so gestureDetector is never null after construction.
     */
    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context)
    }

    /**
     * Expires every session parameter name for url by writing an empty value with a past expiry
     * and Max-Age 0, then flushes. A null url or an empty map leaves the cookies as they are.
     */
    fun clearCookies(url: String?){
        if(url !==null) {
            val cookies  = Utils.getSessionParams()
            if (cookies.keys.isNotEmpty()) {
                val cookieManager = CookieManager.getInstance()
                for (cookie in cookies.keys) {
                    cookieManager.setCookie(url, "$cookie=; expires=Thu, 01 Jan 1970 00:00:00 GMT; Max-Age=0")
                }
                cookieManager.flush()
            }
        }
    }

    /**
     * aspectListener is a property initializer, and those run before secondary constructor bodies,
     * so it is already built here.
     */
    private fun initialize(context: Context) {
        this.classContext = context
        this.gestureDetector = GestureDetector(context, this.aspectListener)
    }

    /**
     * aspect must be set first, because its description and snippet are read here. rootLayout
     * later receives the overlays for tapped links.
     */
    fun setupWebView(rootLayout: ViewGroup) {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        setBackgroundColor(Color.TRANSPARENT)
        // Only this view gets the interface; child WebViews created for links do not.
        addJavascriptInterface(TokenApiBridge(), "JSBridge");

        var aspectsDescriptionModel: AspectsDescriptionModel? = null

        // A null or malformed description leaves the model null, which means a blank page load, no
        // cookie host match and a null showOnlyOnHomePage.
        try {
            aspectsDescriptionModel = Gson().fromJson(aspect?.description, AspectsDescriptionModel::class.java)
        } catch (ex: Exception) {

        }

        showOnlyOnHomePage = aspectsDescriptionModel?.showOnlyOnHomePage
        this.webViewClient = object : WebViewClient() {
            /**
             * Injects window.dbk.sessionInfo into the page so the aspect's JavaScript
             * can read the session info.
             */
            private fun injectSessionInfo() {
                // The "??" keeps any existing window.dbk object and only replaces its sessionInfo
                // function. The account GUID is placed inside a JS string literal.
                val sessionInfo = """javascript: window.dbk = window.dbk ?? {};
                    window.dbk.sessionInfo = function() { 
                        return { 
                            userGuid: "${SessionState.getInstance().getSelectedAccountGuid()}"
                        };
                    };
                """.trimIndent()
                // Loading a javascript: URL runs the script inside the current page instead of
                // navigating.
                loadUrl(sessionInfo)
            }

            // Runs on every finished load, including the reload after Back, so the session info
            // and the aspect script are applied again each time.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                injectSessionInfo()

                val byteArray = aspect?.sourceSnippet
                // A null mobileAspectId or snippet turns into the text "null". For example, id m1
                // gives var mobileAspectId="m1"; followed by the snippet text.
                val a = "var mobileAspectId=\"$mobileAspectId\";"+byteArray.toString()
                evaluateJavascript(a) { t ->
                    onScriptResult(
                        t
                    )
                }
            }

            // The script's result is received but not used.
            private fun onScriptResult(t: String?) {
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            // At the Back click, childLayout receives the whole wrapper. It is removed from the
            // aspect view's parent, so this assumes that parent is rootLayout. Its WebViews are
            // then destroyed before the aspect view reloads and becomes visible.
            private fun closeChildPage(aspectWebView: AspectWebView, url: String?, view: WebView, childLayout: LinearLayout, childView: View) {
                aspectWebView.clearCookies(url)
                val wrapperLayout = view.parent as ViewGroup
                wrapperLayout.removeView(childLayout)
                (0 until childLayout.childCount).map { childLayout.getChildAt(it) }
                    .filterIsInstance<WebView>().forEach { it.destroy() }
                aspectWebView.reload()
                view.visibility = View.VISIBLE
            }

            // Returning true means the aspect view itself never navigates. Each intercepted URL
            // stacks a new wrapper onto rootLayout.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                val wrapperLayout: LinearLayout = LinearLayout(view.context)
                wrapperLayout.orientation = LinearLayout.VERTICAL
                wrapperLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
                )
                // deal with the back button
                val childLayout: LinearLayout = LinearLayout(view.context)
                childLayout.orientation = LinearLayout.HORIZONTAL
                childLayout.setPadding(16, 16, 16, 16)
                val theme = ThemeResolver
                childLayout.setBackgroundColor(theme.dividerColor)

                val childView = TextView(view.context)
                childView.text = "Back"
                childView.setPadding(40,145,8,8)
                childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                childView.setTypeface(childView.getTypeface(), Typeface.BOLD)
                childView.setTextColor(theme.buttonColor)
                // Passes the outer wrapper so that Back removes the bar and the child page
                // together.
                childView.setOnClickListener { clickedView -> closeChildPage(this@AspectWebView, url, view, wrapperLayout, clickedView) }
                childLayout.addView(childView)
                // Sizes are raw pixels: tablets get a 140 px bar with 50 px top padding on the
                // label, and other devices get 320 px with 145 px.
                if(PlatformUtils.isTablet()) {
                    Logger.debug(
                        "is it a tablet: %s",
                        PlatformUtils.isTablet()
                    )
                    childLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,  // Width: Match Parent
                        140
                    )

                    childView.setPadding(40,50,8,8)
                } else {
                    childLayout.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,  // Width: Match Parent
                        320
                    )
                }

                val childWebView = WebView(view.context)

                // Height 0 with weight 1 lets the page take all the height left under the bar.
                childWebView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,  // Width: Match Parent
                    0,                                       // Height: Dynamic
                    1f                                       // Weight: Fill remaining space
                )
                childWebView.settings.javaScriptEnabled = true
                childWebView.settings.domStorageEnabled = true
                childWebView.settings.loadWithOverviewMode = true
                childWebView.settings.useWideViewPort = true
                childWebView.settings.javaScriptCanOpenWindowsAutomatically = true
                childWebView.webViewClient = object : WebViewClient() {
                    override fun onReceivedError(
                        webView: WebView, errorCode: Int, description: String, failingUrl: String
                    ) {
                        super.onReceivedError(webView, errorCode, description, failingUrl)
                    }
                }

                // Dynamically set cookies if required, only for the aspect's own host
                val baseHost = aspectsDescriptionModel?.loadWithUrl?.let { Uri.parse(it).host }
                // Session cookies go only to a URL whose host matches the host of loadWithUrl,
                // ignoring case. They are set before loadUrl so the first request carries them.
                if (baseHost != null && Uri.parse(url).host.equals(baseHost, ignoreCase = true)) {
                    setCookies(url)
                }

                childWebView.loadUrl(url)
                wrapperLayout.addView(childLayout)
                wrapperLayout.addView(childWebView)
                rootLayout.addView(wrapperLayout)
                // INVISIBLE keeps the aspect view's layout space while the overlay is shown.
                view.visibility = View.INVISIBLE
                return true
            }
        }

        // Only the load type "HTML" renders the snippet as markup with loadWithUrl as the base.
        // Any other type loads an empty document, and onPageFinished still runs the snippet as
        // script.
        if(TextHelper.areEqual(aspectsDescriptionModel?.loadType, "HTML")) {
            aspect?.sourceSnippet?.apply {
                loadDataWithBaseURL(aspectsDescriptionModel?.loadWithUrl,
                    this, "text/html", "utf-8", null
                )
            }
        } else {
            loadData("<!DOCTYPE html><html><body></body></html>", "text/html", "utf-8")
        }
    }
    private fun setCookies(url: String?){
        if (url != null) {
            // Throws if there are no session parameters at all. Each entry is written as
            // name=value for url.
            val protocolHeaderParams  = Utils.getSessionParams()!!
            if(protocolHeaderParams.isNotEmpty()) {
                val cookieManager = CookieManager.getInstance()
                // Enable accepting cookies
                cookieManager.setAcceptCookie(true)
                for ((cookieName, cookieValue) in protocolHeaderParams) {
                    // Set the cookie in the CookieManager
                    cookieManager.setCookie(url, "$cookieName=$cookieValue")
                }
                // Flush cookie data to persistent storage
                cookieManager.flush()
            }
        }
    }
    /**
     * Child views always receive the touch stream.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Do not intercept the events
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val loc = IntArray(2)
        this.getLocationInWindow(loc)
        val x = event.rawX
        val y = event.rawY
        if(this.location === null) return false
        // Reference size of the page, taken only from element 0.
        val myWebHeight = this.location!!.getJSONObject(0).getString("webHeight")!!
        val myWebWidth = this.location!!.getJSONObject(0).getString("webWidth")!!
        // Converts page pixels to view pixels: a view height of 600 and a webHeight of "300px"
        // give scaleY 2.0.
        val scaleY = this.height.toDouble() / myWebHeight
            .replace("px", "", true).toDouble()
        val scaleX = this.width.toDouble() / myWebWidth
            .replace("px", "", true).toDouble()
        // Scaled bounds per rectangle: webX 10, width 50 and scaleX 2 accept x from 20 to 120. The
        // touch y is shifted down by 70 before the test.
        for (i in 0..<location!!.length()) {
            val obj = location!!.getJSONObject(i)
            val webX = obj.getString("x")
                .replace("px", "", true).toDouble()
            val webY = obj.getString("y")
                .replace("px", "", true).toDouble()
            val webWidth = obj.getString("width")
                .replace("px", "", true).toDouble()
            val webHeight = obj.getString("height")
                .replace("px", "", true).toDouble()
            if (event.x >= webX * scaleX && event.x <= webX * scaleX + webWidth * scaleX
                && event.y - 70 >= webY * scaleY
                && event.y - 70 <= webY * scaleY + webHeight * scaleY
            ) {
                // The first matching rectangle feeds the event to the gesture detector, and the
                // WebView's own handling result is returned either way.
                return if (this.gestureDetector != null && this.gestureDetector!!.onTouchEvent(event)) {
                    super.onTouchEvent(event)
                } else super.onTouchEvent(event)
            }
        }
        // Touches outside every rectangle are never passed to the WebView and are reported
        // unhandled.
        return false
    }
}
