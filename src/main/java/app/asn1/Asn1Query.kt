/*
 * Wraps an ASN1Object in Asn1Query and returns the lambda's result.
 */
package app.asn1

import com.appmattus.certificatetransparency.internal.utils.asn1.ASN1Object

internal inline fun <T> ASN1Object.query(query: (Asn1Query) -> T) = query(Asn1Query(this))
