/*
 * Builds the base URL and the header set an ApiClient uses, reading no stored OAuth token. One
 * generated UUID fills the correlationId, transactionId and di_tid headers, so all three carry the
 * same id for a request. The bearer value is the selected account number from the shared
 * SessionState singleton at the moment headers are built.
 */
package app.api2

import app.network2.ApiClient
import app.session.SessionState
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.AppIdentity
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.net.Environment
import okhttp3.Headers

class AnonymousApiConfig(environment: Environment) : ApiClient(environment) {

    override fun getBaseUrl(): String =
        Utils.getBaseUrl()

    override fun getCertificatePinner(): Headers
        {
            val builder = Headers.Builder()
            // The !! throws if Utils.getUUID returns null, so no headers are built without an id.
            val requestId = Utils.getUUID()!!

            //Generate a random UUID to add as correlationId
            builder.add(Utils.getStringForId(R.string.correlationId), requestId)

            builder.add(Utils.getStringForId(R.string.transactionId), requestId)
            builder.add(Utils.getStringForId(R.string.di_tid), requestId)
            builder.add(Utils.getStringForId(R.string.appId), AppIdentity.getAppTypeName())
            builder.add(
                Utils.getStringForId(R.string.di_fiid),
                Utils.getStringForId(R.string.fiid)
            )

            builder.add(
                Utils.getStringForId(R.string.authorization),
                "Bearer " + SessionState.getInstance().selectedAccountNumber
            )
            builder.add(Utils.getStringForId(R.string.channel), "mobile")

            return builder.build()
        }

    /**
     * Both header names returned here were set above to the same UUID, so either lookup yields the
     * same value.
     */
    override fun getPrimaryHeaderName(): String {
        return Utils.getStringForId(R.string.di_tid)
    }

    override fun getFallbackHeaderName(): String {
        return Utils.getStringForId(R.string.transactionId)
    }
}
