/*
 * Indexes CA certificates by subject name and finds a certificate's issuer by its issuer name,
 * returning the first candidate whose public key verifies the certificate's signature.
 */
package app.security.certs

import java.security.cert.X509Certificate
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import javax.security.auth.x500.X500Principal

class IssuerCertificateIndex(vararg
                             caCerts: X509Certificate) : CertificateIssuerLookup {
    val certsBySubject: LinkedHashMap<X500Principal, MutableSet<X509Certificate>> = LinkedHashMap()

    init {
        for (caCert in caCerts) {
            // The set drops a repeated certificate, and insertion order decides which same-subject
            // CA is tried first.
            certsBySubject.getOrPut(caCert.subjectX500Principal) { LinkedHashSet() }.add(caCert)
        }
    }

    override fun findIssuer(cert: X509Certificate): X509Certificate? {
        val candidates = certsBySubject[cert.issuerX500Principal] ?: return null
        return candidates.firstOrNull { candidate ->
            try {
                cert.verify(candidate.publicKey)
                true
            } catch (_: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        other === this || other is IssuerCertificateIndex && other.certsBySubject == certsBySubject

    override fun hashCode(): Int = certsBySubject.hashCode()
}
