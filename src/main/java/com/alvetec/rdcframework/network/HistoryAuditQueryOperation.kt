/*
 * Fetches the current account's deposit history with a multipart POST and loads the XML reply into
 * the shared DepositModel. run takes the account from the model, sends its session fields, checks
 * the certificate pin and passes the response to HistoryResponseHandler. The handler builds a
 * TransactionRecord for each Deposit element, fills it from leaf child elements and counts
 * deposits whose status reads Held for Review. Only when the document finishes does it hand the
 * list to updateHistory and post the count. An Error element becomes onError, a parse failure is
 * rethrown into run's catch, and otherwise the callback gets onSuccess.
 */
package com.alvetec.rdcframework.network

import account.AccountInfo
import com.alvetec.rdcframework.model.DepositModel
import deposit.TransactionRecord
import java.io.InputStream
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Scanner
import javax.net.ssl.HttpsURLConnection
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import org.xml.sax.XMLReader
import org.xml.sax.helpers.DefaultHandler

//
// Network operation to fetch deposit history from the server
//
class HistoryAuditQueryOperation(
    private val callback: NetworkQueue.DepositCallback?
) : Runnable {

    private val depositModel: DepositModel = DepositModel.instance

    @Suppress("UNCHECKED_CAST")
    class HistoryResponseHandler : DefaultHandler() {
        private lateinit var depositModel: DepositModel
        private lateinit var xmlReader: XMLReader
        private var currentTag: String? = null
        private var textBuffer: StringBuilder? = null

        /**
         * Set at each Deposit start tag and left set after that Deposit ends.
         */
        private var currentDeposit: TransactionRecord? = null
        /**
         * Counts Deposit_Status values exactly equal to Held for Review, case-sensitive; posted at
         * endDocument.
         */
        private var pendingCount: Int = 0
        lateinit var calendar: Calendar
        lateinit var dateFormat: SimpleDateFormat

        var errorMessage: String? = null
            private set

        private lateinit var history: MutableList<TransactionRecord>

        /**
         * If parser setup fails, the error is only printed and xmlReader stays uninitialised, so
         * parse throws and run reports it through onError.
         */
        init {
            try {
                this.depositModel = DepositModel.instance
                history = mutableListOf()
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
                    ex.printStackTrace()
                }
                textBuffer = StringBuilder(8192)
                calendar = Calendar.getInstance(Locale.getDefault())
                // 12-hour clock with an AM/PM marker; Locale.US fixes the marker text, and with no
                // zone set the formatter uses the JVM default time zone.
                dateFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US)
                pendingCount = 0
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @Throws(SAXException::class)
        override fun startDocument() {
            currentTag = null
            textBuffer?.setLength(0)
        }

        @Throws(SAXException::class)
        override fun endDocument() {
            // Runs only when parsing reaches the end of the document, so a reply that fails midway
            // updates neither the history nor the held-for-review count.
            depositModel.updateHistory(history)
            depositModel.heldForReviewCount().postValue(pendingCount)
        }

        /**
         * Appends only while an element is open since the last tag; the third argument reduces to
         * length.
         */
        override fun characters(ch: CharArray, start: Int, length: Int) {
            if (currentTag != null) {
                textBuffer?.append(ch, start, start + length - start)
            }
        }

        /**
         * Process a response to a HistoryQuery operation
         */
        fun parse(inputStream: InputStream) {
            try {
                // in debug mode, the whole response is read first and then passed to the sax parser
                if (depositModel.isDebugEnabled()) {
                    // The whole body is read as one token via the \A delimiter and parsed from
                    // memory; an empty body yields an empty string, which the parser rejects.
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
                // report the exception to the caller
                println(e.message)
                // Unlike the delete handler, failures are not stored in errorMessage: rethrowing
                // sends the exception itself to run's catch and on to onError.
                throw e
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
            // A record is added at its closing tag. Because each child's end tag clears
            // currentTag, the Deposit end never matches a field branch. Example: for
            // <Deposit><Amount>5</Amount></Deposit>, the Amount end sets amount to 5.0 and the
            // Deposit end adds the record.
            try {
                // end of Deposit record
                if (localName.equals("Deposit", ignoreCase = true))
                    currentDeposit?.let { history.add(it) }

                // Counts as a top-level error only while no Deposit has begun, and only for a leaf
                // Error element.
                if (currentDeposit == null && currentTag != null && localName.equals("Error", ignoreCase = true))
                    errorMessage = textBuffer.toString()

                // A malformed number in any branch throws; it is caught below and printed, that
                // field keeps its old value, and parsing continues.
                currentDeposit?.let {
                    if (currentTag != null) {
                        if (localName.equals("Deposit_ID", ignoreCase = true))
                            it.depositId = textBuffer.toString().toLong()
                        else if (localName.equals("Deposit_Status", ignoreCase = true)) {
                            it.label = textBuffer.toString()
                            // Exact, case-sensitive match; other status texts are stored but not
                            // counted.
                            if (it.label == "Held for Review")
                                pendingCount++
                        } else if (localName.equals("Account_Number", ignoreCase = true))
                            // Tags do not map to same-named fields: Account_Number goes to status,
                            // Items to sequence, Memo to payee and Notes to note.
                            it.status = textBuffer.toString()
                        else if (localName.equals("Items", ignoreCase = true))
                            it.sequence = textBuffer.toString().toInt()
                        else if (localName.equals("Amount", ignoreCase = true))
                            it.amount = textBuffer.toString().toDouble()
                        else if (localName.equals("Release_Timestamp_UTC", ignoreCase = true)) {
                            // this represents the date and time (UTC format) when the deposit was released
                            // output to memo field
                            if ((textBuffer?.length ?: 0) > 0) {
                                // The value is seconds, possibly fractional; the fraction is
                                // dropped before scaling, e.g. 12.9 becomes 12 s and 12000 ms. An
                                // empty element leaves memo unset.
                                calendar.timeInMillis = textBuffer.toString().toDouble().toLong() * 1000
                                it.memo = dateFormat.format(calendar.time)
                            }
                        }
                        else if (localName.equals("Admin_Release_Timestamp_UTC", ignoreCase = true)) {
                            // this represents the date and time (UTC format) when the deposit was reviewed
                            // output to bank name field
                            if ((textBuffer?.length ?: 0) > 0) {
                                // Same seconds-to-milliseconds conversion; the shared calendar is
                                // overwritten each time.
                                calendar.timeInMillis = textBuffer.toString().toDouble().toLong() * 1000
                                it.bankName = dateFormat.format(calendar.time)
                            }
                        }
                        else if (localName.equals("Memo", ignoreCase = true))
                            it.payee = textBuffer.toString()
                        else if (localName.equals("Notes", ignoreCase = true))
                            it.note = textBuffer.toString()
                        else if (localName.equals("Error", ignoreCase = true))
                            errorMessage = textBuffer.toString()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            currentTag = null
            // Reset after every end tag so an enclosing element never sees its children's text.
            // textBuffer is non-null here, since a failed init stops parse before any callback.
            textBuffer!!.setLength(0)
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
            // Case-sensitive here, unlike the end-tag checks; with no current account or member,
            // no new record is created.
            if (localName == "Deposit") {
                val account = depositModel.currentAccount().value as AccountInfo?
                account?.member?.let { member ->
                    currentDeposit = TransactionRecord(member)
                }
            }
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
        var connection: HttpURLConnection? = null
        try {
            // With no current account the operation returns silently: finally still runs, but the
            // callback gets neither onSuccess nor onError.
            val account = depositModel.currentAccount().value as AccountInfo? ?: return
            // check the account state
            if (!account.isValid) {
                callback?.onError(Exception("Invalid state"))
                return
            }

            val boundary = FormWriter.factory.newBoundary()

            val url =
                String.format("%s/%s", depositModel.baseUrl(), depositModel.setting("RDC_SETTING_URL_HISTORY_QUERY"))
            val http = FormWriter.factory.openConnection(URL(url))
            connection = http as? HttpURLConnection

            // Must be set before outputStream is requested, because that opens the connection; the
            // boundary matches the one FormWriter writes between fields.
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
            // Same credential fields as the delete request, with no deposit id.
            writer.finish()

            // Already connected by the outputStream request, so this call changes nothing.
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
                String.format("HistoryAuditQueryOperation: post %s", http.url.toString())

            // handle result
            val handler = HistoryResponseHandler()
            // parse the history response
            handler.parse(http.inputStream)
            // close the connection
            http.inputStream.close()

            // notify
            if (null != callback) {
                // Here errorMessage comes only from an Error element; parse failures arrive in the
                // catch below.
                if (null != handler.errorMessage)
                    callback.onError(Exception(handler.errorMessage))
                else
                    callback.onSuccess()
            }

        } catch (ex: Exception) {
            // Reached by connection, write, cast or parse failures, each passed to onError as the
            // original exception.
            ex.printStackTrace()
            callback?.onError(ex)
        } finally {
            connection?.disconnect()
            // Runs on every path, including the early returns above.
            NetworkQueue.peekInstance()?.onOperationFinished()
        }
    }

}
