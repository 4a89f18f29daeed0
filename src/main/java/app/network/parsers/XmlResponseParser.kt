package app.network.parsers

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister
import parsers.JsonResponseParser

/**
 * Base of the parsers that read XML answers into Simple-XML data containers with [serializer].
 */
abstract class XmlResponseParser : JsonResponseParser() {
    protected val serializer: Serializer = Persister()
}
