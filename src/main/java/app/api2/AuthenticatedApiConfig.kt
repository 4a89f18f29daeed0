/*
 * Builds the base URL and the header set for a ResponseValidatingClient, authorizing with the
 * OAuth token and customer id stored in Prefs. Each call reads those values again and draws a
 * fresh UUID for di_tid. It also reads the local IP and the widget user agent each time. The
 * headers therefore reflect the current stored state rather than values captured at construction.
 */
package app.api2

import app.network2.ResponseValidatingClient
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.AppConstants
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Prefs
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.net.Environment
import okhttp3.Headers

class AuthenticatedApiConfig(environment: Environment) : ResponseValidatingClient(environment) {

    override fun getBaseUrl(): String =
        Utils.getBaseUrl()

    override fun getCertificatePinner(): Headers
        {
            val builder = Headers.Builder()
            builder.add(
                Utils.getStringForId(R.string.authorization), "Bearer " + Prefs.getStringForKey(
                    "qb_oauth_token"
                )
            )
            builder.add(
                Utils.getStringForId(R.string.di_ficustomer),
                Prefs.getStringForKey("qb_enabled_id")
            )
            builder.add(
                Utils.getStringForId(R.string.di_fiid),
                Utils.getStringForId(R.string.fiid)
            )
            // A fresh UUID per call fills only di_tid; unlike the anonymous config, no
            // correlationId or transactionId header is added.
            builder.add(
                Utils.getStringForId(R.string.di_tid),
                Utils.getUUID()
            )
            builder.add(
                Utils.getStringForId(R.string.offering_id),
                AppIdentity.getAppTypeName()
            )
            // Falls back to an empty string when no local IP is found, so the header is still
            // added.
            builder.add(
                Utils.getStringForId(R.string.originating_ip),
                Utils.getLocalIpAddress() ?: ""
            )
            builder.add(
                Utils.getStringForId(R.string.user_agent),
                Utils.getUserAgent(AppConstants.AppType.WIDGET)
            )
            return builder.build()
        }

    /**
     * Matches the di_tid header name set above.
     */
    override fun getPrimaryHeaderName(): String {
        return Utils.getStringForId(R.string.di_tid)
    }

    override fun getFallbackHeaderName(): String {
        return Utils.getStringForId(R.string.transactionId)
    }
}
