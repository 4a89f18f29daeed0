/*
 * Turns Retrofit response bodies into objects with SimpleXML. Only plain Class types get a
 * converter; any other Type returns null so Retrofit tries its next converter factory.
 */
package app.api

import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.simpleframework.xml.core.Persister
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converter factory for SimpleXML.
 *
 * This uses a [Persister] instance to perform XML conversion.
 */
class SimpleXmlConverterFactory() : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type is Class<*>) {
            return XmlBodyConverter(type)
        }
        return null
    }

    class XmlBodyConverter(val type: Type) : Converter<ResponseBody, Any?> {
        val persister = Persister()
        override fun convert(value: ResponseBody): Any? {
            // Any parse failure yields null instead of an exception, and finally always closes the
            // body.
            try {
                return persister.read(type as Class<*>, value?.byteStream())
            } catch (e: Exception) {
                return null
            } finally {
                value?.close()
            }
        }

    }

}
