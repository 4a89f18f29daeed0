package com.alvetec.rdcframework.network

import com.alvetec.rdcframework.model.DepositModel
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import java.io.InputStream
import javax.xml.parsers.SAXParserFactory

/**
 * Reads an RDC server reply (XML): keeps each element's text, takes Error as the error message and
 * hands the registration fields to the model.
 */
class ResponseReader {
    private val values = HashMap<String, String>()

    fun read(input: InputStream) {
        val reader = SAXParserFactory.newInstance().newSAXParser().xmlReader
        val text = StringBuilder()
        reader.contentHandler = object : DefaultHandler() {
            override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
                text.setLength(0)
            }

            override fun characters(ch: CharArray, start: Int, length: Int) {
                text.append(ch, start, length)
            }

            override fun endElement(uri: String, localName: String, qName: String) {
                values[localName.ifEmpty { qName }] = text.toString().trim()
                text.setLength(0)
            }
        }
        reader.parse(InputSource(input))
        val model = DepositModel.getInstance()
        value("Registration_Status")?.let { status ->
            DepositModel.RDCRegistrationStatus.values().firstOrNull { it.name.equals(status, ignoreCase = true) }
                ?.let { model.setRegistrationStatus(it) }
        }
        value("Registration")?.let { model.setRegistration(it) }
        value("Registration_Message")?.let { model.setRegistrationMessage(it) }
        value("Warning_Limit")?.toDoubleOrNull()?.let { model.setRegistrationWarningLimit(it) }
        value("Deposit_Limit")?.toDoubleOrNull()?.let { model.setDepositLimit(it) }
    }

    fun value(name: String): String? = values[name]

    fun errorMessage(): String? = values["Error"]

    fun message(): String? = values["Error"]
}
