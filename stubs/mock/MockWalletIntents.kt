// Stand-in for the card-provisioning SDK's mock wallet screen: none ships here, so the intent opens the app's launch screen.
package mock

import android.content.Context
import android.content.Intent

object MockWalletIntents {
    fun create(context: Context): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()
}
