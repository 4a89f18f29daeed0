/*
 * Sets up certificate transparency checks through the appmattus library for the hosts of three
 * base URLs read from resources. The check can be applied as an OkHttp interceptor or as a wrapper
 * around an HttpsURLConnection's hostname verifier. Both paths use the same host set, logger and
 * disk cache, and both fail the connection when verification fails.
 */
package app.network2

import com.appmattus.certificatetransparency.cache.AndroidDiskCache
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import okhttp3.Interceptor
import com.appmattus.certificatetransparency.CTHostnameVerifierBuilder
import com.appmattus.certificatetransparency.certificateTransparencyHostnameVerifier
import com.appmattus.certificatetransparency.CTInterceptorBuilder
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.appmattus.certificatetransparency.CTLogger
import com.appmattus.certificatetransparency.VerificationResult
import java.net.URL
import javax.net.ssl.HttpsURLConnection

class CertificateTransparencyHelper {
    companion object {
        /**
         * Computed once, when the companion is first used; because the result is a set, a host
         * shared by two URLs appears once.
         */
        private val pinnedHosts = parseHosts(
            arrayOf(
                Utils.getResourceString(R.string.base_url),
                Utils.getResourceString(R.string.sensibill_base_url),
                Utils.getResourceString(R.string.mobile_cash_base_url)
            )
        )

        private val loggingListener = object : CTLogger {
            override fun log(host: String, result: VerificationResult) {
                // Only non-success results are logged, so passing checks produce no output.
                if (result !is VerificationResult.Success) {
                    Utils.logMessage("CertificateTransparencyHelper", "Host: $host with certificate transparency verification result: $result")
                }
            }
        }

        /**
         * A URL that java.net.URL cannot parse is logged and skipped, so the set may hold fewer
         * than three hosts.
         */
        private fun parseHosts(urls: Array<String>): Set<String> {
            val hosts = HashSet<String>()

            for (url in urls) {
                try {
                    hosts.add(URL(url).host)
                } catch (e : Exception) {
                    Utils.logMessage("CertificateTransparencyHelper", e.message)
                }
            }

            return hosts
        }

        /**
         * Limits checking to the parsed hosts and, with failOnError true, makes a failed check
         * reject the connection instead of only logging it.
         */
        internal fun configureHostnameVerifier(builder: CTHostnameVerifierBuilder) {
            pinnedHosts.forEach { host -> builder.includeHost(host) }
            builder.setFailOnError(true)
            builder.setLogger(loggingListener)
            // Verification results are cached on disk through the application context.
            builder.setDiskCache(AndroidDiskCache(Utils.getApplicationContext()))
        }

        internal fun configureInterceptor(builder: CTInterceptorBuilder) {
            pinnedHosts.forEach { host -> builder.includeHost(host) }
            builder.setFailOnError(true)
            builder.setLogger(loggingListener)
            builder.setDiskCache(AndroidDiskCache(Utils.getApplicationContext()))
        }

        /**
         * The connection's current verifier is passed in as the delegate that the transparency
         * verifier wraps.
         */
        fun applyHostnameVerifier(httpsConnection: HttpsURLConnection) {
            val delegate = httpsConnection.hostnameVerifier
            httpsConnection.hostnameVerifier = certificateTransparencyHostnameVerifier(delegate, ::configureHostnameVerifier)
        }

        fun createInterceptor(): Interceptor {
            return certificateTransparencyInterceptor(::configureInterceptor)
        }
    }
}
