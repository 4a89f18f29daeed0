/*
 * Connects JavaScript in a host WebView to Android features: reading or picking device contacts,
 * checking and requesting the contacts permission, opening app settings, and printing a URL or
 * base64 HTML. Bridge methods called from JavaScript either do their work at once or post it to
 * the activity's UI thread. Answers go back through sendResult, which calls a named JavaScript
 * callback with the response as its arguments. Permission and activity-result state is held on the
 * shared LanvivioWebViewConnect instance, and each new request overwrites the previous one.
 * Printing builds an off-screen WebView, loads the content, and hands the page to the system print
 * manager when it finishes loading.
 */
package com.banking.bankinglibrary.sso.lanvivio

import extensions.getColumnString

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
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import org.json.JSONArray
import org.json.JSONObject

import java.io.FileOutputStream

class LanvivioWebViewConnect(val host: WebViewHost) {

    // Permission request state - shared between bridges
    var permissionRequestCode = 0
    /**
     * Only the most recent request is held: authorizeGetContacts overwrites both the code and the
     * callback name before asking.
     */
    var permissionCallback: String? = null

    // Activity result state - shared between bridges
    var pickRequestCode = 0
    /**
     * Set by pickContact together with pickRequestCode; it takes an activity result code and
     * intent and answers its JavaScript callback through sendResult.
     */
    var activityResultHandler: ((Int, Intent?) -> Unit)? = null

    /**
     * Null when the host has no activity; calls made through getActivity()?. are then skipped, so
     * no result is posted.
     */
    fun getActivity(): Activity? = host.activity

    /**
     * Uses the WebView's context, so contacts queries and permission checks do not depend on
     * getActivity() being non-null.
     */
    fun getContext(): Context = host.webView.context

    //region WebViewHost

    /**
     * Host that supplies the activity and web view used by the bridges.
     */
    interface WebViewHost {
        val webView: WebView
        val activity: Activity?
        fun startActivityForResult(intent: Intent, requestCode: Int)
        fun requestPermissions(permissions: Array<out String>, requestCode: Int)
    }

    //endregion

    var extras: Map<String, Any?>? = null

    /**
     * Posts to the UI thread because evaluateJavascript must run there, while JavascriptInterface
     * methods are called on a background thread. The response is inserted as raw JavaScript, so it
     * must already be valid argument text, such as a quoted JSON string, a JSON object or an empty
     * string.
     */
    fun sendResult(callback: String?, response: String) {
        getActivity()?.runOnUiThread(SendResultRunnable(this, callback, response))
    }

    class SendResultRunnable(
        private val lanvivioWebViewConnect: LanvivioWebViewConnect,
        private val callback: String?,
        private val response: String

    ) : Runnable {
        override fun run() {
            // Quoting turns the callback name into a JavaScript string literal, so it is used as a
            // dotted path and not run as code.
            val callbackName = JSONObject.quote(callback)
            // Walks the dotted path from window, keeping the parent object as the this value, and
            // calls the target only if it is a function; a missing segment leaves o undefined and
            // nothing runs. Example: callback "app.done" with response "\"authorized\"" calls
            // window.app.done("authorized"), and an empty response calls it with no arguments.
            val script = "(function(n,a){var p=window,o=window;" +
                "n.split('.').forEach(function(k){p=o;o=(o==null)?undefined:o[k];});" +
                "if(typeof o==='function'){o.apply(p,a());}})" +
                "($callbackName,function(){return [${response}];});"
            lanvivioWebViewConnect.host.webView.evaluateJavascript(script, null)
        }
    }

    /**
     * JavaScript bridge for reading the device contacts.
     */
    open class ContactsBridge(val connect: LanvivioWebViewConnect) {
        /**
         * The generic DATA columns carry the fields that putContactField reads by their
         * kind-specific names, such as GIVEN_NAME (DATA2), FAMILY_NAME (DATA3) or Phone.NUMBER
         * (DATA1).
         */
        val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA1
        )

        /**
         * Four row kinds, bound to the four placeholders in the MIMETYPE IN (?, ?, ?, ?)
         * selections; changing the count means changing the placeholders as well.
         */
        val mimeTypes = arrayOf(
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        )

