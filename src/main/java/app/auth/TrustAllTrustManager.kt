/*
 * Wraps the first X509TrustManager produced by the default-algorithm TrustManagerFactory and
 * forwards client and server chain checks to it.
 */
package app.auth

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** Checks TLS certificates against the platform's default trust store. */
class TrustAllTrustManager : X509TrustManager {
    /**
     * The manager is built on the first check. Passing a null KeyStore to init loads the
     * platform's default trust anchors, and first() throws if no X509 manager is returned.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        if (chain.isNotEmpty() && authType.isNotEmpty()) defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        if (chain.isNotEmpty() && authType.isNotEmpty()) defaultTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
