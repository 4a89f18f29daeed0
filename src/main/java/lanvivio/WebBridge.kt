/*
 * Exposes contact reading, contact picking and printing to JavaScript in a host web view, and
 * returns results by running a named JavaScript callback with the value as its argument.
 * registerInterfaces builds the three bridge objects and adds each one as a global JavaScript
 * object under its map key, so it must run before the page uses them. When a request needs a
 * permission prompt or an activity launch, WebBridge stores one request code and callback at a
 * time. The host forwards its results to handleActivityResult and handlePermissionResult, which
 * match the code, fire the callback and clear it.
 */
package lanvivio

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.provider.ContactsContract
import android.provider.Settings
import android.util.Base64
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.json.JSONArray
import org.json.JSONObject
import java.io.FileOutputStream

// Browser web-bridge interfaces

class WebBridge (private val host: BridgeHost) {

    // Supplies the activity and web view the bridge works with
    interface BridgeHost {
        /**
         * May return null; bridge work that goes through the activity, including every callback to
         * the page, is then skipped.
         */
        fun hostActivity(): Activity?
        fun webView(): WebView

        /**
         * Results from these two must come back through handleActivityResult and
         * handlePermissionResult, as LanvivioWebFragment does in its result overrides.
         */
        fun requestPermissions(permissions: Array<out String>, requestCode: Int)
        fun startActivityForResult(intent: Intent, requestCode: Int)
    }

    /**
     * Read through the host on every access rather than cached, so the bridge follows the host's
     * current activity after it changes.
     */
    private val activity: Activity?
        get() = host.hostActivity()
    private val context: Context
        get() = webView.context
    private val packageManager: PackageManager
        get() {
            return context.packageManager
        }
    private val webView: WebView
        get() = host.webView()

    /**
     * Maps each JavaScript global name to the object exposed under it; assigned only in
     * registerInterfaces.
     */
    lateinit var interfaces: Map<String, Any>

    open class ContactsBridge(connect: WebBridge) {
        // Column list shared by both contact queries; fillContact reads only the columns that
        // belong to each row's MIMETYPE.
        val projection = arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS
        )

        // Bound in order to the four ? placeholders of the MIMETYPE IN filter, so it must keep
        // exactly four entries.
        val mimeTypes = arrayOf(
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        )

        // Request code handed to requestPermissionsWithCallback; only a permission result with the
        // last stored code resolves the page callback.
        private val permissionCode = 0x9ae4

        // Lets checkPermissionState tell a refused request (denied) from one never made by this
        // object (unknown); it is set before the prompt and never cleared.
        var permissionRequested = false
        val webBridgeConnect = connect

        @JavascriptInterface
        fun authorizeGetContacts(callback: String) {
            permissionRequested = true
            webBridgeConnect.requestPermissionsWithCallback(
                    arrayOf(Manifest.permission.READ_CONTACTS), permissionCode, callback)
        }

        @JavascriptInterface
        fun getContactsAuthorizationStatus(callback: String) {
            // JavaScript interface methods are called off the UI thread, so the check is posted to
            // it; with no activity, the page gets no answer.
            webBridgeConnect.activity?.runOnUiThread {
                checkPermissionState(Manifest.permission.READ_CONTACTS, callback)
            }
        }

        @JavascriptInterface
        fun goToSettings(callback: String) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.data = Uri.fromParts("package", webBridgeConnect.context.packageName, null)

            webBridgeConnect.activity?.startActivity(intent)