        /**
         * Stored on connect alongside the callback, so a permission result can be matched to this
         * request.
         */
        private val PERMISSION_REQUEST_CODE = 39652

        private var permissionRequested = false

        @JavascriptInterface
        fun authorizeGetContacts(callback: String) {
            permissionRequested = true
            connect.permissionRequestCode = PERMISSION_REQUEST_CODE
            connect.permissionCallback = callback
            connect.getActivity()?.runOnUiThread(RequestPermissionRunnable(
                connect,
                arrayOf(Manifest.permission.READ_CONTACTS),
                PERMISSION_REQUEST_CODE
            ))
        }

        @JavascriptInterface
        fun getContactsAuthorizationStatus(callback: String) {
            val permission = Manifest.permission.READ_CONTACTS
            connect.getActivity()?.runOnUiThread(ContactsAuthorizationStatusRunnable(
                this,
                permission,
                callback
            ))
        }

        @JavascriptInterface
        fun goToSettings(callback: String) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.fromParts("package", connect.getContext().packageName, null)
            connect.getActivity()?.startActivity(intent)

            connect.sendResult(callback, "")
        }

        companion object {
            /**
             * put a contact field into a JSONObject based on a cursor field
             */
            fun putContactField(cursor: Cursor, contact: JSONObject) {
                // Each cursor row holds one kind of data, so a contact is built up over several
                // calls; rows of any other kind are ignored.
                when (cursor.getColumnString(ContactsContract.Data.MIMETYPE)) {
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                        contact.put("firstName", cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))
                        contact.put("lastName", cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))
                    }

                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE -> {
                        contact.put("company", cursor.getColumnString(ContactsContract.CommonDataKinds.Organization.COMPANY))
                    }

                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                        // The first phone number is kept whatever its type, and a later one
                        // replaces it only if it is typed mobile. Example: home then mobile gives
                        // the mobile number, mobile then work keeps the mobile, and two mobiles
                        // keep the last.
                        if (!contact.has("mobilePhone")) {
                            contact.put("mobilePhone", cursor.getColumnString(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        } else {
                            // A later number only replaces the first one when it is a mobile number
                            val typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
                            // A null TYPE stays null, so it never equals TYPE_MOBILE.
                            val type = if (cursor.isNull(typeIndex)) null else cursor.getInt(typeIndex)
                            if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                contact.put("mobilePhone", cursor.getColumnString(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            }
                        }
                    }

                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                        // A later email row overwrites an earlier one, so the last address read
                        // wins; names and company behave the same way.
                        contact.put("email", cursor.getColumnString(ContactsContract.CommonDataKinds.Email.ADDRESS))
                    }
                }

            }
        }
    }

    /**
     * Query for a list of contacts -- first name, last name, company, email, and phone
     * @return stringified JSON array representing the array of contacts
     */
    class ContactsQueryBridge(connect: LanvivioWebViewConnect) : ContactsBridge(connect) {
        /**
         * Runs synchronously on the bridge thread and returns the array as text instead of
         * answering through a callback.
         */
        @JavascriptInterface
        fun getContacts(): String {
            // Sorting by CONTACT_ID keeps each contact's rows next to each other, and the grouping
            // loop below relies on that.
            val cursor = connect.getContext().contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                "${ContactsContract.Data.MIMETYPE} IN (?, ?, ?, ?)",
                mimeTypes,
                ContactsContract.Data.CONTACT_ID
            )
            val contacts: JSONArray = JSONArray()

            // A null or empty cursor gives "[]".
            if ((cursor?.count ?: 0) > 0) {
                var contact: JSONObject? = null
                while (cursor?.moveToNext() == true) {
                    val contactId = cursor.getColumnString(ContactsContract.Data.CONTACT_ID)
                    // A new object starts whenever the id differs from the previous row's.
                    // Example: rows with ids 5, 5, 7 produce two objects, and the first one holds
                    // the fields of two rows.
                    if (contact == null || contact.getString("id") != contactId) {
                        contact = JSONObject()
                        contact.put("id", contactId)
                        contacts.put(contact)
                    }
                    putContactField(cursor, contact)
                }
            }
            cursor?.close()

            return contacts.toString()
        }
    }

    /**
     * Select a single contact
     * @return stringified JSON object representing of a single contact
     */
    class PickContact(connect: LanvivioWebViewConnect) : ContactsBridge(connect) {
        private val pickRequestCode = 10838

        @JavascriptInterface
        fun isEnabled(): String {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "vnd.android.cursor.dir/contact"

            return if (intent.resolveActivity(connect.getContext().packageManager) != null) "true" else "false"
        }

        @JavascriptInterface
        fun pickContact(callback: String) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "vnd.android.cursor.dir/contact"

            // The code and handler are stored on the shared connect instance, so a second pick
            // started before the first returns replaces the first handler and its callback.
            connect.pickRequestCode = pickRequestCode
            connect.activityResultHandler = {resultCode: Int, data: Intent? ->
                var contact: JSONObject? = null

                if (resultCode == Activity.RESULT_OK) {
                    val contentResolver = connect.getContext().contentResolver

                    val uri = data!!.data!!

                    // The picked URI's _ID column gives the contact id that selects its data rows
                    // below.
                    val idCursor = contentResolver.query(uri, arrayOf(ContactsContract.Contacts._ID), null, null, null)!!
                    idCursor.moveToFirst()
                    val id = idCursor.getLong(0)
                    idCursor.close()

                    // Same fields as getContacts but limited to one contact, so the result is a
                    // single object instead of an array.
                    val cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                        projection,
                        ("${ContactsContract.Data.CONTACT_ID} = ? AND ${ContactsContract.Data.MIMETYPE} IN (?, ?, ?, ?)"),
                        arrayOf(id.toString(), *mimeTypes),
                        null
                    )

                    // When the result is not OK or no matching rows exist, contact stays null and
                    // the callback receives undefined.
                    if ((cursor?.count ?: 0) > 0) {
                        contact = JSONObject()

                        while (cursor?.moveToNext() == true) {
                            putContactField(cursor, contact)
                        }
                    }

                    cursor?.close()
                }

                connect.sendResult(callback, contact?.toString() ?: "undefined")
            }
            // Started through the host with the same code that was stored in
            // connect.pickRequestCode.
            connect.host.startActivityForResult(intent, pickRequestCode)
        }
    }

    /**
     * Wraps host.requestPermissions so the request can be posted to the UI thread.
     */
    class RequestPermissionRunnable(
        private val lanvivioWebViewConnect: LanvivioWebViewConnect,
        private val permission: Array<String>,
        private val requestCode: Int
    ) : Runnable {
        override fun run() {
            lanvivioWebViewConnect.host.requestPermissions(permission, requestCode)
        }
    }

    class ContactsAuthorizationStatusRunnable(
        private val contactsBridge: ContactsBridge,
        private val permission: String,
        private val callback: String
    ) : Runnable {
        override fun run() {
            val status = ContextCompat.checkSelfPermission(contactsBridge.connect.getContext(), permission)

            contactsBridge.connect.sendResult(
                callback,
                if (status == PackageManager.PERMISSION_GRANTED) {
                    "\"authorized\""
                }
                else {
                    "\"denied\""
                }
            )
        }
    }

    /**
     * JavaScript bridge for printing; the most recent off-screen print WebView is held in
     * printWebView.
     */
    class PrintHtml(
        val connect: LanvivioWebViewConnect
    ) {
        /**
         * Looked up once at construction and null if there was no activity then; in that case
         * isPrintAvailable returns false and no print job is started.
         */
        val printManager: PrintManager? =
            connect.getActivity()?.getSystemService(Context.PRINT_SERVICE) as? PrintManager

        @JavascriptInterface
        fun isPrintAvailable(): Boolean {
            return printManager != null
        }

        @JavascriptInterface
        fun printUrl(url: String, documentName: String?, callback: String?) {
            connect.getActivity()?.runOnUiThread(
                PrintUrlRunnable(
                    url,
                    this,
                    documentName,
                    callback
                )
            )
        }

        @JavascriptInterface
        fun printHtml(base64Encoded: String?, documentName: String?, callback: String?) {
            connect.getActivity()?.runOnUiThread(
                PrintHtmlRunnable(
                    base64Encoded,
                    this,
                    documentName,
                    callback
                )
            )
        }

        /**
         * The adapter is created only when a print manager exists, and documentName or the default
         * name is used for both the job and the adapter. The callback receives true whether or not
         * a job was started.
         */
        fun printDocument(
            documentName: String?,
            callback: String?,
            createAdapter: (String) -> PrintDocumentAdapter
        ) {
            printManager?.let { pm ->
                val name = documentName ?: "Lanvivio Document"
                pm.print(
                    name,
                    createAdapter(name),
                    PrintAttributes.Builder().build()
                )
            }
            connect.sendResult(callback, "true")
        }

        // WebView that renders a page for printing
        var printWebView: WebView? = null

        /**
         * Requires a non-null activity. It builds an unattached WebView whose onPageFinished
         * starts the print job from the loaded page and then drops the reference.
         */
        fun createPrintingWebView(
            documentName: String?,
            callback: String?,
        ) {
            val activity = connect.getActivity()!!
            printWebView = WebView(activity).apply {
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        printDocument(documentName, callback) { name ->
                            view.createPrintDocumentAdapter(name)
                        }
                        // Clear reference after use
                        printWebView = null
                    }

                    // Returning false lets this WebView load navigations itself instead of passing
                    // them to another app.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
                }
            }
        }

        /**
         * Writes the decoded base64 bytes straight to the print output without rendering them, and
         * leaves the page count unknown.
         */
        class HtmlDocumentAdapter(private val base64Content: String, private val documentName: String) : PrintDocumentAdapter() {
            override fun onLayout(
                oldAttributes: PrintAttributes?,
                newAttributes: PrintAttributes,
                cancellationSignal: CancellationSignal?,
                callback: LayoutResultCallback,
                extras: Bundle
            ) {
                if (cancellationSignal?.isCanceled == true) {
                    callback.onLayoutCancelled()
                    return
                }

                val info = PrintDocumentInfo.Builder(documentName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build()

                // Layout counts as changed only when the attributes differ from the previous pass.
                callback.onLayoutFinished(info, oldAttributes != newAttributes)
            }

            override fun onWrite(
                pages: Array<out PageRange>,
                destination: ParcelFileDescriptor,
                cancellationSignal: CancellationSignal?,
                callback: WriteResultCallback
            ) {
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input; the catch
                    // below turns that into a failed write carrying the exception message.
                    val htmlBytes = Base64.decode(base64Content, Base64.DEFAULT)
                    FileOutputStream(destination.fileDescriptor).use { output ->
                        output.write(htmlBytes)
                    }

                    // Cancellation is checked once, after the bytes are written, and is then
                    // reported instead of success.
                    if (cancellationSignal?.isCanceled == true) {
                        callback.onWriteCancelled()
                        return
                    }

                    // Reports all pages whatever ranges were requested.
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: Exception) {
                    callback.onWriteFailed(e.message)
                }
            }
        }
    }
    
    class PrintUrlRunnable(
        private val url: String,
        private val printHtml: PrintHtml,
        private val documentName: String?,
        private val callback: String?
    ) : Runnable {
        override fun run() {
            // The view is created first so printWebView is set before loading. The URL loads only
            // when a print manager exists; otherwise no page finishes and the callback is never
            // answered.
            printHtml.createPrintingWebView(documentName, callback)

            printHtml.printManager?.let { pm ->
                printHtml.printWebView?.loadUrl(url)
            }
        }
    }
    
    class PrintHtmlRunnable(
        private val base64Encoded: String?,
        private val printHtml: PrintHtml,
        private val documentName: String?,
        private val callback: String?
    ) : Runnable {
        override fun run() {
            printHtml.createPrintingWebView(documentName, callback)
            // With the base64 encoding, the WebView decodes the HTML itself, and onPageFinished
            // then prints it.
            printHtml.printWebView?.loadData(base64Encoded!!, "text/html", "base64")
        }

    }
}
