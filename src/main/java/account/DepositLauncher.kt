package account

import android.app.Activity

/**
 * Implementations are registered through DepositManager.setDelegate.
 */
interface DepositLauncher {

    /**
     * [completion] receives the [DepositContinuation] that tells the SDK
     * how to proceed with [deposit].
     */
    fun launch(activity: Activity, deposit: DepositBatch, completion: (DepositContinuation) -> Unit)
}
