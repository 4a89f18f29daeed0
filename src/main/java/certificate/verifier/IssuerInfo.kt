/*
 * Groups an issuer's key hash with its optional name and authority key identifier, plus a flag for
 * precertificate-signing issuance.
 */
package certificate.verifier

import com.appmattus.certificatetransparency.internal.utils.asn1.ASN1Sequence
import com.appmattus.certificatetransparency.internal.utils.asn1.x509.Extension

internal class IssuerInfo(
    val name: ASN1Sequence? = null,
    val keyHash: ByteArray,
    val x509authorityKeyIdentifier: Extension? = null,
    val issuedByPreCertificateSigningCert: Boolean
)