            webBridgeConnect.resolveEmptyCallback(callback)
        }

        // Conditions are tested in order. A granted permission gives authorized; a case where the
        // system advises a rationale gives explain; any earlier request from this object gives
        // denied; otherwise the result is unknown. For example, a first check before any request
        // returns unknown.
        internal fun checkPermissionState(permission: String, callback: String?) {
            val state = when {
                ContextCompat.checkSelfPermission(webBridgeConnect.context, permission) ==
                        PackageManager.PERMISSION_GRANTED ->

                    "authorized"

                // In getContactsAuthorizationStatus this runs inside activity?.runOnUiThread, so
                // the activity was non-null when the block was posted.
                ActivityCompat.shouldShowRequestPermissionRationale(webBridgeConnect.activity!!, permission) ->
                    "explain"

                permissionRequested ->
                    "denied"

                else ->
                    "unknown"
            }

            webBridgeConnect.resolveStringCallback(callback, state)
        }

        // Copies one Data row into the contact according to its MIMETYPE. Rows of other types, or
        // with a null MIMETYPE, change nothing. Putting a null value with org.json removes that
        // key.
        fun fillContact(cur: Cursor, contact: JSONObject) {
            val type = cur.getStringOrNull(ContactsContract.Data.MIMETYPE)
            type?.run {
                when (this) {
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                        // A later number only replaces the stored one when it is a mobile number
                        if (!contact.has("mobilePhone") ||
                                cur.getIntOrNull(ContactsContract.CommonDataKinds.Phone.TYPE) ==
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            // Worked case: rows of type home, mobile, work store the home number,
                            // replace it with the mobile one, then skip the work row; with two
                            // mobile rows, the later one wins.
                            contact.put("mobilePhone",
                                    cur.getStringOrNull(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    }

                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                        // A later name row for the same contact overwrites both name keys.
                        contact.put("firstName",
                                cur.getStringOrNull(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                        contact.put("lastName",
                                cur.getStringOrNull(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                    }

                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                        contact.put("company",
                                cur.getStringOrNull(ContactsContract.CommonDataKinds.Organization.COMPANY))
                    }

                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                        contact.put("email",
                                cur.getStringOrNull(ContactsContract.CommonDataKinds.Email.ADDRESS))
                    }
                }
            }
        }
    }

    // Returns all contacts as a JSON array
    class GetContactsBridge(connect: WebBridge): ContactsBridge(connect) {
        @JavascriptInterface
        fun getContacts(): String {
            val cursor: Cursor? = webBridgeConnect.context.contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    "${ContactsContract.Data.MIMETYPE} IN (?, ?, ?, ?)", mimeTypes,
                    ContactsContract.Data.CONTACT_ID)

            var contact: JSONObject? = null
            val contacts = JSONArray()
            if ((cursor?.count ?: 0) > 0)
                while (cursor?.moveToNext() == true) {
                    val cid = cursor.getStringOrNull(ContactsContract.Data.CONTACT_ID)
                    // Rows are sorted by contact id, so a new id starts a new contact
                    if (contact == null || contact.getString("id") != cid) {
                        contact = JSONObject()
                        contact.put("id", cid)
                        // Rows with ids 7, 7, 9 give two objects, the first filled from both id-7
                        // rows. The array holds the same object that fillContact keeps filling, so
                        // later puts still appear in the output.
                        contacts.put(contact)
                    }

                    fillContact(cursor, contact)
                }

            cursor?.close()

            return contacts.toString()
        }
    }

    // Lets the user pick a single contact
    class PickContactBridge(connect: WebBridge): ContactsBridge(connect) {
        /**
         * Stored by startActivityForResultWithCallback; only a result with this code reaches the
         * lambda below.
         */
        private val pickRequestCode = 0x2a56

        /**
         * Built anew on each access, so isEnabled and pickContact each get their own intent.
         */
        private val pickIntent: Intent
            get() {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                return intent
            }

        @JavascriptInterface
        fun isEnabled(): String {
            return (if (pickIntent.resolveActivity(webBridgeConnect.packageManager) == null) "false" else "true")
        }

        @JavascriptInterface
        fun pickContact(callback: String) {
            // The lambda runs later from handleActivityResult; a cancelled pick leaves contact
            // null, so the page gets undefined.
            webBridgeConnect.startActivityForResultWithCallback(
                    pickIntent, pickRequestCode
            ) { i, intent ->

                var contact: JSONObject? = null
                if (i == Activity.RESULT_OK) {
                    val cr = webBridgeConnect.context.contentResolver
                    // The picked URI is queried only for the contact _ID, which the second query
                    // then uses to select that contact's Data rows.
                    var cur: Cursor? = cr.query(intent!!.data!!, arrayOf(ContactsContract.Contacts._ID), null, null, null)!!
                    cur!!.moveToFirst()

                    val cid = cur!!.getLong(0).toString()
                    cur!!.close()

                    cur = cr.query(
                            ContactsContract.Data.CONTENT_URI,
                            projection,
                            "${ContactsContract.Data.CONTACT_ID} = ? AND " +
                                    "${ContactsContract.Data.MIMETYPE} IN (?, ?, ?, ?)",
                            arrayOf(cid, *mimeTypes),
                            null)

                    // A contact with no rows of the four types also resolves as undefined.
                    if ((cur?.count ?: 0) > 0) {
                        contact = JSONObject()
                        while (cur?.moveToNext() == true) {
                            fillContact(cur, contact)
                        }
                    }

                    cur?.close()
                }

                webBridgeConnect.resolveJsonCallback(callback, contact)
            }
        }
    }

    // Prints HTML, URLs and base64 PDF data
    class PrintBridge {
        /**
         * Holds the off-screen web view while its content loads; onPageFinished clears it, and
         * each createLoadingView call replaces it.
         */
        var loadingView: WebView? = null
        private val printManager: PrintManager?
        private val webBridgeConnect: WebBridge

        constructor(connect: WebBridge) {
            webBridgeConnect = connect
            // Looked up once at construction; if the activity was null then, isPrintAvailable
            // reports false for this object's whole life.
            printManager = connect.activity?.getSystemService(
                    Context.PRINT_SERVICE) as? PrintManager
        }

        @JavascriptInterface
        fun isPrintAvailable(): Boolean {
            return printManager != null
        }

        @JavascriptInterface
        fun printHtml(html: String?, name: String?, callback: String?) {
            webBridgeConnect.activity?.runOnUiThread {
                if (html == null)
                    printDocument(name, callback) { n ->
                        webBridgeConnect.webView.createPrintDocumentAdapter(n)
                    }
                else {
                    createLoadingView(name, callback)
                    loadingView!!.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
                }
            }
        }

        @JavascriptInterface
        fun printUrl(url: String, name: String?, callback: String?) {
            webBridgeConnect.activity?.runOnUiThread {
                // Worked case for data:text/html;charset=utf-8,<p>Hi</p>: the comma is at 28 and
                // the semicolon at 14. That gives mime text/html (from 5 to 14), encoding
                // charset=utf-8, and data <p>Hi</p>.
                if (url.startsWith("data:")) {
                    // data:<mime>;<encoding>,<data>
                    val encEnd = url.indexOf(",")
                    // A semicolon counts only if it comes before the comma; if it is missing or
                    // sits inside the data part, the MIME type ends at the comma and encoding
                    // stays null.
                    val mimeEnd = url.indexOf(";").let { if (it in 0 until encEnd) it else encEnd }
                    val mime = url.substring(5, mimeEnd)

                    val encoding = if (mimeEnd < encEnd) url.substring(mimeEnd +1, encEnd) else null

                    val data = url.substring(encEnd +1)

                    // Any MIME type containing pdf is treated as base64 PDF data and sent straight
                    // to the print adapter, whatever the encoding part says.
                    if (mime.contains("pdf"))
                        printDocument(name, callback) { n ->
                            Base64PrintAdapter(data, n)
                        }
                    else {
                        createLoadingView(name, callback)
                        loadingView!!.loadData(data, mime, encoding)
                    }
                } else {
                    createLoadingView(name, callback)
                    loadingView!!.loadUrl(url)
                }
            }
        }

        /**
         * Hands the adapter, built for the final document name, to the system print flow. The
         * callback resolves true right away rather than when printing ends.
         */
        private fun printDocument(name: String?, callback: String?,
                            printAdapter: (String) -> PrintDocumentAdapter) {
            val documentName = name ?: "Lanvivio Document"
            printManager?.print(documentName,
                    printAdapter(documentName), PrintAttributes.Builder().build())

            webBridgeConnect.resolveBooleanCallback(callback, true)
        }

        // Loads the content into an off-screen web view and prints it once loaded
        internal fun createLoadingView(name: String?, callback: String?) {
            // Alias needed because inside the WebViewClient object, this refers to the client, not
            // the PrintBridge.
            val bridge = this@PrintBridge

            loadingView = WebView(bridge.webBridgeConnect.context).apply {
                webViewClient = object : WebViewClient() {
                    // Returning false keeps redirects and links loading inside the off-screen
                    // view.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        return false
                    }

                    // Prints the loaded page through the view's own adapter, then clears
                    // loadingView.
                    override fun onPageFinished(view: WebView, url: String) {
                        bridge.printDocument(name, callback) { n: String ->
                            view.createPrintDocumentAdapter(n)
                        }

                        bridge.loadingView = null
                    }
                }
            }
        }

        // Writes base64-encoded PDF data to the print output
        class Base64PrintAdapter(val base64Data: String, val documentName: String): PrintDocumentAdapter() {
            override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes,
                                  cancellationSignal: CancellationSignal?, callback: LayoutResultCallback,
                                  bundle: Bundle) {
                if (cancellationSignal?.isCanceled == true) {
                    callback.onLayoutCancelled()
                    return
                }

                val pdi = PrintDocumentInfo.Builder(documentName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build()

                // contentChanged is true only when the new attributes differ from the previous
                // ones.
                callback.onLayoutFinished(pdi, newAttributes != oldAttributes)
            }

            override fun onWrite(pageRanges: Array<PageRange>, destination: ParcelFileDescriptor,
                                 cancellationSignal: CancellationSignal?, callback: WriteResultCallback) {
                val data: ByteArray
                val os: FileOutputStream
                try {
                    // Decoding and opening the destination are done before writing, so a malformed
                    // base64 string is reported through onWriteFailed before any bytes are
                    // written.
                    data = Base64.decode(base64Data, Base64.DEFAULT)
                    os = FileOutputStream(destination.fileDescriptor)
                }catch (ex: Exception) {
                    callback.onWriteFailed(ex.message)
                    return
                }

                try {
                    // use closes the stream even when write throws.
                    os.use {
                        it.write(data)
                    }

                    // Cancellation is checked only after all bytes are written.
                    if (cancellationSignal?.isCanceled == true) {
                        callback.onWriteCancelled()
                        return
                    }
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))

                }catch (ex: Exception) {
                    callback.onWriteFailed(ex.message)
                }
            }
        }

    }

    /**
     * Each map key becomes a global JavaScript object name, such as LanvivioPrintHtml for calls to
     * printUrl. PrintBridge captures the PrintManager when it is built, so the host activity must
     * already be available. Added interfaces take effect for pages loaded after this call.
     */
    internal open fun registerInterfaces() {
        interfaces = mapOf(
                "LanvivioGetContacts" to GetContactsBridge(this),
                "LanvivioPickContact" to PickContactBridge(this),
                "LanvivioPrintHtml" to PrintBridge(this)
        )

        webView.apply {
            webChromeClient = WebChromeClient()
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            for ((key, value) in interfaces) {
                addJavascriptInterface(value, key)
            }
        }
    }


    /**
     * Holds one pending activity request at a time; a new call replaces the stored code and
     * callback before the host launches the intent.
     */
    internal open fun startActivityForResultWithCallback(
            intent: Intent, requestCode: Int, callback: (Int, Intent?) -> Unit) {
        val contactsActivity = this@WebBridge
        contactsActivity.activityRequestCode = requestCode
        contactsActivity.activityResultCallback = callback

        host.startActivityForResult(intent, requestCode)
    }

    private fun resolveEmptyCallback(callback: String?) {
        evaluateCallback(callback, "")
    }

    /**
     * Wraps the value in double quotes so the page receives a string; callers pass only the fixed
     * state words.
     */
    private fun resolveStringCallback(callback: String?, retval: String) {
        evaluateCallback(callback, "\"$retval\"")
    }

    private fun resolveJsonCallback(callback: String?, retval: JSONObject?) {
        // A null object becomes the literal undefined, so the page can tell "nothing picked" from
        // a returned contact.
        evaluateCallback(callback, retval?.toString() ?: "undefined")
    }

    private fun resolveBooleanCallback(callback: String?, retval: Boolean) {
        evaluateCallback(callback, if (retval) "true" else "false")
    }

    /**
     * Builds callback(retval) and runs it on the UI thread. For example, callback onState with the
     * value denied runs onState("denied"). A null callback leaves only the parenthesised value,
     * and with no activity nothing runs.
     */
    internal open fun evaluateCallback(callback: String?, retval: String) {
        val caller = this
        activity?.run {
            val act = this
            caller.run {
                // evaluateJavascript must be called on the UI thread, while the bridge methods
                // that lead here are called from JavaScript off it.
                act.runOnUiThread {
                    webView.evaluateJavascript("${callback ?: ""}($retval)",
                        null)
                }
            }
        }
    }


    /**
     * Stays 0 until the first request stores a code.
     */
    private var activityRequestCode = 0
    private var activityResultCallback: ((Int, Intent?) -> Unit)? = null
    internal open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other codes are ignored. The callback is cleared after one use, so a
        // repeated result with the same code does nothing.
        if (requestCode == activityRequestCode) {
            activityResultCallback?.invoke(resultCode, data)
            activityResultCallback = null
        }
    }


    private var permissionRequestCode = 0
    private var permissionCallback: String? = null
    internal open fun handlePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Resolves the stored callback with no value, whatever the grant results were.
        if (requestCode == permissionRequestCode) {
            resolveEmptyCallback(permissionCallback)
            permissionCallback = null
        }
    }

    /**
     * Stores the code and page callback before the prompt so handlePermissionResult can match the
     * result. The request itself is posted to the UI thread and is skipped when there is no
     * activity.
     */
    internal open fun requestPermissionsWithCallback(permissions: Array<out String>, requestCode: Int, callback: String) {
        permissionRequestCode = requestCode
        permissionCallback = callback

        val bridge = this
        bridge.activity?.runOnUiThread {
            bridge.host.requestPermissions(permissions, requestCode)
        }
    }

}
