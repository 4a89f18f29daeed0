/*
 * Adds a VisaInAppCoreApplicationObserver to the process lifecycle only when Visa provisioning is
 * enabled. Each call adds another new observer.
 */
package app.lifecycle.visa

import androidx.lifecycle.ProcessLifecycleOwner
import com.banking.bankinglibrary.utils.Utils
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreApplicationObserver

object VisaObserverRegistrar {
    fun registerLifecycleObserver() {
        if (!Utils.isVisaProvisionEnabled()) return
        ProcessLifecycleOwner.get().lifecycle.addObserver(VisaInAppCoreApplicationObserver())
    }
}
