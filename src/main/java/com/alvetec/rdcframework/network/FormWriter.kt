package com.alvetec.rdcframework.network

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Writes a multipart/form-data request body: text fields and files, then the closing boundary.
 */
class FormWriter(private val output: OutputStream, private val boundary: String) {

    fun writeField(name: String, value: String?) {
        write("--$boundary\r\n")
        write("Content-Disposition: form-data; name=\"$name\"\r\n\r\n")
        write(value ?: "")
        write("\r\n")
    }

    fun writeLongField(name: String, value: Long) = writeField(name, value.toString())

    fun writeFile(name: String, fileName: String, contentType: String, data: ByteArray) {
        write("--$boundary\r\n")
        write("Content-Disposition: form-data; name=\"$name\"; filename=\"$fileName\"\r\n")
        write("Content-Type: $contentType\r\n\r\n")
        output.write(data)
        write("\r\n")
    }

    fun finish() {
        write("--$boundary--\r\n")
        output.flush()
        output.close()
    }

    private fun write(text: String) {
        output.write(text.toByteArray(Charsets.UTF_8))
    }

    companion object factory {
        fun newBoundary(): String = "RDC" + UUID.randomUUID().toString().replace("-", "")

        fun boundary(): String = newBoundary()

        fun contentType(boundary: String): String = "multipart/form-data; boundary=$boundary"

        // A POST connection ready for a form body
        fun openConnection(url: URL): HttpURLConnection {
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.connectTimeout = 30000
            connection.readTimeout = 60000
            return connection
        }
    }
}
