package meltatec

import android.content.Context
import android.os.Build
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.commands.PostMeltaTecActionCommand
import com.banking.core.models.request.MeltaTecRequestBody
import java.util.UUID

/**
 * Starts the MeltaTec session with the bank's server after sign-in: posts the "init" activity and
 * hands the answer to the listener.
 */
object MeltaTecInitializer {
    @JvmField
    val instance: MeltaTecInitializer = this

    /** The listener registered for MeltaTec answers; initialize also reports to it. */
    private var registered: PostMeltaTecActionCommand.PostMeltaTecActionListener? = null

    fun registerCallback(context: Context, listener: PostMeltaTecActionCommand.PostMeltaTecActionListener) {
        registered = listener
    }

    /** Posts the screen's action and hands the server's policy answer to the listener. */
    fun checkPolicy(context: Context, action: String, listener: PostMeltaTecActionCommand.PostMeltaTecActionListener) {
        val body = MeltaTecRequestBody(UUID.randomUUID().toString(), Utils.getResourceString(R.string.fiid), action, action,
            Build.MODEL, false, Build.VERSION.RELEASE)
        PostMeltaTecActionCommand(context, action, body, listener).execute()
    }

    fun initialize(context: Context, listener: PostMeltaTecActionCommand.PostMeltaTecActionListener) {
        val body = MeltaTecRequestBody(
            customerSessionId = UUID.randomUUID().toString(),
            vendorId = Utils.getResourceString(R.string.fiid),
            activityType = "init",
            activityName = "login",
            deviceModel = Build.MODEL,
            biometricLogin = false,
            sdkVersion = Build.VERSION.RELEASE
        )
        val reporter = registered
        PostMeltaTecActionCommand(context, "init", body, object : PostMeltaTecActionCommand.PostMeltaTecActionListener {
            override fun onPostMeltaTecReceived(responseData: com.banking.core.models.response.MeltaTecResponseModel?) {
                listener.onPostMeltaTecReceived(responseData)
                reporter?.onPostMeltaTecReceived(responseData)
            }

            override fun onPostMeltaTecError(errorResponse: com.banking.core.models.response.ErrorResponse) {
                listener.onPostMeltaTecError(errorResponse)
                reporter?.onPostMeltaTecError(errorResponse)
            }
        }).execute()
    }
}
