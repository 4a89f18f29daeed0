/*
 * Sends one multipart POST asking the server to delete a single deposit for the given account,
 * then reads the XML reply and tells the optional callback how it went. run builds the request
 * from the account's session fields and the deposit id, checks the certificate pin, and hands the
 * response stream to DeleteResponseHandler. The handler removes the deposit from the shared
 * DepositModel as soon as a Deleted element closes, and keeps the text of an Error element. run
 * turns that text into onError and calls onSuccess otherwise. Constructing the operation registers
 * it with NetworkQueue, and run's finally block reports it finished.
 */
package com.alvetec.rdcframework.network

import account.AccountInfo
import com.alvetec.rdcframework.model.DepositModel
import java.io.InputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Scanner
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.XMLReader
import org.xml.sax.helpers.DefaultHandler

//
// Network operation to delete a held-for-review deposit on the server
//
class HeldForReviewDeleteOperation(
    private val account: AccountInfo,
    private val depositId: Long,
    private val callback: NetworkQueue.DepositCallback?
) : Runnable {

    private val depositModel: DepositModel = DepositModel.instance

    /**
     * Inner class so endElement can read the enclosing account and depositId when removing the
     * deposit. errorMessage is set to null only in init, so one instance serves one response.
     */
    inner class DeleteResponseHandler : DefaultHandler() {
        private lateinit var depositModel: DepositModel
        private lateinit var xmlReader: XMLReader
        private var currentTag: String? = null
        private var textBuffer: StringBuilder? = null

        var errorMessage: String? = null
            private set

        /**
         * Builds a namespace-aware SAX reader with this handler as its content handler. A failure
         * here is only printed and leaves xmlReader uninitialised, so the later parse call throws
         * and that error lands in errorMessage.
         */
        init {
            try {
                this.depositModel = DepositModel.instance
                errorMessage = null
                val spf = SAXParserFactory.newInstance()!!
                spf.isNamespaceAware = true
                val sp = spf.newSAXParser()!!
                xmlReader = sp.xmlReader
                xmlReader.contentHandler = this
                // server responses are parsed without resolving external entities
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (ex: Exception) {
                    // A reader that rejects either feature is still used; the failure is only
                    // printed.
                    ex.printStackTrace()
                }
                textBuffer = StringBuilder(8192)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @Throws(SAXException::class)
        override fun startDocument() {
            // Clears leftover state so no stale text reaches the first element.
            currentTag = null
            textBuffer?.setLength(0)
        }

        @Throws(SAXException::class)
        override fun endDocument() {
        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            // Text is kept only while an element is open since the last tag; the third argument
            // reduces to length, so the whole chunk is appended.
            if (currentTag != null && textBuffer != null) {
                textBuffer!!.append(ch, start, start + length - start)
            }
        }

        /**
         * Process a response to a HeldForReviewDelete operation
         */
        fun parse(inputStream: InputStream) {
            // Parse failures are kept as errorMessage, so the caller reports them as an error.
            try {
                // in debug mode, the whole response is read first and then passed to the sax parser
                if (depositModel.isDebugEnabled()) {
                    // The \A delimiter matches only at input start, so next returns the entire
                    // body as one token; an empty body leaves result empty, the parser rejects it,
                    // and that becomes errorMessage.
                    val scanner = Scanner(inputStream, "UTF-8").useDelimiter("\\A")
                    var result = ""
                    if (scanner.hasNext()) {
                        result = scanner.next()
                    }
                    inputStream.close()
                    val reader = StringReader(result)
                    xmlReader.parse(InputSource(reader))
                } else
                    xmlReader.parse(InputSource(inputStream))
            } catch (e: Exception) {
                // report exception
                println(e.message)
                // Falls back to toString when there is no message, so a failed parse always leaves
                // errorMessage non-null and is never reported as success.
                errorMessage = e.message ?: e.toString()
            }

        }

        /**
         * Handle an XML element end tag
         * @param namespaceURI - unused
         * @param localName element local name
         * @param qName - unused
         */
        @Throws(SAXException::class)
        override fun endElement(namespaceURI: String, localName: String, qName: String) {
            // Names match case-insensitively. Deleted updates the local model at once, before run
            // reports anything, so a reply holding both Deleted and Error removes the deposit and
            // still reports an error.
            try {
                // deposit deleted
                if (localName.equals("Deleted", ignoreCase = true))
                    depositModel.removeDeposit(account, depositId)
                else if (localName.equals("Error", ignoreCase = true))
                    errorMessage = textBuffer.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Resetting after every end tag means only leaf text is collected; an enclosing
            // element sees an empty buffer.
            currentTag = null
            textBuffer?.setLength(0)
        }

        /**
         * Handle an XML element start tag
         *
         * @param namespaceURI - unused
         * @param localName element local name
         * @param qName     - unused
         * @param atts      element attributes
         */
        @Throws(SAXException::class)
        override fun startElement(
            namespaceURI: String,
            localName: String,
            qName: String,
            atts: Attributes
        ) {
            // Each start tag discards text gathered so far, such as whitespace between elements.
            currentTag = localName
            textBuffer?.setLength(0)
        }

    }

    init {
        // Construction calls incrementQueueCount and run's finally block calls
        // onOperationFinished, so the two calls pair up only when the instance is run once.
        NetworkQueue.getOrCreateInstance().incrementQueueCount()
    }

    override fun run() {
        // Declared outside the try so finally can disconnect it whatever step fails.
        var connection: HttpURLConnection? = null
        try {
            // check the account state
            if (!account.isValid) {
                // Returning inside the try still runs the finally block.
                callback?.onError(Exception("Invalid state"))
                return
            }

            val boundary = FormWriter.factory.newBoundary()

            val url =
                String.format("%s/%s", depositModel.baseUrl(), depositModel.setting("RDC_SETTING_URL_REVIEW_DELETE"))
            val http = FormWriter.factory.openConnection(URL(url))
            // Soft cast kept only for disconnect; the later hard cast to HttpsURLConnection throws
            // ClassCastException for a non-HTTPS connection, which reaches onError.
            connection = http as? HttpURLConnection

            // The content type carries the same boundary FormWriter uses between fields, and must
            // be set before outputStream is requested, because that opens the connection.
            http.setRequestProperty(
                "Content-Type",
                FormWriter.factory.contentType(boundary)
            )

            val outputStream = http.outputStream
            val writer = FormWriter(outputStream, boundary)
            writer.writeField("requestor", account.requestor)
            writer.writeField("session", account.session)
            writer.writeField("timestamp", account.timestamp.toString())
            writer.writeField("routing", account.routing)
            writer.writeField("member", account.member)
            writer.writeField("account", account.account)
            writer.writeField("MAC", account.mac)
            writer.writeField("mode", if (depositModel.isTestMode()) "test" else "prod")
            writer.writeLongField("deposit_id", depositId)
            writer.finish()

            // The connection is already open from requesting outputStream, so this call changes
            // nothing.
            http.connect()

            val queue = NetworkQueue.getOrCreateInstance()

            // verify certificate pinning on the https connection
            if (!queue.verifyCertificatePin(http as HttpsURLConnection)) {
                // The finally block still runs; the response is never read.
                callback?.onError(Exception("Certificate pinning error"))
                return
            }

            // the debug message is only formatted, not written anywhere
            if (depositModel.isDebugEnabled())
                String.format("HeldForReviewDeleteOperation: post %s", http.url.toString())

            // handle result
            val handler = DeleteResponseHandler()
            // parse the delete response
            handler.parse(http.inputStream)
            // close the connection
            http.inputStream.close()

            // notify
            if (null != callback) {
                // Set either from an Error element or from a parse failure caught in parse.
                if (null != handler.errorMessage)
                    callback.onError(Exception(handler.errorMessage))
                else
                    callback.onSuccess()
            }

        } catch (ex: Exception) {
            // Covers connection, write and cast failures; parse failures never get here because
            // parse catches them.
            ex.printStackTrace()
            callback?.onError(ex)
        } finally {
            // Null, and so skipped, when the connection was not an HttpURLConnection.
            connection?.disconnect()
            NetworkQueue.peekInstance()?.onOperationFinished()
        }
    }
}
