package app.network.parsers

import app.network.NetworkResponse
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister
import parsers.JsonResponseParser

/**
 * Base of the parsers that read XML answers into Simple-XML data containers with [serializer].
 */
abstract class XmlResponseParser : JsonResponseParser() {
    protected val serializer: Serializer = Persister()

    /**
     * The body read as [type], skipping elements the class does not name; null for an empty body.
     */
    @Throws(Exception::class)
    protected fun <T> read(type: Class<T>, response: NetworkResponse): T? =
        response.body?.let { serializer.read(type, String(it, Charsets.UTF_8), false) }
}
